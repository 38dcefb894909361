package app.ui;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent3;

public abstract class BaseConstraintView extends ConstraintLayout implements NestedScrollingParent3 {

    public static boolean enabled = false;

    /**
     * Calls the superclass with the given context and a null attribute set.
     */
    protected BaseConstraintView(Context context) {
        super(context, null);
    }

}
