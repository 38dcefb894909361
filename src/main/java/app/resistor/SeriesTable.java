/*
 * Base of a component model that owns its inputs in an EntryMap and exposes results as
 * OutputVariable lists for an analysis screen and a design screen. Subclasses supply solving, base
 * drawing rows and components; getRows joins them by pushing each result's text into the drawing
 * item of the same name through applyValues. Two static helpers search E-series tables: buildTable
 * lists series values with their nearest available values and deviation, and
 * findBestApproximations keeps only the combinations with the smallest relative error.
 */
package app.resistor;

import app.schematic.Composite;
import app.schematic.DrawItem;
import app.schematic.TextItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public abstract class SeriesTable implements Serializable {

    /**
     * Returned directly by getInputs, so callers edit this map in place.
     */
    private final EntryMap inputs = new EntryMap();

    public final Enum type;

    /**
     * Defaults 3 and 1; setPrecisions caps both at 4.
     */
    private int precision = 3;
    private int altPrecision = 1;

    public SeriesTable(Enum type) {
        this.type = type;
    }

    /**
     * Builds rows of {series value, nearest available value, deviation in percent} for each series
     * value from the cursor up to maxValue. Returns an empty list when the ratio or minValue is
     * zero or negative.
     */
    protected static ArrayList buildTable(double ratio, double minValue, double maxValue, NumberFormatter formatter, final double[] values) {
		ArrayList ret = new ArrayList();
		// Guards against zero or negative scaling, which would make the deviation division
		// meaningless.
		if (Double.compare(ratio, 0) <= 0 || Double.compare(minValue, 0) <= 0)
			return ret;
		double e3, v;
		double[] vp = new double[2];
        ESeries.SeriesCursor sc = ESeries.cursorAtOrBelow(minValue, values);
        int n;
		// Each next call yields the following series value; the loop includes maxValue itself and
		// stops at the first value above it.
		while (Double.compare((e3 = sc.next()), maxValue) <= 0) {
			v = e3 * ratio;

            // nearestSeriesValues fills vp and returns how many entries it filled; the inner loop
            // walks them from the last index down to 0, one row each.
            n = ESeries.nearestSeriesValues(v, values, vp);
            do {
                n--;
				// For e3 4.7 and ratio 2 the target is 9.4; a nearest value of 10 gives 100 * (10
				// / 9.4 - 1), shown as 6.38 %.
				ret.add(new String[]{
					formatter.format(e3),
                    formatter.format(vp[n]),
                    ValueFormatter.formatPercent(100 * (vp[n]/v - 1))
				});
			} while (n > 0);

		}
		return ret;
	}

    /**
     * Находит ближайшие номиналы ряда для произведений целевого значения на множители ряда
     * и оставляет только варианты с наименьшей относительной погрешностью.
     *
     * @param workValue   целевое значение
     * @param minStartPower10   начальное значение для курсора ряда
     * @param variants   массив доступных номиналов
     * @return список вариантов с минимальной погрешностью
     */
    protected static ArrayList findBestApproximations(double workValue, final double minStartPower10, final double[] variants) {

        ArrayList matches = new ArrayList(2);

        double e3, v;
        double[] vp = new double[2];
        int n;
        double precision;
        double minPrecision = Double.MAX_VALUE;
        // Starts the cursor at or above minStartPower10; each series value becomes a multiplier of
        // workValue.
        final ESeries.SeriesCursor sc = ESeries.cursorAtOrAbove(minStartPower10, variants);

        // A do-while, so the starting cursor position is examined before advance is first called.
        do {
            e3 = sc.current();
            v = e3 * workValue;

            n = ESeries.nearestSeriesValues(v, variants, vp);
            do {
                n--;
                // Relative error of the available value against the target, sign dropped: 10
                // against 9.4 gives about 0.0638.
                precision = Math.abs(vp[n]/v - 1);
                // A worse error skips the candidate; continue in a do-while still evaluates n > 0,
                // so the remaining candidates are checked.
                if (Double.compare(precision, minPrecision) > 0) {
                    continue;
                }
                // A strictly smaller error discards earlier matches; an equal one is appended, so
                // ties are all kept. Errors 0.02, 0.01, 0.01 leave the two 0.01 results.
                if (Double.compare(precision, minPrecision) < 0) {
                    matches.clear();
                    minPrecision = precision;
                }
                matches.add(new SolveResult(v, vp[n], e3, precision));
            } while (n > 0);
        }
        while (sc.advance());

        return matches;
    }

    /**
     * rows must hold DrawItem objects, or the cast fails. Every output whose name matches is
     * applied in list order: composites receive summary rows, text items receive compact text.
     */
    public static void applyValues(ArrayList rows, ArrayList outputs) {
        DrawItem component;
        Composite cmp;
        TextItem txt;
        OutputVariable output;
        for (Object obj : rows) {
            if ((component = (DrawItem) obj) instanceof Composite) {
                cmp = (Composite) component;
                for (Object out : outputs) {
                    if ((output = (OutputVariable) out).name.equals(cmp.getName())) {
                        cmp.setProperties(output.getSummaryRows());
                    }
                }
            } else if (component instanceof TextItem) {
                txt = (TextItem) component;
                for (Object out : outputs) {
                    if ((output = (OutputVariable) out).name.equals(txt.label)) {
                        txt.setText(output.formatAlternate());
                    }
                }
            }
        }

    }

    @Override
    public String toString() {
        return type.toString();
    }

    public Map createMap(Object key, Object text) {
        // Returns null in this base class.
        return null;
    }

    public abstract void solve(String key, double value, double[] series, double[] second, double[] third) throws InvalidValueException;

    public final EntryMap getInputs() {
        return inputs;
    }

    public abstract void compute(double[] series, double[] second, double[] third);

    public final int getPrecision() {
        return precision;
    }

    public abstract void calculate(double[] series, double[] second, double[] third);

    public abstract void load(EntryMap table) throws InvalidValueException;

    public abstract ArrayList computeSeries(double start, double[] series);

    /**
     * The base rows are filled with values from the components of the same screen: analysis is
     * true on the analysis screen and false on the design screen.
     */
    public final ArrayList getRows(boolean analysis) {
        // Base rows and components come from the same screen flag, so names on one screen are
        // matched only with results of that screen.
        ArrayList arrayList = getBaseRows(analysis);
        applyValues(arrayList, getComponents(analysis));
        return arrayList;
    }

    public abstract ArrayList getBaseRows(boolean analysis);

    public abstract String[] getHeaders();

    public abstract float[][] getMatrix();

    public abstract void setValue(String key, double value) throws InvalidValueException;

    public abstract OutputVariable findComponent(String key, boolean analysis);

    public abstract ArrayList getComponents(boolean analysis);

    /**
     * A negative argument leaves that precision unchanged and larger ones are capped at 4:
     * setPrecisions(6, -1) sets precision to 4 and keeps altPrecision.
     */
    public final void setPrecisions(int standard, int alt) {
        if (standard >= 0)
            precision = Math.min(4, standard);
        if (alt >= 0)
            altPrecision = Math.min(4, alt);
    }


}
