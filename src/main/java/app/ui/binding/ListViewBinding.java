/*
 * Binds a layout with a LinearLayout root to its single required list view, via inflate or
 * directly through bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBindings;

public final class ListViewBinding {
    private final LinearLayout rootView;
    
    public final ListView listView;
    
    private ListViewBinding(
        LinearLayout rootView,
        ListView listView) {
        this.rootView = rootView;
        this.listView = listView;
    }
    
    public static ListViewBinding bind(View rootView) {
        // With one child there is no running id: the missing case looks up the name of
        // plain_list_view directly and throws.
        ListView listView = ViewBindings.findChildViewById(rootView,
            R.id.plain_list_view);
        if (listView == null) {
            String id = rootView.getResources().getResourceName(R.id.plain_list_view);
            throw new NullPointerException("Missing required view with ID: " + id);
        }
        // The cast runs only after the list is found, so a root of another type with that child
        // fails here with ClassCastException.
        return new ListViewBinding((LinearLayout) rootView,
            listView);
    }
    
    public static ListViewBinding inflate(
        LayoutInflater inflater,
        ViewGroup parent,
        boolean createParent) {
        // Attached, if requested, only after inflation, so a non-null parent is needed when
        // createParent is true.
        View root = inflater.inflate(R.layout.list_view, parent, false);
        if (createParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public LinearLayout getRoot() {
        return this.rootView;
    }
    
    
}
