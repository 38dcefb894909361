/*
 * Lists three current units, micro- to ampere, each pairing a scale factor with a prefixed symbol
 * that toString returns.
 */
package app.resistor;

import com.garsavio.resistors.R;
import com.garsavio.resistors.TheApp;

public enum CurrentUnit implements ScaledUnit {
    uA(1e-6),
    mA(1e-3),
    A(1.0);

    private final String symbol;
    private final double scale;

    CurrentUnit(double scale) {
        // For A the scale 1.0 maps to an empty prefix, so the symbol is just the ampere resource.
        symbol = ValueFormatter.prefixedSymbol(scale, TheApp.getResourceString(R.string.unit_a));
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
