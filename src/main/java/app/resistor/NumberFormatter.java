/*
 * Turns a double into display text; SeriesTable.buildTable formats table cells through it.
 */
package app.resistor;

public interface NumberFormatter {
    String format(double value);
}
