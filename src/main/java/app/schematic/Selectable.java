package app.schematic;

/**
 * A drawing item that a tap can pick, known by its label.
 */
public interface Selectable extends Labeled {
}
