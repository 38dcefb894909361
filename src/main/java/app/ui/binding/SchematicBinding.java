/*
 * Binds a layout with a LinearLayout root to a spinner and a SchematicView. inflate builds the
 * root, and bind checks the spinner and then the schematic view, throwing with the id of whichever
 * is missing first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.viewbinding.ViewBindings;

import com.garsavio.views.SchematicView;

public final class SchematicBinding {
    private final LinearLayout rootView;
    
    public final Spinner spinner;
    
    public final SchematicView schematicView;
    
    private SchematicBinding(
        LinearLayout rootView,
        Spinner spinner,
        SchematicView schematicView) {
        this.rootView = rootView;
        this.spinner = spinner;
        this.schematicView = schematicView;
    }
    
    public static SchematicBinding bind(View rootView) {
        // id is set before each lookup, so a found spinner with no schematic view reports
        // schematic_view, while a missing spinner stops before the second search.
        int id;
        id = R.id.spinner;
        Spinner spinner = ViewBindings.findChildViewById(rootView,
            R.id.spinner);
        if (spinner != null) {
            id = R.id.schematic_view;
            SchematicView schematicView = ViewBindings.findChildViewById(rootView,
                R.id.schematic_view);
            if (schematicView != null) {
                // Cast to LinearLayout only once both children are found.
                return new SchematicBinding((LinearLayout) rootView,
                    spinner,
                    schematicView);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    
    public static SchematicBinding inflate(
        LayoutInflater inflater,
        ViewGroup parent,
        boolean createParent) {
        // Attaching is separate from inflation; createParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.schematic, parent, false);
        if (createParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public LinearLayout getRoot() {
        return this.rootView;
    }
    
    
}
