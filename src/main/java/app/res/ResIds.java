/*
 * Gathers the app's theme attribute ids as constants, so the themed views read them from one
 * class.
 */
package app.res;

import com.garsavio.resistors.R;

/**
 * Theme attributes that the themed views read.
 */
public abstract class ResIds {
    public static final int theme = R.attr.theme;
    public static final int themeOverlay = R.attr.themeOverlay;
    public static final int textLineHeightEnabled = R.attr.textLineHeightEnabled;
}
