/*
 * Gives typed access to the schematic view and label inside a layout whose root is a CardView.
 * inflate builds the layout and hands its root to bind, which looks up each required child in turn
 * and either returns a binding or throws naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.garsavio.views.SchematicView;

public final class CardSchematicBinding {
    /**
     * Same object as cardView, since bind passes the cast root for both.
     */
    private final CardView rootView;
    
    public final CardView cardView;
    
    public final SchematicView schematicView;
    
    public final TextView label;
    
    private CardSchematicBinding(
        CardView rootView,
        CardView cardView,
        SchematicView schematicView,
        TextView label) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.schematicView = schematicView;
        this.label = label;
    }
    
    public static CardSchematicBinding bind(View rootView) {
        // The cast happens before any lookup, so a root that is not a CardView fails with
        // ClassCastException instead of the missing-view message.
        CardView cardView = (CardView) rootView;
        int id;
        id = R.id.card_schematic_view;
        SchematicView schematicView = ViewBindings.findChildViewById(rootView,
            R.id.card_schematic_view);
        if (schematicView != null) {
            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView,
                R.id.label);
            if (label != null) {
                return new CardSchematicBinding(cardView,
                    cardView,
                    schematicView,
                    label);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    
    public static CardSchematicBinding inflate(
        LayoutInflater inflater,
        ViewGroup parent,
        boolean createParent) {
        // Inflated with attachToRoot false, so parent only supplies layout parameters; attaching
        // is left to the createParent branch, which needs a non-null parent.
        View root = inflater.inflate(R.layout.card_schematic, parent, false);
        if (createParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public CardView getRoot() {
        return this.rootView;
    }
    
    
}
