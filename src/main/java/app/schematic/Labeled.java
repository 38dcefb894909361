/*
 * Lets drawing items be found and named by a text label.
 */
package app.schematic;

/**
 * A drawing item known by a label.
 */
public interface Labeled {
    String getLabel();
}
