/*
 * Binds a layout with a LinearLayout root to seven required children: an image button, a card, a
 * list, a spinner, a SchematicView and two labels. inflate builds the root and bind resolves the
 * children in that order, returning a binding only when each is present. A missing child ends the
 * search there and raises a NullPointerException naming that child's id, so later children are not
 * examined.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.garsavio.views.SchematicView;

public final class SchematicCardBinding {
    private final LinearLayout rootView;
    
    public final ImageButton button;
    
    /**
     * A CardView found among the children, not the root; the root stays a LinearLayout.
     */
    public final CardView card;
    
    public final ListView list;
    
    public final Spinner spinner;
    
    public final SchematicView schematicView;
    
    public final TextView firstLabel;
    
    public final TextView secondLabel;
    
    private SchematicCardBinding(
        LinearLayout rootView,
        ImageButton button,
        CardView card,
        ListView list,
        Spinner spinner,
        SchematicView schematicView,
        TextView firstLabel,
        TextView secondLabel) {
        this.rootView = rootView;
        this.button = button;
        this.card = card;
        this.list = list;
        this.spinner = spinner;
        this.schematicView = schematicView;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }
    
    public static SchematicCardBinding bind(View rootView) {
        // id is reassigned before every lookup; for instance, with everything up to the schematic
        // view present but no first card label, the message names first_card_text_view.
        int id;
        id = R.id.button;
        ImageButton button = ViewBindings.findChildViewById(rootView,
            R.id.button);
        if (button != null) {
            id = R.id.card_view;
            CardView card = ViewBindings.findChildViewById(rootView,
                R.id.card_view);
            if (card != null) {
                id = R.id.list_view;
                // list_view must resolve to a ListView in this layout; the type comes from the
                // variable it is assigned to, so another view class under this id fails with
                // ClassCastException.
                ListView list = ViewBindings.findChildViewById(rootView,
                    R.id.list_view);
                if (list != null) {
                    id = R.id.spinner;
                    Spinner spinner = ViewBindings.findChildViewById(rootView,
                        R.id.spinner);
                    if (spinner != null) {
                        id = R.id.schematic_view;
                        SchematicView schematicView = ViewBindings.findChildViewById(rootView,
                            R.id.schematic_view);
                        if (schematicView != null) {
                            id = R.id.first_card_text_view;
                            TextView firstLabel = ViewBindings.findChildViewById(rootView,
                                R.id.first_card_text_view);
                            if (firstLabel != null) {
                                id = R.id.second_card_text_view;
                                TextView secondLabel = ViewBindings.findChildViewById(rootView,
                                    R.id.second_card_text_view);
                                if (secondLabel != null) {
                                    // The root is cast only after all seven lookups succeed.
                                    return new SchematicCardBinding((LinearLayout) rootView,
                                        button,
                                        card,
                                        list,
                                        spinner,
                                        schematicView,
                                        firstLabel,
                                        secondLabel);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed check; the resource name of the current id makes the message
        // identify the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    
    public static SchematicCardBinding inflate(
        LayoutInflater inflater,
        ViewGroup parent,
        boolean createParent) {
        // Inflation never attaches; createParent true attaches afterwards and requires parent to
        // be non-null.
        View root = inflater.inflate(R.layout.schematic_card, parent, false);
        if (createParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public LinearLayout getRoot() {
        return this.rootView;
    }
    
    
}
