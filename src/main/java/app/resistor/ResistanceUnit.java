/*
 * Offers three resistance units with multipliers 1, 1000 and 1e6; each label is built once, when
 * the enum initializes, from its multiplier and the localized ohm sign.
 */
package app.resistor;

import com.garsavio.resistors.R;
import com.garsavio.resistors.TheApp;

public enum ResistanceUnit implements ScaledUnit {
  Ohm(1), kOhm(1000), MOhm(1e+6);

  private final double multiplier;
  private final String label;

  ResistanceUnit(double s) {
    this.label = ValueFormatter.prefixedSymbol(s, TheApp.getResourceString(R.string.ohm_sign));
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
