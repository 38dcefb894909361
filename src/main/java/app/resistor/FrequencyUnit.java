/*
 * Lists three frequency units, hertz to megahertz, each pairing a scale factor with a prefixed
 * symbol that toString returns.
 */
package app.resistor;

import com.garsavio.resistors.R;
import com.garsavio.resistors.TheApp;

public enum FrequencyUnit implements ScaledUnit {
    Hz(1.0),
    kHz(1e3),
    MHz(1e6);

    private final String symbol;
    private final double scale;

    FrequencyUnit(double scale) {
        // Resolved once when the enum initializes; scale 1.0 matches the empty prefix, so Hz shows
        // the bare hertz resource.
        symbol = ValueFormatter.prefixedSymbol(scale, TheApp.getResourceString(R.string.unit_hz));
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
