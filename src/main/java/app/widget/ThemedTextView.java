/*
 * Text view that resolves its attributes against a context already wrapped by ThemeOverlay. It
 * also applies the line height from its text appearance. This happens at construction and again on
 * each setTextAppearance call, but only while a theme flag allows it; the flag defaults to true
 * when the theme does not set it. At construction, a line height set directly on the view or its
 * default style takes precedence, and the appearance is consulted only when none is found. Each
 * lookup tries a primary attribute index and then a fallback.
 */
package app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.res.ResIds;
import app.res.ViewAttrs;
import app.theme.ThemeOverlay;
import app.util.AttrReader;
import app.util.FeatureFlags;

public class ThemedTextView extends AppCompatTextView {
    /**
     * The appearance's line height is applied after super, so it replaces whatever the appearance
     * applied.
     */
    @Override // android.widget.TextView
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (isLineHeightEnabled(context)) {
            applyLineHeight(context.getTheme(), resId);
        }
    }

    /**
     * Uses the platform textViewStyle as the default style, as the framework inflater expects.
     */
    public ThemedTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.textViewStyle);
    }

    public ThemedTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // The context is wrapped before super runs, because every attribute the superclass reads
        // must resolve against the overlay.
        super(ThemeOverlay.createThemedContext(context, attributeSet, defStyleAttr, 0), attributeSet, defStyleAttr);
        applyTextAppearanceFromAttrs(attributeSet, defStyleAttr, 0);
    }

    /**
     * Reads the primary and then the fallback line-height index from the appearance style. A
     * negative result leaves the current line height untouched.
     */
    private void applyLineHeight(Resources.Theme theme, int resId) {
        TypedArray array = theme.obtainStyledAttributes(resId, ViewAttrs.textAppearance);
        int lineHeight = findFirstDimension(getContext(), array, ViewAttrs.textAppearanceLineHeight, ViewAttrs.textAppearanceLineHeightFallback);
        array.recycle();
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    private void applyTextAppearanceFromAttrs(AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        Context context = getContext();
        if (isLineHeightEnabled(context)) {
            Resources.Theme theme = context.getTheme();
            // A line height set on the view itself wins, so the appearance is not consulted.
            if (hasLineHeightAttr(context, theme, attributeSet, defStyleAttr, defStyleRes)) {
                return;
            }
            int appearanceResId = readTextAppearanceResId(theme, attributeSet, defStyleAttr, defStyleRes);
            // −1 means the view names no textAppearance.
            if (appearanceResId != -1) {
                applyLineHeight(theme, appearanceResId);
            }
        }
    }

    // Returns the first non-negative dimension found at the given indices, or -1.
    private static int findFirstDimension(Context context, TypedArray typedArray, int... indices) {
        int value = -1;
        // The loop stops at the first index that yields a value of 0 or more. If the first index
        // gives −1 and the second gives 24, the result is 24.
        for (int index = 0; index < indices.length && value < 0; index++) {
            value = AttrReader.getDimensionPixelSize(context, typedArray, indices[index], -1);
        }
        return value;
    }

    // True when the view's own attributes already set a line height.
    private static boolean hasLineHeightAttr(Context context, Resources.Theme theme, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // Same attribute set and default style as construction, so this mirrors what the
        // superclass resolved.
        TypedArray array = theme.obtainStyledAttributes(attributeSet, ViewAttrs.textView, defStyleAttr, defStyleRes);
        int lineHeight = findFirstDimension(context, array, ViewAttrs.textViewLineHeight, ViewAttrs.textViewLineHeightFallback);
        array.recycle();
        if (lineHeight != -1) {
            return true;
        }
        return false;
    }

    private static boolean isLineHeightEnabled(Context context) {
        // The flag defaults to true when the theme leaves it unset.
        return FeatureFlags.resolveBoolean(context, ResIds.textLineHeightEnabled, true);
    }

    private static int readTextAppearanceResId(Resources.Theme theme, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray array = theme.obtainStyledAttributes(attributeSet, ViewAttrs.textView, defStyleAttr, defStyleRes);
        // −1 instead of 0 is used for "unset", and the caller checks for −1.
        int resourceId = array.getResourceId(ViewAttrs.textViewTextAppearance, -1);
        array.recycle();
        return resourceId;
    }
}
