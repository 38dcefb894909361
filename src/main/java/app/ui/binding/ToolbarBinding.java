/*
 * Binds a layout whose root is a CoordinatorLayout to its single required Toolbar, either from an
 * existing root via bind or by inflating the activity_main layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

public final class ToolbarBinding {
    private final CoordinatorLayout rootView;
    
    public final Toolbar toolbar;
    
    private ToolbarBinding(
        CoordinatorLayout rootView,
        Toolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }
    
    public static ToolbarBinding bind(View rootView) {
        Toolbar toolbar = ViewBindings.findChildViewById(rootView,
            R.id.toolbar);
        if (toolbar == null) {
            // The missing case names R.id.toolbar directly, since it is the only lookup.
            String id = rootView.getResources().getResourceName(R.id.toolbar);
            throw new NullPointerException("Missing required view with ID: " + id);
        }
        // The cast happens after the toolbar is found, so a root of another type fails with
        // ClassCastException.
        return new ToolbarBinding((CoordinatorLayout) rootView,
            toolbar);
    }
    
    /**
     * Passes a null parent and false, so the root is neither attached nor given parent layout
     * parameters.
     */
    public static ToolbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static ToolbarBinding inflate(
        LayoutInflater inflater,
        ViewGroup parent,
        boolean createParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (createParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
    
    
}
