/*
 * Reads a dimension in pixels from a TypedArray, and resolves a value that refers to a theme
 * attribute through the context's theme.
 */
package app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

/**
 * Reads dimensions from a TypedArray, following a value that points at a theme attribute.
 */
public abstract class AttrReader {

    public static int getDimensionPixelSize(Context context, TypedArray array, int index, int defaultValue) {
        TypedValue value = new TypedValue();
        // When the entry holds a theme-attribute reference, the attribute id in value.data is
        // looked up in the theme and the dimension is read from there. Otherwise, including an
        // unset index, the array's own getDimensionPixelSize applies, so defaultValue covers both
        // paths. The temporary array is recycled before returning.
        if (array.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            TypedArray themed = context.getTheme().obtainStyledAttributes(new int[]{value.data});
            int size = themed.getDimensionPixelSize(0, defaultValue);
            themed.recycle();
            return size;
        }
        return array.getDimensionPixelSize(index, defaultValue);
    }
}
