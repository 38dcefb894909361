/*
 * Offers three voltage units with multipliers 1e-6, 1e-3 and 1; each label is built once, at enum
 * initialization, from its multiplier and the localized volt sign.
 */
package app.resistor;

import com.garsavio.resistors.R;
import com.garsavio.resistors.TheApp;

public enum VoltageUnit implements ScaledUnit {
  uV(1e-6), mV(1e-3), V(1);

  private final double multiplier;
  private final String label;

  VoltageUnit(double s) {
    this.label = ValueFormatter.prefixedSymbol(s, TheApp.getResourceString(R.string.volt_sign));
    this.multiplier = s;
  }

  @Override
  public final double getScale() {
    return multiplier;
  }

  @Override
  public final String toString() {
    return label;
  }
}
