/*
 * Binds a layout with a LinearLayout root to three required text views, checked in row order by
 * bind after inflate creates the root. A binding is returned only when all three exist; otherwise
 * a NullPointerException names the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class TripleTextBinding {
    /**
     * The view given to bind, cast to LinearLayout and exposed only via getRoot.
     */
    private final LinearLayout rootView;
    
    public final TextView firstLabel;
    
    public final TextView secondLabel;
    
    public final TextView thirdLabel;
    
    private TripleTextBinding(
        LinearLayout rootView,
        TextView firstLabel,
        TextView secondLabel,
        TextView thirdLabel) {
        this.rootView = rootView;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
    }
    
    public static TripleTextBinding bind(View rootView) {
        // id always holds the id being searched; with the first two rows present and the third
        // absent, the message names third_row_text_view.
        int id;
        id = R.id.first_row_text_view;
        TextView firstLabel = ViewBindings.findChildViewById(rootView,
            R.id.first_row_text_view);
        if (firstLabel != null) {
            id = R.id.second_row_text_view;
            TextView secondLabel = ViewBindings.findChildViewById(rootView,
                R.id.second_row_text_view);
            if (secondLabel != null) {
                id = R.id.third_row_text_view;
                TextView thirdLabel = ViewBindings.findChildViewById(rootView,
                    R.id.third_row_text_view);
                if (thirdLabel != null) {
                    // The root cast occurs last, after all three lookups succeed.
                    return new TripleTextBinding((LinearLayout) rootView,
                        firstLabel,
                        secondLabel,
                        thirdLabel);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    
    public static TripleTextBinding inflate(
        LayoutInflater inflater,
        ViewGroup parent,
        boolean createParent) {
        // Inflated detached, then attached only when createParent is true, which requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.triple_text, parent, false);
        if (createParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public LinearLayout getRoot() {
        return this.rootView;
    }
    
    
}
