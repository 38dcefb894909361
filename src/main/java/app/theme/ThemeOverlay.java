/*
 * Gives a view a themed context before the view is constructed. It reads a theme-overlay style
 * from the view's attributes or default style. If none is set, or the context is already a
 * ContextThemeWrapper for that same style, the original context is returned. Otherwise the context
 * is wrapped in that style. A theme given in the view's own attributes is then applied over it
 * with force, so the explicit theme wins.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import app.res.ResIds;

/**
 * Holds only static members and is used without instances.
 */
public abstract class ThemeOverlay {

    /**
     * Order matters: readThemeResId reads index 0 first and index 1 only as a fallback.
     */
    private static final int[] themeAttrs = {android.R.attr.theme, ResIds.theme};
    private static final int[] overlayAttrs = {ResIds.themeOverlay};

    public static Context createThemedContext(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        int styleResId = readStyleResId(context, attributeSet, defStyleAttr, defStyleRes);
        // Skipping an already-matching wrapper avoids stacking the same overlay again when a
        // wrapped context is passed back in.
        boolean alreadyWrapped = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == styleResId;
        if (styleResId == 0 || alreadyWrapped) {
            return context;
        }
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, styleResId);
        int themeResId = readThemeResId(context, attributeSet);
        if (themeResId != 0) {
            // Force is true, so values from the view's own theme attribute replace those from the
            // overlay style.
            wrapper.getTheme().applyStyle(themeResId, true);
        }
        return wrapper;
    }

    private static int readStyleResId(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // A result of 0 means no overlay is set, which makes createThemedContext return the
        // context unchanged.
        TypedArray array = context.obtainStyledAttributes(attributeSet, overlayAttrs, defStyleAttr, defStyleRes);
        int resourceId = array.getResourceId(0, 0);
        array.recycle();
        return resourceId;
    }

    // Prefers android:theme and falls back to the second theme attribute.
    private static int readThemeResId(Context context, AttributeSet attributeSet) {
        TypedArray array = context.obtainStyledAttributes(attributeSet, themeAttrs);
        int resourceId = array.getResourceId(0, 0);
        int resourceId2 = array.getResourceId(1, 0);
        array.recycle();
        return resourceId != 0 ? resourceId : resourceId2;
    }
}
