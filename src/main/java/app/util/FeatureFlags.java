/*
 * Reads on/off switches from boolean theme attributes and falls back to a default.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Switches set as boolean theme attributes.
 */
public abstract class FeatureFlags {

    public static boolean resolveBoolean(Context context, int attribute, boolean defaultValue) {
        TypedValue value = new TypedValue();
        // resolveRefs is true, so references are followed; an attribute the theme lacks, or one of
        // any other type, gives defaultValue rather than an error.
        if (context.getTheme().resolveAttribute(attribute, value, true) && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }
}
