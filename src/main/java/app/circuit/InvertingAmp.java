/*
 * Sizes a two-resistor op-amp stage whose output is Vout = -Vin·R2/R1. load takes the "Gain" entry
 * and resets Vin to 1. calculate or solve then set each resistor as an exact nominal plus a
 * series-rounded value, and compute re-rounds the nominals. The display methods rebuild the gain,
 * Req and voltages from the rounded values on every call, and createMap keeps the linear and dB
 * gain fields consistent.
 */
package app.circuit;

import com.garsavio.resistors.R;
import com.garsavio.resistors.TheApp;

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
import app.schematic.DrawItem;
import app.schematic.Junction;
import app.schematic.Line;
import app.schematic.TextItem;

final class InvertingAmp extends SeriesTable {
	/**
	 * Target magnitude R2/R1 from the "Gain" entry, used directly as the resistor ratio.
	 */
	private double gain;
	private double inputVoltage;
	private double r1Nominal;
	private double r2Nominal;
	private double r1;
	private double r2;

	/**
	 * Gain magnitude reached by the rounded parts, with the sign applied by callers; R1 = 1k and
	 * R2 = 10k give 10.
	 */
	private double gainRatio() {
		return r2 / r1;
	}

	/**
	 * Builds the op-amp, both resistors, the ground symbol and the wiring; the Vin and Vout labels
	 * use the names that getComponents emits.
	 */
	static ArrayList buildComponents() {
		ArrayList items = new ArrayList();
		items.add(new Composite(250f, 125f, DrawItem.amplifierSymbol, "U1", 40f, -10f, 40f, -100f));
		items.add(new Composite(125f, 150f, DrawItem.resistorSymbol, "R1", 0f, 20f, 0f, -35f));
		items.add(new Composite(325f, 150f, DrawItem.resistorSymbol, "R2", 0f, 20f, 0f, -35f));
		items.add(new Composite(200f, 50f, DrawItem.triangleGroundSymbol));
		items.add(new Line(new float[]{ 25f, 100f }, new float[]{ 150f, 150f }));
		items.add(new Line(new float[]{ 200f, 200f, 300f }, new float[]{ 100f, 150f, 150f }));
		items.add(new Line(new float[]{ 400f, 400f, 475f }, new float[]{ 75f, 150f, 150f }));
		items.add(new Junction(200f, 150f));
		items.add(new Junction(400f, 150f));
		items.add(new TextItem("Vin", 25f, 160f));
		items.add(new TextItem("Vout", 475f, 160f, 1));
		return items;
	}

	/**
	 * Req is R1 in parallel with R2; 1k and 10k give about 909.
	 */
	private double parallelResistance() {
		return r1 * r2 / (r1 + r2);
	}

	private String gainLabel() {
		double ratio = gainRatio();
		return TheApp.getFormattedResourceString(R.string.gain_formula, ValueFormatter.formatPlain(ratio), ValueFormatter.formatGain(ValueFormatter.linearToDb(ratio)));
	}

	/**
	 * The default "1" matches "0" dB, and the limits 1e-3 to 1e6 correspond to the dB limits of
	 * -60 and 120.
	 */
	InvertingAmp(Enum mode) {
		super(mode);
		gain = 0;
		inputVoltage = 0;
		r1Nominal = -1;
		r2Nominal = -1;
		r1 = -1;
		r2 = -1;
		Map inputs = getInputs();
		inputs.put("Gain", new DataEntry(3, R.string.gain, "1", 1.0E-3, 1.0E6));
		inputs.put("GainDb", new DataEntry(3, R.string.gain_db, "0", -60.0, 120.0));
	}

	@Override
	public String[] getHeaders() {
		return new String[]{ "R1", "R2" };
	}

	@Override
	public OutputVariable findComponent(String componentName, boolean showMatched) {
		switch (componentName) {
		case "U1":
			return new OutputVariable(this, componentName, 47, TheApp.getResourceString(R.string.op_amp));
		case "R1":
			return new OutputVariable(this, componentName, 1, r1Nominal, r1);
		case "R2":
			return new OutputVariable(this, componentName, 1, r2Nominal, r2);
		case "Vin":
			return new OutputVariable(this, componentName, -11, inputVoltage, inputVoltage);
		case "Vout":
			// The output is inverted: with Vin 1 and a ratio of 10 this reports -10.
			return new OutputVariable(this, componentName, -11, -inputVoltage * gainRatio(), -inputVoltage * gainRatio());
		}
		return null;
	}

	@Override
	public ArrayList getComponents(boolean showMatched) {
		ArrayList vars = new ArrayList();
		vars.add(new OutputVariable(this, "R1", 1, r1Nominal, r1));
		vars.add(new OutputVariable(this, "R2", 1, r2Nominal, r2));
		vars.add(new OutputVariable(this, "U1", 47, TheApp.getResourceString(R.string.op_amp)));
		vars.add(new OutputVariable(this, "Gain", -49, gainLabel()));
		vars.add(new OutputVariable(this, "Req", -49, TheApp.getFormattedResourceString(R.string.equivalent_resistance, ValueFormatter.formatResistanceShort(parallelResistance()))));
		vars.add(new OutputVariable(this, "Vin", -49, ValueFormatter.formatVoltage(inputVoltage)));
		vars.add(new OutputVariable(this, "Vout", -49, ValueFormatter.formatVoltage(-gainRatio() * inputVoltage)));
		return vars;
	}

	@Override
	public float[][] getMatrix() {
		return new float[][]{ { 1f, 1f } };
	}

	@Override
	public ArrayList computeSeries(double step, double[] series) {
		// Gain is passed unchanged as the R2/R1 ratio, unlike the divider forms that subtract 1.
		return buildTable(gain, step, step * 10.0, ValueFormatter::formatResistanceShort, series);
	}

	@Override
	public ArrayList getBaseRows(boolean showMatched) {
		ArrayList rows = buildComponents();
		rows.add(new TextItem("Gain", 100f, -25f));
		rows.add(new TextItem("Req", 225f, 60f, 1));
		return rows;
	}

	@Override
	public void setValue(String componentName, double value) throws InvalidValueException {
		switch (componentName) {
		case "Vin":
			inputVoltage = value;
			return;
		case "Vout":
			// Back-solves Vin as -Vout/ratio; for example Vout -5 with ratio 10 gives Vin 0.5.
			inputVoltage = -value / gainRatio();
			return;
		default:
			// Both resistors must be strictly positive, since each one appears as a divisor in
			// gainRatio or parallelResistance.
			if (value <= 0.0) {
				String message = TheApp.getFormattedResourceString(R.string.positive_value, componentName, ValueFormatter.formatResistanceShort(value));
				throw new InvalidValueException(message);
			}
			switch (componentName) {
			case "R1":
				r1 = value;
				r1Nominal = value;
				return;
			case "R2":
				r2 = value;
				r2Nominal = value;
				return;
			}
		}
	}

	@Override
	public void solve(String variableName, double value, double[] series, double[] r1Values, double[] r2Values) throws InvalidValueException {
		double r2Calc;
		switch (variableName) {
		case "Vin":
			inputVoltage = value;
			return;
		case "Vout":
			inputVoltage = -value / gainRatio();
			return;
		default:
			if (value <= 0.0) {
				String message = TheApp.getFormattedResourceString(R.string.positive_value, variableName, ValueFormatter.formatResistanceShort(value));
				throw new InvalidValueException(message);
			}
			switch (variableName) {
			case "R1":
				r1 = value;
				r1Nominal = value;
				// R2 = R1·gain, for example 1k·10 = 10k nominal; only the derived part is rounded.
				r2Calc = value * gain;
				r2 = ESeries.roundToSeries(r2Calc, series);
				r2Nominal = r2Calc;
				return;
			case "R2":
				r2 = value;
				r2Nominal = value;
				// Mirror case: R1 = R2/gain, rounded to the series, while the typed R2 stays
				// exact.
				r1Nominal = value / gain;
				r1 = ESeries.roundToSeries(r1Nominal, series);
				return;
			}
		}
	}

	@Override
	public void calculate(double[] r1Values, double[] r2Values, double[] series) {
		// With a null first array, exact values of 1k and gain·1k are used with no rounding.
		// Otherwise the first approximation found with that array around a 1k base supplies R1 and
		// both R2 values.
		if (r1Values == null) {
			r1 = 1.0E3;
			r1Nominal = 1.0E3;
			r2 = gain * 1.0E3;
			r2Nominal = r2;
		} else {
			SolveResult result = (SolveResult) findBestApproximations(gain, 1.0E3, r1Values).get(0);
			r1 = result.baseValue;
			r1Nominal = r1;
			r2Nominal = result.idealValue;
			r2 = result.seriesValue;
		}
	}

	@Override
	public void compute(double[] series, double[] r1Values, double[] r2Values) {
		r1 = ESeries.roundToSeries(r1Nominal, series);
		r2 = ESeries.roundToSeries(r2Nominal, series);
	}

	@Override
	public void load(EntryMap entries) throws InvalidValueException {
		// Vin is reset to 1 on each load, so Vout then shows -gain.
		gain = entries.getValidated("Gain");
		inputVoltage = 1.0;
	}

	@Override
	public Map createMap(Object entryName, Object text) {
		if (entryName.equals("Gain")) {
			HashMap result = new HashMap();
			try {
				double linear = ValueFormatter.parseValue(text.toString());
				// Only a positive linear gain has a dB value; anything else clears the dB field.
				if (linear > 0.0) {
					double dbValue = ValueFormatter.linearToDb(linear);
					result.put("GainDb", ValueFormatter.formatPlain(dbValue));
					return result;
				}
			} catch (NumberFormatException ignored) {
				// an unparsable gain clears the dB field
			}
			result.put("GainDb", "");
			return result;
		}
		if (entryName.equals("GainDb")) {
			HashMap result = new HashMap();
			try {
				double db = ValueFormatter.parseValue(text.toString());
				// Any parsable dB value is converted, including negative ones: -20 dB gives 0.1.
				double linearValue = ValueFormatter.dbToLinear(db);
				result.put("Gain", ValueFormatter.formatPlain(linearValue));
				return result;
			} catch (NumberFormatException ignored) {
				result.put("Gain", "");
				return result;
			}
		}
		// Other entry names have no linked field and yield null.
		return null;
	}
}
