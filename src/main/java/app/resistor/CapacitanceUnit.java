/*
 * Lists three capacitance units, pico- to microfarad, each pairing a scale factor with a prefixed
 * symbol that toString returns.
 */
package app.resistor;

import com.garsavio.resistors.R;
import com.garsavio.resistors.TheApp;

public enum CapacitanceUnit implements ScaledUnit {
    pF(1e-12),
    nF(1e-9),
    uF(1e-6);

    private final String symbol;
    private final double scale;

    CapacitanceUnit(double scale) {
        // Resolved once when the enum initializes: prefixedSymbol matches 1e-12 in its table and
        // prepends the pico prefix.
        symbol = ValueFormatter.prefixedSymbol(scale, TheApp.getResourceString(R.string.unit_f));
        this.scale = scale;
    }

    @Override
    public final double getScale() {
        return scale;
    }

    public final String toString() {
        return symbol;
    }
}
