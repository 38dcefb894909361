/*
 * Sizes an amplifier drawn with two R1 and two R2 resistors, where the single ratio R2/R1 sets the
 * gain and Vout is computed as vin times that ratio. load reads the validated gain and sets vin to
 * 1. calculate seeds R1 at 1 kΩ, or takes the first series approximation, and derives R2. solve
 * and setValue then adjust individual resistors or the input voltage, and compute re-rounds both
 * targets to a series. createMap keeps the linear and dB gain entries consistent as either is
 * edited.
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

final class NonInvertingAmp extends SeriesTable {
  private double gain = 0;
  private double vin = 0;
  /**
   * Targets are ideal resistances and values are the chosen ones, all -1 until calculate, setValue
   * or solve assigns them.
   */
  private double r1Target = -1;
  private double r2Target = -1;
  private double r1Value = -1;
  private double r2Value = -1;

  NonInvertingAmp(Enum<?> circuit) {
    super(circuit);
    AbstractMap<String,DataEntry> inputs = getInputs();
    inputs.put("Gain", new DataEntry(3, R.string.gain, "1", 0.001, 1e6));
    inputs.put("GainDb", new DataEntry(3, R.string.gain_db, "0", -60.0, 120.0));
  }

  private double gainRatio() {
    // Built from the chosen values, so the reported gain and Vout follow rounding rather than the
    // requested gain.
    return r2Value / r1Value;
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  static ArrayList buildParts() {
    ArrayList ret = new ArrayList();
    ret.add(new Composite(250, 100, DrawItem.differentialAmplifierSymbol, "U1", 40, -15, 40, -105));
    ret.add(new Composite(125, 150, DrawItem.resistorSymbol, "R1", 0, 20, 0, -35));
    // Both resistors in each pair carry the same label, so one findComponent entry describes both.
    ret.add(new Composite(125, -50, DrawItem.resistorSymbol, "R1", 0, 20, 0, -35));
    ret.add(new Composite(300, 150, DrawItem.resistorSymbol, "R2", 0, 20, 0, -35));
    ret.add(new Composite(300, -50, DrawItem.resistorSymbol, "R2", 0, 20, 0, -35));
    ret.add(new Line(new float[]{ 0, 100 }, new float[]{ 150, 150 }));
    ret.add(new Line(new float[]{ 0, 100 }, new float[]{ -50, -50 }));
    ret.add(new Line(new float[]{ 200, 200, 275 }, new float[]{ 75, 150, 150 }));
    ret.add(new Line(new float[]{ 200, 200, 275 }, new float[]{ 25, -50, -50 }));
    ret.add(new Line(new float[]{ 350, 375, 375, 475 }, new float[]{ 75, 75, 150, 150 }));
    ret.add(new Line(new float[]{ 350, 375, 375, 475 }, new float[]{ 25, 25, -50, -50 }));
    ret.add(new Junction(200, 150));
    ret.add(new Junction(200, -50));
    ret.add(new Junction(375, 150));
    ret.add(new Junction(375, -50));
    ret.add(new TextItem("Vin", 0, 50, 8));
    ret.add(new TextItem("Vout", 475, 50, 9));
    return ret;
  }

  private String describeGain() {
    double ratio = gainRatio();
    return TheApp.getFormattedResourceString(R.string.gain_formula, ValueFormatter.formatPlain(ratio), ValueFormatter.formatGain(ValueFormatter.linearToDb(ratio)));
  }

  @SuppressWarnings("SuspiciousNameCombination")
  private double parallelResistance() {
    // For 1 kΩ and 10 kΩ this is about 909 Ω; a single result fills both R1R2 text items in
    // getBaseRows.
    return r1Value * r2Value / (r1Value + r2Value);
  }

  @Override public OutputVariable findComponent(String label, boolean forExport) {
    switch (label) {
      case "R1":
        return new OutputVariable(this, label, 1, r1Target, r1Value);
      case "R2":
        return new OutputVariable(this, label, 1, r2Target, r2Value);
      case "U1":
        String symbol = TheApp.getResourceString(R.string.noninv_amp);
        return new OutputVariable(this, label, 47, symbol);
      case "Vin":
        return new OutputVariable(this, label, -11, vin, vin);
      case "Vout":
        // Non-inverted: vin = 1 with a ratio of 10 gives 10.
        double vout = vin * gainRatio();
        return new OutputVariable(this, label, -11, vout, vout);
      default:
    }
    return null;
  }

  @Override public ArrayList<OutputVariable> getComponents(boolean forExport) {
    ArrayList<OutputVariable> ret = new ArrayList<OutputVariable>();
    ret.add(new OutputVariable(this, "R1", 1, r1Target, r1Value));
    ret.add(new OutputVariable(this, "R2", 1, r2Target, r2Value));
    ret.add(new OutputVariable(this, "U1", 47, TheApp.getResourceString(R.string.noninv_amp)));
    String parallel = ValueFormatter.formatResistanceCompact(parallelResistance());
    String label = "R1 || R2 = ";
    ret.add(new OutputVariable(this, "R1R2", -49, label + parallel));
    ret.add(new OutputVariable(this, "Gain", -49, describeGain()));
    ret.add(new OutputVariable(this, "Vin", -49, ValueFormatter.formatVoltage(vin)));
    ret.add(new OutputVariable(this, "Vout", -49, ValueFormatter.formatVoltage(vin * gainRatio())));
    return ret;
  }

  @Override public float[][] getMatrix() {
    return new float[][]{{1, 1}};
  }

  @Override public ArrayList<Object[]> computeSeries(double mul, double[] series) {
    // The table uses the gain from load, not the current resistor ratio.
    return buildTable(gain, mul, 10 * mul, ValueFormatter::formatResistanceShort, series);
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  @Override public ArrayList getBaseRows(boolean forExport) {
    ArrayList ret = buildParts();
    ret.add(new TextItem("R1R2", 190, 75, 1));
    // Both items use the R1R2 label so the same parallel value appears beside each resistor pair.
    ret.add(new TextItem("R1R2", 190, 10, 1));
    ret.add(new TextItem("Gain", 125, -110));
    return ret;
  }

  @Override public String[] getHeaders() {
    return new String[]{"R1", "R2"};
  }

  @Override public void calculate(double[] series, double[] second, double[] third) {
    // The base here is 1 kΩ, so a gain of 10 gives R2 = 10 kΩ when no series is supplied. With a
    // series, the first approximation replaces both values, and get(0) relies on at least one
    // result existing.
    final double resMid = 1e3;
    r1Target = r1Value = resMid;
    r2Value = r2Target = resMid * gain;
    if (series == null) return;
    ArrayList<SolveResult> targetSet = findBestApproximations(gain, resMid, series);
    SolveResult values = targetSet.get(0);
    r1Target = r1Value = values.baseValue;
    r2Value = values.seriesValue;
    r2Target = values.idealValue;
  }

  /**
   * Sets only the named quantity: a resistor edit leaves its partner unchanged, and voltage edits
   * are not checked for sign.
   */
  @Override public void setValue(String label, double value) throws InvalidValueException {
    switch (label) {
      case "Vin":
        vin = value;
        break;
      case "Vout":
        // For example, Vout = 3 with a ratio of 3 gives vin = 1.
        vin = value / gainRatio();
        break;
      default:
        if (value <= 0) {
          throw new InvalidValueException(TheApp.getFormattedResourceString(R.string.positive_value, label, ValueFormatter.formatResistanceShort(value)));
        }
        switch (label) {
          case "R1":
            r1Target = r1Value = value;
            break;
          case "R2":
            r2Target = r2Value = value;
            break;
        }
    }
  }

  /**
   * Fixing one resistor recomputes its partner from the loaded gain and rounds it to the series.
   * For example, R2 = 4.7 kΩ with a gain of 4.7 gives an R1 target of 1 kΩ.
   */
  @Override public void solve(String r, double ohms, double[] series, double[] second, double[] third) throws InvalidValueException {
    switch (r) {
      case "Vin":
        vin = ohms;
        break;
      case "Vout":
        vin = ohms / gainRatio();
        break;
      default:
        if (ohms <= 0) {
          throw new InvalidValueException(TheApp.getFormattedResourceString(R.string.positive_value, r, ValueFormatter.formatResistanceShort(ohms)));
        }
        // Labels that pass the positivity check but name neither resistor change nothing.
        switch (r) {
          case "R1":
            r1Target = r1Value = ohms;
            r2Target = ohms * gain;
            r2Value = ESeries.roundToSeries(r2Target, series);
            break;
          case "R2":
            r2Target = r2Value = ohms;
            r1Target = ohms / gain;
            r1Value = ESeries.roundToSeries(r1Target, series);
            break;
        }
    }
  }

  @Override public void compute(double[] series, double[] second, double[] third) {
    // Only the chosen values move; the ideal targets stay as they were.
    r1Value = ESeries.roundToSeries(r1Target, series);
    r2Value = ESeries.roundToSeries(r2Target, series);
  }

  @Override public void load(EntryMap entries) throws InvalidValueException {
    gain = entries.getValidated("Gain");
    // A vin of 1 makes the reported Vout equal to the gain ratio until a voltage is edited.
    vin = 1;
  }

  @SuppressWarnings("rawtypes")
  @Override public Map createMap(Object key, Object text) {
    if (key.equals("Gain")) {
      HashMap<Object, Object> values = new HashMap<>();
      try {
        double gain = ValueFormatter.parseValue(text.toString());
        // A non-positive or unparsable gain has no logarithm, so GainDb is cleared with an empty
        // string instead.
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
        double db = ValueFormatter.parseValue(text.toString());
        // Any parsable dB value converts to a linear gain; only a parse failure clears the Gain
        // field.
        values.put("Gain", ValueFormatter.formatPlain(ValueFormatter.dbToLinear(db)));
        return values;
      } catch (NumberFormatException ignored) {}
      values.put("Gain", "");
      return values;
    }
    // Keys other than the two gain entries produce no companion update.
    return null;
  }
}
