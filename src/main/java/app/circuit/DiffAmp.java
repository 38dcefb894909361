/*
 * Sizes a differential amplifier in which R1 and R3 share one value and R2 and R4 share another,
 * so the gain is the ratio R2/R1. load reads the validated gain and resets vin to 1. calculate
 * then seeds the resistors, from a 10 kΩ base or from the first series approximation. solve,
 * setValue and compute adjust the shared target/value fields afterward. getComponents and
 * findComponent report the resistors plus derived gain, input resistance and output voltage.
 * buildParts and getBaseRows supply the schematic, and createMap keeps the linear and dB gain
 * inputs in step.
 */
package app.circuit;

import com.garsavio.resistors.R;
import com.garsavio.resistors.TheApp;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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

final class DiffAmp extends SeriesTable {
  /**
   * Linear gain read by load; calculate, solve and computeSeries use it, so load must run before
   * them.
   */
  private double gain = 0;
  private double vin = 0;
  /**
   * Each resistor pair keeps an ideal target and a chosen value, and both stay -1 until calculate,
   * setValue or solve fills them.
   */
  private double r1Target = -1;
  private double r2Target = -1;
  private double r1Value = -1;
  private double r2Value = -1;

  DiffAmp(Enum<?> circuit) {
    super(circuit);
    AbstractMap<String,DataEntry> inputs = getInputs();
    // Both entries describe the same gain; createMap rewrites the other one whenever either is
    // edited.
    inputs.put("Gain", new DataEntry(3, R.string.gain, "1", 0.001, 1e6));
    inputs.put("GainDb", new DataEntry(3, R.string.gain_db, "0", -60.0, 120.0));
  }

  /**
   * Uses the chosen values rather than the requested gain, so the reported gain and Vout reflect
   * the parts actually picked.
   */
  private double gainRatio() {
    return r2Value / r1Value;
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  static ArrayList buildParts() {
    ArrayList ret = new ArrayList();
    // The labels R1 to R4 and U1 drawn here are the same labels findComponent resolves.
    ret.add(new Composite(250, 100, DrawItem.amplifierSymbol, "U1", 40, -10, 40, -100));
    ret.add(new Composite(125, 150, DrawItem.resistorSymbol, "R1", 0, 20, 0, -35));
    ret.add(new Composite(225, 150, DrawItem.resistorSymbol, "R2", 0, 20, 0, -35));
    ret.add(new Composite(125, -50, DrawItem.resistorSymbol, "R3", 0, 20, 0, -35));
    ret.add(new Composite(225, -50, DrawItem.resistorSymbol, "R4", 0, 20, 0, -35));
    ret.add(new Composite(400, -50, DrawItem.barGroundSymbol));
    ret.add(new Line(new float[]{ 0, 100 }, new float[]{ 150, 150 }));
    ret.add(new Line(new float[]{ 0, 100 }, new float[]{ -50, -50 }));
    ret.add(new Line(new float[]{ 200, 200 }, new float[]{ 75, 150 }));
    ret.add(new Line(new float[]{ 200, 200 }, new float[]{ 25, -50 }));
    ret.add(new Line(new float[]{ 300, 500 }, new float[]{ 150, 150 }));
    ret.add(new Line(new float[]{ 300, 400 }, new float[]{ -50, -50 }));
    ret.add(new Line(new float[]{ 400, 400 }, new float[]{ 50, 150 }));
    ret.add(new Junction(200, 150));
    ret.add(new Junction(200, -50));
    ret.add(new Junction(400, 150));
    ret.add(new TextItem(300, -40, "VREF"));
    ret.add(new TextItem("Vin", 0, 50, 8));
    ret.add(new TextItem("Vout", 500, 160, 1));
    return ret;
  }

  private String describeGain() {
    double ratio = gainRatio();
    return TheApp.getFormattedResourceString(R.string.gain_formula, ValueFormatter.formatPlain(ratio), ValueFormatter.formatGain(ValueFormatter.linearToDb(ratio)));
  }

  private String describeInputResistance() {
    // With R1 = 10 kΩ and R2 = 20 kΩ, sum is 30 kΩ and the first figure is 10k·30k/(20k+30k) = 6
    // kΩ, followed by the 30 kΩ sum.
    double sum = r1Value + r2Value;
    return TheApp.getFormattedResourceString(R.string.input_resistance_formula, ValueFormatter.formatResistance(r1Value * sum / (r2Value + sum)), ValueFormatter.formatResistance(sum));
  }

  @Override public OutputVariable findComponent(String label, boolean forExport) {
    switch (label) {
      // R1 and R3 report the same pair of fields because the circuit keeps them equal, and
      // likewise R2 and R4.
      case "R1":
      case "R3":
        return new OutputVariable(this, label, 1, r1Target, r1Value);
      case "R2":
      case "R4":
        return new OutputVariable(this, label, 1, r2Target, r2Value);
      case "U1":
        String symbol = TheApp.getResourceString(R.string.diff_amp);
        return new OutputVariable(this, label, 47, symbol);
      case "Vin":
        return new OutputVariable(this, label, -11, vin, vin);
      case "Vout":
        // The output is inverted: vin = 1 with R2/R1 = 2 gives Vout = -2.
        double vout = -vin * gainRatio();
        return new OutputVariable(this, label, -11, vout, vout);
      // Labels not matched here fall through to a null result.
      default:
    }
    return null;
  }

  @Override public ArrayList<OutputVariable> getComponents(boolean forExport) {
    ArrayList<OutputVariable> ret = new ArrayList<OutputVariable>();
    ret.add(new OutputVariable(this, "R1", 1, r1Target, r1Value));
    ret.add(new OutputVariable(this, "R2", 1, r2Target, r2Value));
    ret.add(new OutputVariable(this, "R3", 1, r1Target, r1Value));
    ret.add(new OutputVariable(this, "R4", 1, r2Target, r2Value));
    ret.add(new OutputVariable(this, "U1", 47, TheApp.getResourceString(R.string.diff_amp)));
    // One parallel value serves both the R1||R2 and R3||R4 rows because the pairs share values; 10
    // kΩ and 20 kΩ give about 6.67 kΩ.
    double rPar = r1Value * r2Value / (r1Value + r2Value);
    String parallel = ValueFormatter.formatResistanceCompact(rPar);
    String label = "R1 || R2 = ";
    ret.add(new OutputVariable(this, "R1R2", -49, label + parallel));
    label = "R3 || R4 = ";
    ret.add(new OutputVariable(this, "R3R4", -49, label + parallel));
    ret.add(new OutputVariable(this, "Gain", -49, describeGain()));
    ret.add(new OutputVariable(this, "Rin", -49, describeInputResistance()));
    ret.add(new OutputVariable(this, "Vin", -49, ValueFormatter.formatVoltage(vin)));
    ret.add(new OutputVariable(this, "Vout", -49, ValueFormatter.formatVoltage(-vin * gainRatio())));
    return ret;
  }

  @Override public float[][] getMatrix() {
    return new float[][]{{1, 1}};
  }

  @Override public ArrayList<Object[]> computeSeries(double mul, double[] series) {
    // The table is driven by the loaded gain rather than the current resistor ratio.
    return buildTable(gain, mul, 10 * mul, ValueFormatter::formatResistanceShort, series);
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  @Override public ArrayList getBaseRows(boolean forExport) {
    // The added text items carry the R1R2, R3R4 and Gain labels that getComponents fills with
    // values.
    ArrayList ret = buildParts();
    ret.add(new TextItem("R1R2", 190, 75, 1));
    ret.add(new TextItem("R3R4", 190, 10, 1));
    ret.add(new TextItem("Gain", 100, -110));
    return ret;
  }

  @Override public String[] getHeaders() {
    return new String[]{"R1", "R2"};
  }

  @Override public void calculate(double[] series, double[] second, double[] third) {
    // Without a series, R1 is 10 kΩ and R2 is 10 kΩ times the gain, so a gain of 4.7 gives 47 kΩ.
    // With a series, the first approximation replaces these, and get(0) relies on
    // findBestApproximations returning at least one result.
    final double resMid = 10e3;
    r1Target = r1Value = resMid;
    r2Value = r2Target = resMid * gain;
    if (series == null) return;
    ArrayList<SolveResult> targetSet = findBestApproximations(gain, resMid, series);
    SolveResult values = targetSet.get(0);
    // The base value becomes R1 outright. For R2, the series-rounded value and the ideal value are
    // kept apart so the target can still be reported.
    r1Target = r1Value = values.baseValue;
    r2Value = values.seriesValue;
    r2Target = values.idealValue;
  }

  /**
   * Sets only the named quantity and leaves its partner unchanged. Vin and Vout skip the
   * positivity check, and other labels that pass the check but name no resistor change nothing.
   */
  @Override public void setValue(String label, double ohms) throws InvalidValueException {
    switch (label) {
      case "Vin":
        vin = ohms;
        break;
      case "Vout":
        // Inverts the output relation: Vout = -3 with a ratio of 3 gives vin = 1.
        vin = -ohms / gainRatio();
        break;
      default:
        if (ohms <= 0) {
          throw new InvalidValueException(TheApp.getFormattedResourceString(R.string.positive_value, label, ValueFormatter.formatResistanceShort(ohms)));
        }
        switch (label) {
          case "R1":
          case "R3":
            r1Target = r1Value = ohms;
            break;
          case "R2":
          case "R4":
            r2Value = r2Target = ohms;
            break;
        }
    }
  }

  /**
   * Unlike setValue, fixing one resistor recomputes its partner from the loaded gain and rounds it
   * to the series. For example, R1 = 10 kΩ with a gain of 2.2 gives an R2 target of 22 kΩ before
   * rounding.
   */
  @Override public void solve(String r, double ohms, double[] series, double[] second, double[] third) throws InvalidValueException {
    switch (r) {
      case "Vin":
        vin = ohms;
        break;
      case "Vout":
        vin = -ohms / gainRatio();
        break;
      default:
        if (ohms <= 0) {
          String value = TheApp.getFormattedResourceString(R.string.positive_value, r, ValueFormatter.formatResistanceShort(ohms));
          throw new InvalidValueException(value);
        }
        switch (r) {
          case "R1":
          case "R3":
            r1Target = r1Value = ohms;
            r2Target = ohms * gain;
            r2Value = ESeries.roundToSeries(r2Target, series);
            break;
          case "R2":
          case "R4":
            r2Target = r2Value = ohms;
            r1Target = ohms / gain;
            r1Value = ESeries.roundToSeries(r1Target, series);
            break;
        }
    }
  }

  @Override public void compute(double[] series, double[] second, double[] third) {
    // Re-rounds both ideal targets to the given series, so the chosen values can move while the
    // targets stay put.
    r1Value = ESeries.roundToSeries(r1Target, series);
    r2Value = ESeries.roundToSeries(r2Target, series);
  }

  @Override public void load(EntryMap entries) throws InvalidValueException {
    gain = entries.getValidated("Gain");
    // With vin reset to 1, the reported Vout equals minus the gain ratio until a voltage is
    // edited.
    vin = 1;
  }

  @SuppressWarnings("rawtypes")
  @Override public Map createMap(Object key, Object text) {
    // Returns updates for the companion field. An unparsable or non-positive gain clears GainDb
    // with an empty string, since a logarithm needs a positive value.
    if (key.equals("Gain")) {
      HashMap<Object, Object> values = new HashMap<>();
      try {
        double gain = ValueFormatter.parseValue(text.toString());
        if (gain > 0) {
          values.put("GainDb", ValueFormatter.formatPlain(ValueFormatter.linearToDb(gain)));
          return values;
        }
      } catch (NumberFormatException ignored) {}
      values.put("GainDb", "");
      return values;
    }
    if (key.equals("GainDb")) {
      HashMap<Object, Object> values = new HashMap<>();
      try {
        // Any parsable dB value, including negative ones, converts to a positive linear gain.
        double db = ValueFormatter.parseValue(text.toString());
        values.put("Gain", ValueFormatter.formatPlain(ValueFormatter.dbToLinear(db)));
        return values;
      } catch (NumberFormatException ignored) {}
      values.put("Gain", "");
      return values;
    }
    // Keys other than the two gain fields produce no companion update.
    return null;
  }
}
