/*
 * Sizes a two-resistor divider with R1 in the signal path and R2 from the tap to the common line,
 * so that Vin/Vout equals the requested attenuation. load reads the "Att" entry and resets Vin to
 * 1. calculate or solve then set each resistor as an exact nominal plus a series-rounded value,
 * and compute re-rounds those nominals. getComponents and findComponent report everything from the
 * rounded values, while createMap keeps the linear and dB entry fields in step.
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

final class Attenuator extends SeriesTable {
	/**
	 * Linear ratio Vin/Vout read from the "Att" entry; every sizing step works from attenuation -
	 * 1, which is the required R1/R2 ratio.
	 */
	private double attenuation;
	private double inputVoltage;
	/**
	 * Nominal fields hold the exact computed or typed value, while r1 and r2 hold the value after
	 * series rounding; -1 marks a value not yet set.
	 */
	private double r1Nominal;
	private double r2Nominal;
	private double r1;
	private double r2;

	/**
	 * Attenuation actually reached by the rounded parts, (R1 + R2)/R2; for example R1 = 9k and R2
	 * = 1k give 10. A non-positive R2 yields 0 instead of dividing.
	 */
	private double gainRatio() {
		if (r2 <= 0.0) {
			return 0.0;
		}
		return r1 / r2 + 1.0;
	}

	/**
	 * R1 sits in the top path at x=100, and R2 stands vertically at x=175 between the tap and the
	 * common line at y=0. The Vin, Vout, Zin and Zout labels use the same names that getComponents
	 * emits.
	 */
	static ArrayList buildComponents() {
		ArrayList result = new ArrayList();
		result.add(new Composite(100.0F, 150.0F, DrawItem.resistorSymbol, "R1", 0.0F, 20.0F, 0.0F, -35.0F));
		result.add(new Composite(175.0F, 75.0F, DrawItem.verticalResistorSymbol, "R2", 20.0F, -20.0F, 20.0F, -40.0F));
		result.add(new Line(new float[]{ 0.0F, 75.0F }, new float[]{ 150.0F, 150.0F }));
		result.add(new Line(new float[]{ 175.0F, 175.0F, 325.0F }, new float[]{ 100.0F, 150.0F, 150.0F }));
		result.add(new Line(new float[]{ 0.0F, 325.0F }, new float[]{ 0.0F, 0.0F }));
		result.add(new Junction(175.0F, 150.0F));
		result.add(new Junction(175.0F, 0.0F));
		result.add(new TextItem("Vin", 0.0F, 160.0F));
		result.add(new TextItem("Vout", 325.0F, 160.0F, 1));
		result.add(new TextItem("Zin", 0.0F, 75.0F));
		result.add(new TextItem("Zout", 185.0F, 100.0F));
		return result;
	}

	private double totalResistance() {
		return r1 + r2;
	}

	/**
	 * Seen from the tap, R1 and R2 are in parallel; while R2 is still at its -1 placeholder the
	 * result falls back to R1.
	 */
	private double outputImpedance() {
		return r2 < 0.0 ? r1 : (r1 * r2 / (r1 + r2));
	}

	/**
	 * The default "6.021" is 20·log10(2), so both entries start out describing an attenuation of
	 * 2; 80 dB likewise matches the linear upper limit of 10000.
	 */
	Attenuator(Enum mode) {
		super(mode);
		attenuation = 0.0;
		inputVoltage = 0.0;
		r1Nominal = -1.0;
		r2Nominal = -1.0;
		r1 = -1.0;
		r2 = -1.0;
		Map inputs = getInputs();
		inputs.put("Att", new DataEntry(3, R.string.attenuation, "2", 1.0, 10000.0));
		inputs.put("AttDb", new DataEntry(3, R.string.attenuation_db, "6.021", 0.0, 80.0));
	}

	@Override
	public String[] getHeaders() {
		// R2 is listed first, matching calculate, where R2 is the base value and R1 is derived
		// from it.
		return new String[]{ "R2", "R1" };
	}

	@Override
	public OutputVariable findComponent(String componentName, boolean showMatched) {
		switch (componentName) {
		case "R1":
			return new OutputVariable(this, componentName, 1, r1Nominal, r1);
		case "R2":
			return new OutputVariable(this, componentName, 1, r2Nominal, r2);
		case "Vin":
			return new OutputVariable(this, componentName, -11, inputVoltage, inputVoltage);
		case "Vout":
			// Vout is not stored; it is Vin divided by the ratio reached by the rounded parts.
			return new OutputVariable(this, componentName, -11, inputVoltage / gainRatio(), inputVoltage / gainRatio());
		default:
			return null;
		}
	}

	@Override
	public ArrayList getComponents(boolean showMatched) {
		ArrayList vars = new ArrayList();
		vars.add(new OutputVariable(this, "R1", 1, r1Nominal, r1));
		vars.add(new OutputVariable(this, "R2", 1, r2Nominal, r2));
		double ratio = gainRatio();
		// With R1 = R2 = 1k the ratio is 2, so this row shows 2 and about 6.02 dB, and the Gain
		// row below shows 0.5 and about -6.02 dB.
		vars.add(new OutputVariable(this, "Att", -49, TheApp.getFormattedResourceString(R.string.attenuation_formula, ValueFormatter.formatPlain(ratio), ValueFormatter.formatGain(ValueFormatter.linearToDb(ratio)))));
		double gain = 1.0 / ratio;
		vars.add(new OutputVariable(this, "Gain", -49, TheApp.getFormattedResourceString(R.string.gain_formula, ValueFormatter.formatPlain(gain), ValueFormatter.formatGain(ValueFormatter.linearToDb(gain)))));
		// Zin is the series sum R1 + R2 and Zout the parallel value, giving 2k and 500 for two 1k
		// parts.
		vars.add(new OutputVariable(this, "Zin", -49, TheApp.getFormattedResourceString(R.string.input_impedance, ValueFormatter.formatResistance(totalResistance()))));
		vars.add(new OutputVariable(this, "Zout", -49, TheApp.getFormattedResourceString(R.string.output_impedance, ValueFormatter.formatResistance(outputImpedance()))));
		vars.add(new OutputVariable(this, "Vin", -49, ValueFormatter.formatVoltage(inputVoltage)));
		vars.add(new OutputVariable(this, "Vout", -49, ValueFormatter.formatVoltage(gain * inputVoltage)));
		return vars;
	}

	@Override
	public float[][] getMatrix() {
		return new float[][]{ { 1.0F, 1.0F } };
	}

	@Override
	public ArrayList computeSeries(double step, double[] tolerances) {
		// The table is built for the resistor ratio R1/R2 = attenuation - 1, passing step and ten
		// times step.
		return buildTable(attenuation - 1.0, step, step * 10.0, ValueFormatter::formatResistanceShort, tolerances);
	}

	@Override
	public ArrayList getBaseRows(boolean showMatched) {
		ArrayList rows = buildComponents();
		// These labels sit below the drawing and carry the "Att" and "Gain" texts built in
		// getComponents.
		rows.add(new TextItem("Att", 0.0F, -50.0F));
		rows.add(new TextItem("Gain", 0.0F, -75.0F));
		return rows;
	}

	@Override
	public void setValue(String componentName, double value) throws InvalidValueException {
		switch (componentName) {
		case "Vin":
			inputVoltage = value;
			return;
		case "Vout":
			// Setting Vout stores the Vin that would produce it: Vout times the current ratio.
			inputVoltage = value * gainRatio();
			return;
		case "R2":
			// A zero R2 is dropped without error, so the previous shunt value stays; any non-zero
			// value is stored as both nominal and actual.
			if (value != 0.0) {
				r2 = value;
				r2Nominal = value;
				return;
			}
			return;
		default:
			// Every other name is checked for a negative value, but only "R1" is stored; an R1 of
			// 0 gives a ratio of 1.
			if (value < 0.0) {
				String message = TheApp.getFormattedResourceString(R.string.positive_value, componentName, ValueFormatter.formatResistanceShort(value));
				throw new InvalidValueException(message);
			}
			if ("R1".equals(componentName)) {
				r1 = value;
				r1Nominal = value;
			}
			return;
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
			inputVoltage = value * gainRatio();
			return;
		default:
			// Zero and negative resistances are refused here before either resistor is derived.
			if (value <= 0.0) {
				String message = TheApp.getFormattedResourceString(R.string.positive_value, variableName, ValueFormatter.formatResistanceShort(value));
				throw new InvalidValueException(message);
			}
			switch (variableName) {
			case "R1":
				r1Nominal = value;
				r1 = value;
				gainMinusOne = attenuation - 1.0;
				// R2 follows as R1/(attenuation - 1); with attenuation 10 and R1 = 9k, R2 nominal
				// is 1k. Only the derived part is rounded to the series.
				r2Nominal = value / gainMinusOne;
				r2 = ESeries.roundToSeries(r2Nominal, tolerances);
				return;
			case "R2":
				r2 = value;
				r2Nominal = value;
				gainMinusOne = attenuation - 1.0;
				// Mirror case: R1 = (attenuation - 1)·R2, for example 9·1k = 9k.
				r1Nominal = gainMinusOne * value;
				r1 = ESeries.roundToSeries(r1Nominal, tolerances);
				return;
			}
		}
	}

	@Override
	public void calculate(double[] tolerances, double[] r1Values, double[] r2Values) {
		double secondCandidate;
		// An attenuation of 1 or less would need no positive R1, so R2 is pinned at 1k and R1 at
		// 0.
		if (attenuation <= 1.0) {
			r2Nominal = 1.0E3;
			r2 = ESeries.roundToSeries(1.0E3, tolerances);
			secondCandidate = 0.0;
			r1Nominal = 0.0;
		} else {
			// Otherwise the first result of findBestApproximations for ratio attenuation - 1
			// around a 1k base supplies R2 as the base, plus R1's ideal and series values.
			SolveResult result = (SolveResult) findBestApproximations(attenuation - 1.0, 1.0E3, tolerances).get(0);
			r2 = result.baseValue;
			r2Nominal = r2;
			r1Nominal = result.idealValue;
			secondCandidate = result.seriesValue;
		}
		// Both branches meet here, so r1 is assigned exactly once.
		r1 = secondCandidate;
	}

	@Override
	public void compute(double[] tolerances, double[] r1Values, double[] r2Values) {
		// Rounds both nominals again with the given series; the nominals themselves stay
		// unchanged.
		r1 = ESeries.roundToSeries(r1Nominal, tolerances);
		r2 = ESeries.roundToSeries(r2Nominal, tolerances);
	}

	@Override
	public void load(EntryMap entries) throws InvalidValueException {
		attenuation = entries.getValidated("Att");
		// Each load resets Vin to 1, so the Vout shown afterwards equals 1/attenuation.
		inputVoltage = 1.0;
	}

	@Override
	public Map createMap(Object entryName, Object text) {
		// Editing one field rewrites only the other one; a non-positive or unparsable linear value
		// returns an empty dB text.
		if (entryName.equals("Att")) {
			HashMap result = new HashMap();
			try {
				double linear = ValueFormatter.parseValue(text.toString());
				if (linear > 0.0) {
					double dbValue = ValueFormatter.linearToDb(linear);
					result.put("AttDb", ValueFormatter.formatPlain(dbValue));
					return result;
				}
			} catch (NumberFormatException ignored) {
				// an unparsable attenuation clears the dB field
			}
			result.put("AttDb", "");
			return result;
		}
		if (entryName.equals("AttDb")) {
			HashMap result = new HashMap();
			try {
				double db = ValueFormatter.parseValue(text.toString());
				// Only 0 dB or more is converted back, which maps to a linear value of at least 1;
				// for example 20 dB gives 10.
				if (db >= 0.0) {
					result.put("Att", ValueFormatter.formatPlain(ValueFormatter.dbToLinear(db)));
					return result;
				}
			} catch (NumberFormatException ignored) {
				// an unparsable dB value clears the attenuation field
			}
			result.put("Att", "");
			return result;
		}
		// Any other entry name yields null, meaning there is no linked field to update.
		return null;
	}
}
