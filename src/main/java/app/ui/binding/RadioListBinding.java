/*
 * Binds a layout with a LinearLayout root containing two radio buttons, a radio group and a
 * RecyclerView. inflate creates the root and bind resolves the children in a fixed order: first
 * button, second button, list, group. It returns a binding only when all four are found, and
 * otherwise throws a NullPointerException naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

public final class RadioListBinding {
    private final LinearLayout rootView;
    
    public final RadioButton firstButton;
    
    public final RadioButton secondButton;
    
    public final RecyclerView recyclerView;
    
    public final RadioGroup radioGroup;
    
    private RadioListBinding(
        LinearLayout rootView,
        RadioButton firstButton,
        RadioButton secondButton,
        RecyclerView recyclerView,
        RadioGroup radioGroup) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.recyclerView = recyclerView;
        this.radioGroup = radioGroup;
    }
    
    public static RadioListBinding bind(View rootView) {
        // id tracks the lookup in progress; with both buttons present but no RecyclerView, the
        // error names list_view and the radio group is never searched.
        int id;
        id = R.id.first_button;
        RadioButton firstButton = ViewBindings.findChildViewById(rootView,
            R.id.first_button);
        if (firstButton != null) {
            id = R.id.second_button;
            RadioButton secondButton = ViewBindings.findChildViewById(rootView,
                R.id.second_button);
            if (secondButton != null) {
                id = R.id.list_view;
                // The declared type decides the view class: the view with this id must be a
                // RecyclerView, otherwise the assignment fails with ClassCastException.
                RecyclerView recyclerView = ViewBindings.findChildViewById(rootView,
                    R.id.list_view);
                if (recyclerView != null) {
                    id = R.id.radio_group;
                    RadioGroup radioGroup = ViewBindings.findChildViewById(rootView,
                        R.id.radio_group);
                    if (radioGroup != null) {
                        // The root cast is the last step, after every child lookup has succeeded.
                        return new RadioListBinding((LinearLayout) rootView,
                            firstButton,
                            secondButton,
                            recyclerView,
                            radioGroup);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    
    public static RadioListBinding inflate(
        LayoutInflater inflater,
        ViewGroup parent,
        boolean createParent) {
        // Inflated detached; createParent true attaches it to parent, which then must not be null.
        View root = inflater.inflate(R.layout.radio_list, parent, false);
        if (createParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public LinearLayout getRoot() {
        return this.rootView;
    }
    
    
}
