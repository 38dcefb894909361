/*
 * Sizes the feedback divider of an adjustable regulator, where the output is Vfb × (1 + R1/R2).
 * load reads the target output and feedback voltage and rejects a feedback voltage that is not
 * below the output. calculate, computeSeries and solve all derive the required ratio R1/R2 =
 * Vout/Vfb − 1 from those two values. calculate seeds the pair, solve fixes one resistor and
 * rounds the other, and compute re-rounds both targets. getComponents reports the resistors with
 * the output voltage, divider current and power that the chosen values actually produce.
 */
package app.circuit;

import com.garsavio.resistors.R;
import com.garsavio.resistors.TheApp;

import java.util.AbstractMap;
import java.util.ArrayList;

import app.resistor.DataEntry;
import app.resistor.ESeries;
import app.resistor.EntryMap;
import app.resistor.InvalidValueException;
import app.resistor.OutputVariable;
import app.resistor.SeriesTable;
import app.resistor.SolveResult;
import app.resistor.ValueFormatter;
import app.schematic.Composite;
import app.schematic.Junction;
import app.schematic.Line;
import app.schematic.DrawItem;
import app.schematic.TextItem;

final class FeedbackRegulator extends SeriesTable {
  private double outputTarget = 0;
  private double feedbackVoltage = 0;
  /**
   * Targets hold the ideal resistances and values the chosen ones, and -1 marks a resistor as
   * unset or, for R2, as not fitted.
   */
  private double r1Target = -1;
  private double r2Target = -1;
  private double r1Value = -1;
  private double r2Value = -1;

  FeedbackRegulator(Enum<?> circuit) {
    super(circuit);
    AbstractMap<String,DataEntry> inputs = getInputs();
    inputs.put("Out", new DataEntry(3, R.string.output_voltage, "3.3", 0.01, 500.0));
    inputs.put("FB", new DataEntry(3, R.string.feedback_voltage, "0.8", 0.01, 500.0));
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  static ArrayList buildParts() {
    ArrayList ret = new ArrayList();
    // The formula drawn with U1 is the same relation that outputVoltage evaluates.
    ret.add(new Composite(50, 150, DrawItem.regulatorSymbol, "U1", 20, -20, "Vout = Vfb \u00D7 (1 + R1 / R2)", 75, -75));
    ret.add(new Composite(300, 275, DrawItem.verticalResistorSymbol, "R1", 20, -25, 20, -45));
    ret.add(new Composite(300, 175, DrawItem.verticalResistorSymbol, "R2", 20, -25, 20, -45));
    ret.add(new Composite(100, 100, DrawItem.barGroundSymbol));
    ret.add(new Line(new float[]{ 0, 425 }, new float[]{ 100, 100 }));
    ret.add(new Line(new float[]{ 200, 425 }, new float[]{ 300, 300 }));
    ret.add(new Line(new float[]{ 200, 300 }, new float[]{ 200, 200 }));
    ret.add(new Junction(100, 100));
    ret.add(new Junction(300, 100));
    ret.add(new Junction(300, 200));
    ret.add(new Junction(300, 300));
    ret.add(new TextItem("Out", 320, 310));
    ret.add(new TextItem("Vfb", 320, 200, 8));
    ret.add(new TextItem("I", 275, 275, 1));
    ret.add(new TextItem("Q", 275, 250, 1));
    return ret;
  }

  @SuppressWarnings("SuspiciousNameCombination")
  private double feedbackCurrent() {
    // Falls back to zero when R2 is not positive, for example the -1 not-fitted marker. Otherwise
    // 0.8 V across 3.2 kΩ gives 0.25 mA.
    return (r2Value > 0.0) ? feedbackVoltage / r2Value : 0.0;
  }

  private double outputVoltage() {
    // With 0.8 V feedback, R1 = 10 kΩ and R2 = 3.2 kΩ, this gives 0.8 + 2.5 = 3.3 V. Without a
    // positive R2 the output equals the feedback voltage.
    return feedbackVoltage + ((r2Value > 0) ? r1Value * feedbackVoltage / r2Value : 0.0);
  }

  @Override public OutputVariable findComponent(String label, boolean forExport) {
    switch (label) {
      // Only the two resistors resolve here; every other label returns null.
      case "R1":
        return new OutputVariable(this, label, 1, r1Target, r1Value);
      case "R2":
        return new OutputVariable(this, label, 1, r2Target, r2Value);
    }
    return null;
  }

  @Override public ArrayList<OutputVariable> getComponents(boolean forExport) {
    ArrayList<OutputVariable> ret = new ArrayList<OutputVariable>();
    ret.add(new OutputVariable(this, "R1", 1, r1Target, r1Value));
    ret.add(new OutputVariable(this, "R2", 1, r2Target, r2Value));
    double out = outputVoltage();
    ret.add(new OutputVariable(this, "Out", -49, ValueFormatter.formatVoltage(out)));
    ret.add(new OutputVariable(this, "Vfb", -49, ValueFormatter.formatVoltage(feedbackVoltage)));
    double current = feedbackCurrent();
    ret.add(new OutputVariable(this, "I", -49, ValueFormatter.formatCurrent(current)));
    // Divider current times output voltage: 0.25 mA at 3.3 V gives 0.825 mW.
    double power = current * out;
    ret.add(new OutputVariable(this, "Q", -49, ValueFormatter.formatSiValue(power)));
    return ret;
  }

  @Override public float[][] getMatrix() {
    return new float[][]{{1, 1}};
  }

  @Override public ArrayList<Object[]> computeSeries(double mul, double[] series) {
    // load guarantees the output exceeds the feedback voltage, so this ratio is positive. For 3.3
    // V and 0.8 V it is 3.125.
    double gain = (outputTarget / feedbackVoltage) - 1;
    return buildTable(gain, mul, 10 * mul, ValueFormatter::formatResistanceShort, series);
  }

  @SuppressWarnings("rawtypes")
  @Override public ArrayList getBaseRows(boolean forExport) {
    return buildParts();
  }

  @Override public String[] getHeaders() {
    // R2 comes first because calculate assigns the table's base value to R2 and the scaled value
    // to R1.
    return new String[]{"R2", "R1"};
  }

  @Override public void calculate(double[] series, double[] second, double[] third) {
    // Without a series, R1 is fixed at 10 kΩ and R2 is 10 kΩ divided by the ratio, for example 3.2
    // kΩ for a ratio of 3.125. With a series, the first approximation sets R2 as the base and R1
    // from the ratio.
    double gain = (outputTarget / feedbackVoltage) - 1;
    final double resMid = 10e3;
    if (series == null) {
      r1Target = r1Value = resMid;
      r2Target = r2Value = resMid / gain;
      return;
    }
    ArrayList<SolveResult> targetSet = findBestApproximations(gain, resMid, series);
    SolveResult values = targetSet.get(0);
    r2Target = r2Value = values.baseValue;
    r1Target = values.idealValue;
    r1Value = values.seriesValue;
  }

  @Override public void setValue(String label, double ohms) throws InvalidValueException {
    switch (label) {
      case "R1":
        if (ohms <= 0) {
          throw new InvalidValueException(TheApp.getFormattedResourceString(R.string.positive_value, label, ValueFormatter.formatResistanceShort(ohms)));
        }
        r1Target = r1Value = ohms;
        break;
      case "R2":
        // Zero is rejected outright, while negative input is accepted and normalised below.
        if (ohms == 0) throw new InvalidValueException(TheApp.getFormattedResourceString(R.string.positive_value, label, ValueFormatter.formatResistanceShort(ohms)));
        // a negative R2 marks the resistor as not fitted
        if (ohms <= 0) ohms = -1;
        r2Target = r2Value = ohms;
        break;
      // Other labels are only checked for positivity and store nothing.
      default:
        if (ohms <= 0) {
          throw new InvalidValueException(TheApp.getFormattedResourceString(R.string.positive_value, label, ValueFormatter.formatResistanceShort(ohms)));
        }
    }
  }

  @Override public void solve(String r, double ohms, double[] series, double[] second, double[] third) throws InvalidValueException {
    // All labels share this check, so a rejected value leaves every field untouched.
    if (ohms <= 0.0) {
      String value = TheApp.getFormattedResourceString(R.string.positive_value, r, ValueFormatter.formatPlain(ohms));
      throw new InvalidValueException(value);
    }
    double target = (outputTarget / feedbackVoltage) - 1;
    switch (r) {
      case "R1":
        r1Target = r1Value = ohms;
        // The partner resistance follows from the ratio: R1 = 10 kΩ with a ratio of 3.125 gives an
        // R2 target of 3.2 kΩ, which is then rounded to the series.
        r2Target = ohms / target;
        r2Value = ESeries.roundToSeries(r2Target, series);
        break;
      case "R2":
        r2Target = r2Value = ohms;
        r1Target = target * ohms;
        r1Value = ESeries.roundToSeries(r1Target, series);
        break;
    }
  }

  @Override public void compute(double[] series, double[] second, double[] third) {
    r1Value = ESeries.roundToSeries(r1Target, series);
    r2Value = ESeries.roundToSeries(r2Target, series);
  }

  @Override public void load(EntryMap entries) throws InvalidValueException {
    outputTarget = entries.getValidated("Out");
    feedbackVoltage = entries.getValidated("FB");
    // Equal voltages would give a ratio of zero, and lower outputs would give a negative one, so
    // both are refused before any sizing.
    if (feedbackVoltage >= outputTarget) {
      throw new InvalidValueException(TheApp.getResourceString(R.string.feedbackgreaterthanout));
    }
  }
}
