/*
 * Lists three inductance units, nano- to millihenry, each pairing a scale factor with a prefixed
 * symbol that toString returns.
 */
package app.resistor;

import com.garsavio.resistors.R;
import com.garsavio.resistors.TheApp;

public enum InductanceUnit implements ScaledUnit {
    nH(1e-9),
    uH(1e-6),
    mH(1e-3);

    private final String symbol;
    private final double scale;

    InductanceUnit(double scale) {
        // Resolved once when the enum initializes: prefixedSymbol matches the scale in its factor
        // table and prepends that prefix.
        symbol = ValueFormatter.prefixedSymbol(scale, TheApp.getResourceString(R.string.unit_h));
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
