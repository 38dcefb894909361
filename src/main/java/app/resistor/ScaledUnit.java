package app.resistor;

/**
 * A unit of measurement with its scale factor, allowing to implement
 * switching between units of measurement
 *
 */
public interface ScaledUnit {

    public abstract double getScale();

    /**
     * Enum implementers satisfy this through their built-in ordinal().
     */
    abstract int ordinal();
}
