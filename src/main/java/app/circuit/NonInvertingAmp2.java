/*
 * Sizes a two-resistor op-amp stage with gain 1 + R2/R1, and represents unity gain as R2 = 0 with
 * R1 left unset. load reads "Gain" and resets Vin to 1. calculate or solve derive the resistors,
 * keeping an exact nominal and a series-rounded value for each, and compute re-rounds the
 * nominals. The display methods recompute the gain, Req and voltages from the rounded values.
 * Because gainRatio falls back to 1 while R1 is not positive, the unity layout still shows a gain.
 * createMap links the linear and dB gain fields.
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

final class NonInvertingAmp2 extends SeriesTable {
	private double r1Nominal;
	private double r2Nominal;
	private double r1;
	private double r2;
	/**
	 * Target gain from the "Gain" entry; sizing works from gain - 1, which is the R2/R1 ratio.
	 */
	private double gain;
	private double inputVoltage;

	/**
	 * R1 = 1k and R2 = 9k give 10; an R1 still at -1 gives 1, matching the unity layout that
	 * calculate leaves.
	 */
	private double gainRatio() {
		if (r1 <= 0.0) {
			return 1.0;
		}
		return r2 / r1 + 1.0;
	}

	static ArrayList buildComponents() {
		ArrayList result = new ArrayList();
		result.add(new Composite(250.0F, 175.0F, DrawItem.flippedAmplifierSymbol, "U1", 40.0F, -10.0F, 80.0F, -10.0F));
		result.add(new Composite(125.0F, 50.0F, DrawItem.resistorSymbol, "R1", 0.0F, 20.0F, 0.0F, -35.0F));
		result.add(new Composite(325.0F, 50.0F, DrawItem.resistorSymbol, "R2", 0.0F, 20.0F, 0.0F, -35.0F));
		result.add(new Composite(100.0F, 50.0F, DrawItem.turnedTriangleGroundSymbol));
		result.add(new Line(new float[]{ 0.0F, 200.0F }, new float[]{ 150.0F, 150.0F }));
		result.add(new Line(new float[]{ 200.0F, 200.0F, 300.0F }, new float[]{ 100.0F, 50.0F, 50.0F }));
		result.add(new Line(new float[]{ 400.0F, 400.0F, 475.0F }, new float[]{ 50.0F, 125.0F, 125.0F }));
		result.add(new Junction(200.0F, 50.0F));
		result.add(new Junction(400.0F, 125.0F));
		result.add(new TextItem("Vin", 0.0F, 160.0F));
		result.add(new TextItem("Vout", 475.0F, 135.0F, 1));
		return result;
	}

	/**
	 * At a gain of 1 or less only R2 is reported, which is 0 after calculate; above that the
	 * parallel value is used, so 1k and 9k give 900.
	 */
	private double parallelResistance() {
		return gain <= 1.0 ? r2 : r1 * r2 / (r1 + r2);
	}

	private String gainLabel() {
		double ratio = gainRatio();
		return TheApp.getFormattedResourceString(R.string.gain_formula, ValueFormatter.formatPlain(ratio), ValueFormatter.formatGain(ValueFormatter.linearToDb(ratio)));
	}

	/**
	 * The default "1" matches "0" dB, and the linear lower limit of 1 corresponds to 0 dB.
	 */
	NonInvertingAmp2(Enum mode) {
		super(mode);
		r1Nominal = -1.0;
		r2Nominal = -1.0;
		r1 = -1.0;
		r2 = -1.0;
		gain = 0.0;
		inputVoltage = 0.0;
		Map inputs = getInputs();
		inputs.put("Gain", new DataEntry(3, R.string.gain, "1", 1.0, 1.0E6));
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
			// There is no inversion: Vin 1 with a ratio of 10 reports 10.
			return new OutputVariable(this, componentName, -11, inputVoltage * gainRatio(), inputVoltage * gainRatio());
		default:
			return null;
		}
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
		vars.add(new OutputVariable(this, "Vout", -49, ValueFormatter.formatVoltage(gainRatio() * inputVoltage)));
		return vars;
	}

	@Override
	public float[][] getMatrix() {
		return new float[][]{ { 1.0F, 1.0F } };
	}

	@Override
	public ArrayList computeSeries(double step, double[] tolerances) {
		// The table uses gain - 1 as the R2/R1 ratio.
		return SeriesTable.buildTable(gain - 1.0, step, step * 10.0, ValueFormatter::formatResistanceShort, tolerances);
	}

	@Override
	public ArrayList getBaseRows(boolean showMatched) {
		ArrayList rows = buildComponents();
		rows.add(new TextItem("Gain", 100.0F, -25.0F));
		rows.add(new TextItem("Req", 225.0F, 110.0F, 1));
		return rows;
	}

	@Override
	public void setValue(String componentName, double value) throws InvalidValueException {
		switch (componentName) {
		case "Vin":
			inputVoltage = value;
			return;
		case "Vout":
			// Back-solves Vin as Vout/ratio; 5 with ratio 10 gives 0.5.
			inputVoltage = value / gainRatio();
			return;
		default:
			switch (componentName) {
			case "R1":
				// R1 must be positive, because gainRatio divides by it.
				if (value <= 0.0) {
					String message = TheApp.getFormattedResourceString(R.string.positive_value, componentName, ValueFormatter.formatResistanceShort(value));
					throw new InvalidValueException(message);
				}
				r1 = value;
				r1Nominal = value;
				return;
			// R2 may be 0, which gives a gain of exactly 1, but it may not be negative.
			case "R2":
				if (value < 0.0) {
					String message = TheApp.getFormattedResourceString(R.string.positive_value, componentName, ValueFormatter.formatResistanceShort(value));
					throw new InvalidValueException(message);
				}
				r2 = value;
				r2Nominal = value;
				return;
			// Any other name is only checked for sign and nothing is stored.
			default:
				if (value < 0.0) {
					String message = TheApp.getFormattedResourceString(R.string.positive_value, componentName, ValueFormatter.formatResistanceShort(value));
					throw new InvalidValueException(message);
				}
				return;
			}
		}
	}

	@Override
	public void solve(String variableName, double value, double[] tolerances, double[] r1Values, double[] r2Values) throws InvalidValueException {
		double gainMinusOne;
		switch (variableName) {
		case "Vin":
			inputVoltage = value;
			return;
		case "Vout":
			inputVoltage = value / gainRatio();
			return;
		default:
			// Computed once for both resistor branches below.
			gainMinusOne = gain - 1.0;
			switch (variableName) {
			case "R1":
				// R1 is refused when it is not positive or when the gain is exactly 1, and both
				// cases report the same message.
				if (value <= 0.0 || gain == 1.0) {
					String message = TheApp.getFormattedResourceString(R.string.positive_value, variableName, ValueFormatter.formatResistanceShort(value));
					throw new InvalidValueException(message);
				}
				r1 = value;
				r1Nominal = value;
				// R2 is derived only above unity: R1 = 1k at gain 11 gives an R2 nominal of 10k.
				// Otherwise R2 keeps its previous values.
				if (gain > 1.0) {
					r2Nominal = value * gainMinusOne;
					r2 = ESeries.roundToSeries(r2Nominal, tolerances);
				}
				return;
			case "R2":
				if (value < 0.0) {
					String message = TheApp.getFormattedResourceString(R.string.positive_value, variableName, ValueFormatter.formatResistanceShort(value));
					throw new InvalidValueException(message);
				}
				r2 = value;
				r2Nominal = value;
				// R1 = R2/(gain - 1), so R2 = 100k at gain 11 gives 10k; at unity or below, R1
				// keeps its previous values.
				if (gainMinusOne > 0.0) {
					r1Nominal = value / gainMinusOne;
					r1 = ESeries.roundToSeries(r1Nominal, tolerances);
				}
				return;
			default:
				// Any other variable is only checked for sign.
				if (value < 0.0) {
					String message = TheApp.getFormattedResourceString(R.string.positive_value, variableName, ValueFormatter.formatResistanceShort(value));
					throw new InvalidValueException(message);
				}
				return;
			}
		}
	}

	@Override
	public void calculate(double[] tolerances, double[] r1Values, double[] r2Values) {
		// With null tolerances, exact values of 1k and (gain - 1)·1k are used with no rounding;
		// gain 11 gives 10k.
		if (tolerances == null) {
			r1 = 1.0E3;
			r1Nominal = 1.0E3;
			r2 = (gain - 1.0) * 1.0E3;
			r2Nominal = r2;
		} else {
			// Starts from the unity layout (R1 unset, R2 = 0), which gainRatio shows as 1. Only a
			// gain above 1 replaces it with the first approximation found around a 1k base.
			r1 = -1.0;
			r1Nominal = -1.0;
			r2 = 0.0;
			r2Nominal = 0.0;
			if (gain > 1.0) {
				SolveResult result = (SolveResult) findBestApproximations(gain - 1.0, 1.0E3, tolerances).get(0);
				r1 = result.baseValue;
				r1Nominal = r1;
				r2Nominal = result.idealValue;
				r2 = result.seriesValue;
			}
		}
	}

	@Override
	public void compute(double[] tolerances, double[] r1Values, double[] r2Values) {
		r1 = ESeries.roundToSeries(r1Nominal, tolerances);
		r2 = ESeries.roundToSeries(r2Nominal, tolerances);
	}

	@Override
	public void load(EntryMap entries) throws InvalidValueException {
		// Vin is reset to 1 on each load, so Vout then equals the reached gain.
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
		return null;
	}
}
