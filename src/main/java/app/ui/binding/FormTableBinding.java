/*
 * Binds a form layout with a LinearLayout root, resolving twelve required children: an inner
 * layout, a spinner, seven labels, a horizontal scroll view, a table and a text input. Either
 * inflate overload produces the root and passes it to bind, which checks the children in a fixed
 * order and returns a binding only when every one is present. A missing child ends the chain and
 * produces a NullPointerException naming the id being tried at that point.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class FormTableBinding {
    /**
     * Not a child lookup: it is the view passed to bind, cast to LinearLayout, and reachable only
     * through getRoot.
     */
    private final LinearLayout rootView;
    
    public final LinearLayout innerLayout;
    
    public final Spinner spinner;
    
    public final TextView firstLabel;
    
    public final TextView secondLabel;
    
    public final HorizontalScrollView scrollView;
    
    public final TextView thirdLabel;
    
    public final TextView fourthLabel;
    
    public final TextView fifthLabel;
    
    public final TableLayout table;
    
    public final TextView sixthLabel;
    
    /**
     * The only editable view among the bound children; the other text children are plain TextView
     * labels.
     */
    public final EditText input;
    
    public final TextView seventhLabel;
    
    private FormTableBinding(
        LinearLayout rootView,
        LinearLayout innerLayout,
        Spinner spinner,
        TextView firstLabel,
        TextView secondLabel,
        HorizontalScrollView scrollView,
        TextView thirdLabel,
        TextView fourthLabel,
        TextView fifthLabel,
        TableLayout table,
        TextView sixthLabel,
        EditText input,
        TextView seventhLabel) {
        this.rootView = rootView;
        this.innerLayout = innerLayout;
        this.spinner = spinner;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.scrollView = scrollView;
        this.thirdLabel = thirdLabel;
        this.fourthLabel = fourthLabel;
        this.fifthLabel = fifthLabel;
        this.table = table;
        this.sixthLabel = sixthLabel;
        this.input = input;
        this.seventhLabel = seventhLabel;
    }
    
    /**
     * Each nested check sets id before its lookup, so id names the view whose absence stopped the
     * chain; for example, if the table is present but the sixth label is not, the exception names
     * the sixth label's id and the edit text and seventh label are never searched.
     */
    public static FormTableBinding bind(View rootView) {
        int id;
        id = R.id.inner_layout;
        // Lookups search beneath rootView rather than matching the root itself, so every id here
        // must belong to a descendant.
        LinearLayout innerLayout = ViewBindings.findChildViewById(rootView,
            R.id.inner_layout);
        if (innerLayout != null) {
            id = R.id.form_spinner;
            Spinner spinner = ViewBindings.findChildViewById(rootView,
                R.id.form_spinner);
            if (spinner != null) {
                id = R.id.first_text_view;
                TextView firstLabel = ViewBindings.findChildViewById(rootView,
                    R.id.first_text_view);
                if (firstLabel != null) {
                    id = R.id.second_text_view;
                    TextView secondLabel = ViewBindings.findChildViewById(rootView,
                        R.id.second_text_view);
                    if (secondLabel != null) {
                        id = R.id.horizontal_scroll_view;
                        HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView,
                            R.id.horizontal_scroll_view);
                        if (scrollView != null) {
                            id = R.id.third_text_view;
                            TextView thirdLabel = ViewBindings.findChildViewById(rootView,
                                R.id.third_text_view);
                            if (thirdLabel != null) {
                                id = R.id.fourth_text_view;
                                TextView fourthLabel = ViewBindings.findChildViewById(rootView,
                                    R.id.fourth_text_view);
                                if (fourthLabel != null) {
                                    id = R.id.fifth_text_view;
                                    TextView fifthLabel = ViewBindings.findChildViewById(rootView,
                                        R.id.fifth_text_view);
                                    if (fifthLabel != null) {
                                        id = R.id.table_layout;
                                        TableLayout table = ViewBindings.findChildViewById(rootView,
                                            R.id.table_layout);
                                        if (table != null) {
                                            id = R.id.sixth_text_view;
                                            TextView sixthLabel = ViewBindings.findChildViewById(rootView,
                                                R.id.sixth_text_view);
                                            if (sixthLabel != null) {
                                                id = R.id.edit_text;
                                                EditText input = ViewBindings.findChildViewById(rootView,
                                                    R.id.edit_text);
                                                if (input != null) {
                                                    id = R.id.seventh_text_view;
                                                    TextView seventhLabel = ViewBindings.findChildViewById(rootView,
                                                        R.id.seventh_text_view);
                                                    if (seventhLabel != null) {
                                                        // The root is cast only after all twelve lookups
                                                        // succeed, so a root of another type passes every
                                                        // check before failing here with ClassCastException.
                                                        return new FormTableBinding((LinearLayout) rootView,
                                                            innerLayout,
                                                            spinner,
                                                            firstLabel,
                                                            secondLabel,
                                                            scrollView,
                                                            thirdLabel,
                                                            fourthLabel,
                                                            fifthLabel,
                                                            table,
                                                            sixthLabel,
                                                            input,
                                                            seventhLabel);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its full resource name so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + missingId);
    }
    
    /**
     * Convenience overload with no parent: the root gets no parent-derived layout parameters and
     * is not attached anywhere.
     */
    public static FormTableBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    public static FormTableBinding inflate(
        LayoutInflater inflater,
        ViewGroup parent,
        boolean createParent) {
        // attachToRoot is always false here, because inflating with it true would return the
        // parent instead of the new root; attaching, when wanted, is done by the explicit addView
        // below.
        View root = inflater.inflate(R.layout.form_table, parent, false);
        // createParent true requires a non-null parent, since addView is called on it directly;
        // the single-argument overload avoids this by passing false.
        if (createParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public LinearLayout getRoot() {
        return this.rootView;
    }
    
    
}
