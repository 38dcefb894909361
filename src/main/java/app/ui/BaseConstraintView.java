package app.ui;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.C_2;

public abstract class BaseConstraintView extends ConstraintLayout implements C_2 {

    public static boolean enabled = false;

    /**
     * Calls the superclass with a null context and a null attribute set.
     */
    protected BaseConstraintView() {
        super(null, null);
    }

}
