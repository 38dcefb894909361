/*
 * Searches a resistor series for two values whose sum comes within a percentage tolerance of a
 * target resistance, and lets the user fix one resistor and solve for the other. load stores the
 * target and tolerance, and it must run before calculate or computeSeries, since both call
 * findPairs with them. calculate keeps the best pair, computeSeries lists every pair as table
 * rows, and setValue, solve and compute edit the four resistor fields. getComponents reports those
 * fields with the achieved sum and its error.
 */
package app.circuit;

import com.garsavio.resistors.R;
import com.garsavio.resistors.TheApp;

import java.util.ArrayList;
import java.util.Collections;

import app.resistor.DataEntry;
import app.resistor.ESeries;
import app.resistor.EntryMap;
import app.resistor.InvalidValueException;
import app.resistor.OutputVariable;
import app.resistor.SeriesTable;
import app.resistor.ValueFormatter;
import app.schematic.Composite;
import app.schematic.DrawItem;
import app.schematic.Junction;
import app.schematic.Line;
import app.schematic.TextItem;

/**
 * Given resistance to find expressed as series of R1 and R2, find R1 and R2 so that
 * R1 + R2 = R with the given tolerance.
 */
final class SeriesPairFinder extends SeriesTable {
	/**
	 * Set only by load; tolerance is a fraction, so the 1 % default is stored as 0.01.
	 */
	private double targetValue = 0.0;
	private double tolerance   = 0.0;
	
	/**
	 * The value -1 means unset; calculate falls back to it when no pair fits, and seriesResistance
	 * treats values at or below zero as unset.
	 */
	private double r1Nominal  = -1.0;
	private double r2Nominal  = -1.0;
	private double r1Value    = -1.0;
	private double r2Value    = -1.0;
	
	SeriesPairFinder (Enum type) {
		super (type);
		
		getInputs ().put ("R",    new DataEntry (3, 
				R.string.r_target_resistance, "17000", 0.01, 1E08));
		getInputs ().put ("D", new DataEntry (3, 
				R.string.r_tolerance, "1", 0.01, 5.0 ));
	}
	
	/**
	 * Stacks R1 above R2 to the right of R, with junctions at the outer ends of the stack;
	 * getBaseRows adds the arrow and label.
	 */
	static ArrayList buildDiagram () {
		final ArrayList diagram = new ArrayList ();
		// schematic diagram
		// R, R1, R2 resistors
		diagram.add (new Composite (
				25f, 125f, DrawItem.verticalResistorSymbol, "R", 20f, -25f, 20f, -45f));
		diagram.add (new Composite (
				200f, 175f, DrawItem.verticalResistorSymbol, "R1", 20f, -25f, 20f, -45f));
		diagram.add (new Composite (
				200f, 75f, DrawItem.verticalResistorSymbol, "R2", 20f, -25f, 20f, -45f));
		// junction points
		diagram.add (new Junction (25, 50));
		diagram.add (new Junction (25, 150));
		diagram.add (new Junction (200, 0));
		diagram.add (new Junction (200, 200));
		return diagram;
	}
	
	/**
	 * One pair within tolerance, with its signed error in percent; the natural order puts the best
	 * pair first.
	 */
	private static final class Candidate implements Comparable {

		private final double total;
		private final double first;
		private final double second;
		private final double errorPercent;

		private Candidate (final double total, 
				final double first, final double second, final double errorPercent) {
			this.total        = total;
			this.first        = first;
			this.second       = second;
			this.errorPercent = errorPercent;
		}
		
		@Override
		public int compareTo (final Object o) {
			return compareByError ((Candidate) o);
		}
		
		/**
		 * Compares to another candidate.
		 * @return negative, zero, or positive number if the receiver object has
		 * a smaller, the same, or a larger absolute error than the given other
		 * object, respectively; ties are ordered by the difference of the two values
		 */
		public final int compareByError (final Candidate o) {
			// compare by error
			int result = Double.compare (Math.abs (errorPercent), Math.abs (o.errorPercent));
			// On equal error, the pair with the closer values sorts first, so balanced pairs come
			// before lopsided ones.
			if (result == 0) {
				// difference between first and second
				result = Double.compare (Math.abs (first - second), Math.abs (o.first - o.second));
			}
			return result;
		}
	}
	
	/**
	 * Walks the series downward from the target, taking each value as R2, looking up the series
	 * values nearest to the remainder R - R2 as R1, and keeping each sum within delta.
	 */
	private ArrayList findPairs (final double targetResistance, final double tolerance, 
			final double [] lookup) {
		final ArrayList result = new ArrayList (8);
		// Absolute window, e.g. 17000 * 0.01 = 170 ohms.
		final double delta = targetResistance * tolerance;
		// Below R/2 the remainder would exceed R2, so the pairs found would only repeat earlier
		// ones with their roles swapped.
		final double range = targetResistance / 2;
		double [] minusValues = new double [2];
		// walk down the series from the target, pairing each value with the
		// series values nearest to the remainder R - R2
		for (ESeries.SeriesCursor iter = ESeries.cursorBelow (targetResistance, lookup); ;) {
			final double r2 = iter.previous ();
			// E.g. R = 17000 and R2 = 15000 give a remainder of 2000; a 2000 neighbour sums
			// exactly and has zero error.
			int counter = ESeries.nearestSeriesValues (targetResistance - r2, lookup, minusValues);
			// Checks each filled neighbour, from the highest index down to 0.
			do {
				final double r1 = minusValues [--counter];
				final double totalResistance = r1 + r2;
				final double d = totalResistance - targetResistance;
				if (Math.abs (d) <= delta) {
					result.add (new Candidate (totalResistance, r1, r2, 100 * (d / targetResistance)));
				}
			} while (counter > 0);
			// Checked after processing, so the first R2 at or below R/2 is still tried.
			if (r2 <= range) break;
		}
		// Best pair at index 0, by smallest absolute error and then smallest spread.
		Collections.sort (result);
		return result;
	}
	
	// derived values
	
	private double seriesResistance () {
		// Falls back to the target while a resistor is unset, so the reported error is zero.
		return r1Value <= 0 || r2Value <= 0 
				? targetValue
				: r1Value + r2Value;
	}
	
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
		result.add (new OutputVariable (this, "R",  1, targetValue, seriesResistance ()));
		result.add (new OutputVariable (this, "R1", 1, r1Nominal, r1Value));
		result.add (new OutputVariable (this, "R2", 1, r2Nominal, r2Value));
		if (!ui) {
			// E.g. 16900 / 17000 - 1 ≈ -0.00588, shown as about -0.59 %.
			final double resultTolerance = seriesResistance () / targetValue - 1;
			final String text = TheApp.getFormattedResourceString (R.string.r_tolerance_error, 
					ValueFormatter.formatPercent (resultTolerance * 100));
			result.add (new OutputVariable (this, "D", -49, text));
		}
		return result;
	}
	
	@Override
	public final float [][] getMatrix () {
		return new float [][] { { 2, 1 } };
	}
	
	@Override
	public final ArrayList computeSeries (final double startValue, 
			final double [] lookup) {
		final ArrayList pairs = findPairs (targetValue, tolerance, lookup);
		// No pair within tolerance gives an empty table.
		if (pairs.isEmpty ()) return new ArrayList (0);
		final ArrayList result = new ArrayList ();
		for (Object iter : pairs) {
			final Candidate c = (Candidate) iter;
			result.add (new String [] {
					ValueFormatter.formatResistanceShort (c.first), 
					ValueFormatter.formatResistanceShort (c.second), 
					ValueFormatter.formatPercent (c.errorPercent)
			} );
		}
		return result;
	}
	
	@Override
	public final ArrayList getBaseRows (final boolean ui) {
		final ArrayList diagram = buildDiagram ();
		if (ui) {
			// arrow between R and the resistor pair
			diagram.add (new Line (
					new float [] { 100, 150 }, 
					new float [] { 125, 125 } ));
			diagram.add (new Line (
					new float [] { 125, 100, 125 }, 
					new float [] { 100, 125, 150 } ));
		} else {
			// arrow between R and the resistor pair
			diagram.add (new Line (
					new float [] { 100, 150 }, 
					new float [] { 125, 125 } ));
			diagram.add (new Line (
					new float [] { 125, 150, 125 }, 
					new float [] { 100, 125, 150 } ));
			// tolerance label
			diagram.add (new TextItem ("D", 0, 0));
		}
		return diagram;
	}
	
	@Override
	public final String [] getHeaders () {
		return new String [] { "R1", "R2" };
	}
	
	@Override
	public final void calculate (double [] lookup, double [] coarse, double [] fine) {
		final ArrayList pairs = findPairs (targetValue, tolerance, lookup);
		// Clears any earlier result, so a failed search leaves both resistors at -1.
		r1Nominal = r2Nominal = -1;
		r1Value = -1;
		if (!pairs.isEmpty ()) {
			final Candidate first = (Candidate) pairs.get (0);
			// Series values found by the search are used as they are, so nominal equals value.
			r1Nominal = r1Value = first.first;
			r2Nominal = first.second;
		}
		r2Value = r2Nominal;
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
				// The partner R - R1 must stay positive, so R1 has to be below the target.
				if (value >= targetValue) {
					throw new InvalidValueException (TheApp.getFormattedResourceString (
							R.string.r_invalid_vs_target, 
							ValueFormatter.formatResistanceShort (targetValue)));
				}
				r1Value = r1Nominal = value;
				// Exact remainder, e.g. R = 17000 and R1 = 15000 give 2000, then rounded to the
				// coarse series.
				r2Nominal = targetValue - value;
				r2Value   = ESeries.roundToSeries (r2Nominal, coarse);
				break;
			case "R2":
				if (value >= targetValue) {
					throw new InvalidValueException (TheApp.getFormattedResourceString (
							R.string.r_invalid_vs_target, 
							ValueFormatter.formatResistanceShort (targetValue)));
				}
				r2Nominal  = r2Value = value;
				r1Nominal = targetValue - value;
				r1Value = ESeries.roundToSeries (r1Nominal, coarse);
		}
		return;
	}
	
	@Override
	public final void compute (double [] coarse, double [] serie, double [] fine) {
		// Re-rounds both nominals to the given series; only the coarse list is used.
		r1Value = ESeries.roundToSeries (r1Nominal, coarse);
		r2Value = ESeries.roundToSeries (r2Nominal, coarse);
	}
	
	@Override
	public final void load (EntryMap data) throws InvalidValueException {
		targetValue = data.getValidated ("R");
		// Converts the percent input to a fraction for findPairs.
		tolerance   = data.getValidated ("D") * 0.01;
	}
}
