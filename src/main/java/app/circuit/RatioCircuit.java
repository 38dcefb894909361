/*
 * Models two resistors whose ratio R2 / R1 should equal a requested value. load reads the ratio,
 * and calculate asks SeriesTable.findBestApproximations for the best series pair, with R1 as the
 * base value. solve takes one resistor and derives the other from the ratio, rounding it to the
 * coarse series. compute re-rounds both nominals, and getComponents reports them together with the
 * ratio actually achieved.
 */
package app.circuit;

import com.garsavio.resistors.R;
import com.garsavio.resistors.TheApp;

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
import app.schematic.DrawItem;
import app.schematic.Junction;
import app.schematic.Line;
import app.schematic.TextItem;

/**
 * Circuit with two resistors R1 and R2 chosen so that R2 / R1 equals
 * the requested ratio.
 */
final class RatioCircuit extends SeriesTable {
	/// input variable for this circuit model
	private double ratio       = 0.0;
	/// nominal and series values of the resistors
	private double r1Nominal   = -1.0;
	private double r2Nominal   = -1.0;
	private double r1Value     = -1.0;
	private double r2Value     = -1.0;
	
	RatioCircuit (Enum type) {
		super (type);
		getInputs ().put ("Rat", new DataEntry (3, 
				R.string.r_variable_ratio, "2", 0.001, 1000.0));
	}
	
	/**
	 * Draws R1 and R2 in a row, joined at a junction at (150,150), with lead wires at both ends
	 * and a ratio label above.
	 */
	static ArrayList buildDiagram () {
		final ArrayList diagram = new ArrayList ();
		// schematic diagram
		// R1, R2 resistors
		diagram.add (new Composite (
				75f, 150f, DrawItem.resistorSymbol, "R1", 0f, 20f, 0f, -35f));
		diagram.add (new Composite (
				175f, 150f, DrawItem.resistorSymbol, "R2", 0f, 20f, 0f, -35f));
		// wires
		diagram.add (new Line ( new float [] { 0, 50 }, new float [] { 150, 150 } ));
		diagram.add (new Line ( new float [] { 150, 150 }, new float [] { 100, 150 } ));
		diagram.add (new Line ( new float [] { 250, 300 }, new float [] { 150, 150 } ));
		diagram.add (new Junction (150, 150));
		diagram.add (new TextItem ("Ratio", 150, 50, 2));
		return diagram;
	}
	
	/**
	 * Uses the series values, so it shows the ratio that is built, not the requested one; with
	 * both fields still at -1 it gives 1.
	 */
	private double currentRatio () {
		return r2Value / r1Value;
	}
	
	// derived values
	
	@Override
	public final OutputVariable findComponent (String id, boolean ui) {
		switch (id) {
			case "R1":	return new OutputVariable (this, id,  1, r1Nominal, r1Value);
			case "R2":	return new OutputVariable (this, id,  1, r2Nominal, r2Value);
		}
		return null;
	}
	
	@Override
	public final ArrayList getComponents (final boolean ui) {
		final ArrayList result = new ArrayList ();
		result.add (new OutputVariable (this, "R1", 1, r1Nominal, r1Value));
		result.add (new OutputVariable (this, "R2", 1, r2Nominal, r2Value));
		final String text = TheApp.getFormattedResourceString (R.string.r_ratio_error, 
				ValueFormatter.formatPlain (currentRatio ()));
		result.add (new OutputVariable (this, "Ratio", -49, text));
		return result;
	}
	
	@Override
	public final float [][] getMatrix () {
		return new float [][] { { 1 } };
	}
	
	@Override
	public final ArrayList computeSeries (double startR, double [] lookup) {
		// Passes the ratio with a range from startR up to ten times startR; the rows hold short
		// resistance strings.
		return SeriesTable.buildTable (ratio, startR, startR*10, 
				ValueFormatter::formatResistanceShort, lookup);
	}
	
	@Override
	public final ArrayList getBaseRows (final boolean ui) {
		return buildDiagram ();
	}
	
	@Override
	public final String [] getHeaders () {
		return new String [] { "R1", "R2" };
	}
	
	@Override
	public final void calculate (double [] lookup, double [] coarse, double [] fine) {
		// Only the first approximation is used, which is read here as the best one; 1000.0 is
		// passed through as given.
		final ArrayList result = SeriesTable.findBestApproximations (ratio, 1000.0, lookup);
		final SolveResult values = (SolveResult) result.get (0);
		// R1 is the base value and stays exact, while R2 carries both the ideal value and its
		// series approximation.
		r1Nominal = r1Value = values.baseValue;
		r2Nominal = values.idealValue;
		r2Value   = values.seriesValue;
		return;
	}
	
	@Override
	public final void setValue (String id, double value) 
			throws InvalidValueException {
		if (value <= 0) {
			throw new InvalidValueException (TheApp.getFormattedResourceString (
					R.string.r_invalid_nonpositive, id, 
					ValueFormatter.formatResistanceShort (value)));
		}
		switch (id) {
			case "R1":
				r1Nominal  = r1Value = value;
				break;
			case "R2":
				r2Nominal  = r2Value = value;
		}
		return;
	}
	
	@Override
	public final void solve (String id, double value, double [] coarse, double [] serie, double [] fine) 
			throws InvalidValueException {
		if (value <= 0) {
			throw new InvalidValueException (TheApp.getFormattedResourceString (
					R.string.r_invalid_nonpositive, id, 
					ValueFormatter.formatResistanceShort (value)));
		}
		switch (id) {
			case "R1":
				r1Value = r1Nominal = value;
				// R2 follows from the ratio, e.g. ratio 2 and R1 = 1000 give R2 = 2000 before
				// rounding.
				r2Nominal = value * ratio;
				r2Value   = ESeries.roundToSeries (r2Nominal, coarse);
				break;
			case "R2":
				r2Value = r2Nominal = value;
				// The inverse relation, e.g. ratio 2 and R2 = 3300 give R1 = 1650 before rounding.
				r1Nominal = value / ratio;
				r1Value   = ESeries.roundToSeries (r1Nominal, coarse);
		}
		return;
	}
	
	/**
	 * Rounds the nominal resistances to values of the given series.
	 * @param coarse sorted list of resistor values used for rounding
	 * @param serie not used
	 * @param fine not used
	 */
	@Override
	public final void compute (double [] coarse, double [] serie, double [] fine) {
		r1Value = ESeries.roundToSeries (r1Nominal, coarse);
		r2Value = ESeries.roundToSeries (r2Nominal, coarse);
	}
	
	@Override
	public final void load (EntryMap data) throws InvalidValueException {
		// The ratio is R2 / R1, as used by solve and currentRatio.
		ratio	= data.getValidated ("Rat");
	}
}
