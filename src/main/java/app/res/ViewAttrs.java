/*
 * Lists the attribute arrays that styled-attribute lookups take, each paired with named indices
 * into it.
 */
package app.res;

import com.garsavio.resistors.R;

/**
 * Attribute sets that ThemedTextView obtains, each with the indices it reads: the line height of a
 * text appearance, and the text appearance and line height of a text view.
 */
public abstract class ViewAttrs {
    public static final int[] textAppearance = {android.R.attr.lineHeight, R.attr.lineHeight};
    /**
     * Each index is the position of its attribute in the array above, so an array and its indices
     * must change together; the fallback index points at the app's own lineHeight attribute, which
     * sits beside the platform one.
     */
    public static final int textAppearanceLineHeight = 0;
    public static final int textAppearanceLineHeightFallback = 1;

    public static final int[] textView = {android.R.attr.textAppearance, android.R.attr.lineHeight, R.attr.lineHeight};
    public static final int textViewTextAppearance = 0;
    public static final int textViewLineHeight = 1;
    public static final int textViewLineHeightFallback = 2;
}
