/*
 * Holds integer resource ids for three style attributes as public compile-time constants.
 */
package app.resources;

/**
 * Attribute resource ids.
 */

public abstract class AttrIds {
    public static final int shapeStyleAttr = 0x7f030031;
    public static final int strokeStyleAttr = 0x7f030271;
    public static final int fillStyleAttr = 0x7f030361;
}
