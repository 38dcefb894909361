/*
 * Exposes one style resource id, set once in a static initializer.
 */
package app.style;

public abstract class StyleIds {
    // Compiled resource id
    public static final int themeStyle;
    
    static {
        themeStyle = 2131887204;
    }
}
