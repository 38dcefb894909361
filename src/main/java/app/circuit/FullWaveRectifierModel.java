/*
 * Models an active full-wave rectifier built from two op-amps, two diodes and five resistors,
 * whose output ratio is R2 divided by R1. The user enters a gain, either linear or in dB.
 * createMap keeps those two fields in step, and load reads the linear value. The model stores only
 * two resistor values. R3, R4 and R5 always report and accept R2's values, so the tables show just
 * R1 and R2. calculate picks a pair from a series using a 100 kΩ reference. solve pins one
 * resistor and derives the other from the gain. setValue stores a value as given, and compute
 * rounds both nominals to a series.
 */
package app.circuit;

import com.garsavio.resistors.R;
import com.garsavio.resistors.TheApp;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.resistor.DataEntry;
import app.resistor.EntryMap;
import app.resistor.InvalidValueException;
import app.resistor.OutputVariable;
import app.resistor.ESeries;
import app.resistor.SeriesTable;
import app.resistor.SolveResult;
import app.resistor.ValueFormatter;
import app.schematic.Composite;
import app.schematic.DrawItem;
import app.schematic.Junction;
import app.schematic.Line;
import app.schematic.TextItem;

/**
 * R3–R5 have no fields of their own, so editing any of R2–R5 changes all four.
 */
final class FullWaveRectifierModel extends SeriesTable {
    /**
     * Each Nominal field holds the ideal value and each Actual field holds the value actually used,
     * which may be rounded to the series. -1 means not computed yet.
     */
    private double gain;
    private double r1Actual;
    private double r1Nominal;
    private double r2Actual;
    private double r2Nominal;

    /**
     * The two entries give the same gain two ways. Gain accepts 0.001 to 1000000 with default "1",
     * and GainDb accepts −60 to 120 with default "0".
     */
    FullWaveRectifierModel(Enum<?> type) {
        super(type);
        this.gain = 0.0d;
        this.r1Nominal = -1.0d;
        this.r2Nominal = -1.0d;
        this.r1Actual = -1.0d;
        this.r2Actual = -1.0d;
        AbstractMap inputs = getInputs();
        inputs.put("Gain", new DataEntry(3, R.string.gain, "1", 0.001d, 1000000.0d));
        inputs.put("GainDb", new DataEntry(3, R.string.gain_db, "0", -60.0d, 120.0d));
    }

    /**
     * Returns a new list on each call. Coordinates are in drawing units. The label- and
     * dim-coloured lines at y 210 are drawn under the left input end (x 0–125) and the right
     * output end (x 600–725).
     */
    static ArrayList buildComponents() {
        ArrayList arrayList = new ArrayList<>();
        arrayList.add(new Composite(225.0f, 125.0f, DrawItem.amplifierSymbol, "U1", 40.0f, -10.0f, 40.0f, -100.0f));
        arrayList.add(new Composite(525.0f, 75.0f, DrawItem.amplifierSymbol, "U2", 40.0f, -10.0f, 40.0f, -100.0f));
        arrayList.add(new Composite(75.0f, 150.0f, DrawItem.resistorSymbol, "R1", 0.0f, 20.0f, 0.0f, -35.0f));
        arrayList.add(new Composite(300.0f, 150.0f, DrawItem.resistorSymbol, "R2", -20.0f, 20.0f, 20.0f, 20.0f));
        arrayList.add(new Composite(300.0f, 0.0f, DrawItem.resistorSymbol, "R3", -20.0f, -35.0f, 20.0f, -35.0f));
        arrayList.add(new Composite(400.0f, 150.0f, DrawItem.resistorSymbol, "R4", 0.0f, 20.0f, 40.0f, 20.0f));
        arrayList.add(new Composite(600.0f, 150.0f, DrawItem.resistorSymbol, "R5", 0.0f, 20.0f, 0.0f, -35.0f));
        arrayList.add(new Composite(375.0f, 125.0f, DrawItem.diodeSymbol, "D1", 30.0f, -20.0f, 30.0f, -40.0f));
        arrayList.add(new Composite(375.0f, 50.0f, DrawItem.diodeSymbol, "D2", 30.0f, -20.0f, 30.0f, -40.0f));
        arrayList.add(new Composite(175.0f, 50.0f, DrawItem.triangleGroundSymbol));
        arrayList.add(new Line(new float[]{0.0f, 50.0f}, new float[]{150.0f, 150.0f}));
        arrayList.add(new Line(new float[]{300.0f, 150.0f, 150.0f, 275.0f}, new float[]{0.0f, 0.0f, 150.0f, 150.0f}));
        arrayList.add(new Line(new float[]{150.0f, 175.0f}, new float[]{100.0f, 100.0f}));
        arrayList.add(new Line(new float[]{475.0f, 475.0f, 575.0f}, new float[]{50.0f, 150.0f, 150.0f}));
        arrayList.add(new Line(new float[]{375.0f, 475.0f}, new float[]{0.0f, 0.0f}));
        arrayList.add(new Line(new float[]{675.0f, 675.0f, 725.0f}, new float[]{25.0f, 150.0f, 150.0f}));
        arrayList.add(new Junction(150.0f, 100.0f));
        arrayList.add(new Junction(150.0f, 150.0f));
        arrayList.add(new Junction(375.0f, 150.0f));
        arrayList.add(new Junction(375.0f, 75.0f));
        arrayList.add(new Junction(375.0f, 0.0f));
        arrayList.add(new Junction(475.0f, 150.0f));
        arrayList.add(new Junction(675.0f, 150.0f));
        arrayList.add(new Line(DrawItem.labelColor, new float[]{0.0f, 125.0f}, new float[]{210.0f, 210.0f}));
        arrayList.add(new Line(DrawItem.dimColor, new float[]{25.0f, 35.0f, 55.0f, 75.0f, 95.0f, 105.0f}, new float[]{210.0f, 230.0f, 190.0f, 230.0f, 190.0f, 210.0f}));
        arrayList.add(new Line(DrawItem.labelColor, new float[]{600.0f, 725.0f}, new float[]{210.0f, 210.0f}));
        arrayList.add(new Line(DrawItem.dimColor, new float[]{625.0f, 635.0f, 645.0f, 655.0f, 665.0f, 675.0f, 685.0f, 695.0f, 705.0f}, new float[]{210.0f, 230.0f, 210.0f, 230.0f, 210.0f, 230.0f, 210.0f, 230.0f, 210.0f}));
        arrayList.add(new TextItem("Gain", 75.0f, -60.0f));
        return arrayList;
    }

    /**
     * Uses the actual values, so the shown gain reflects any rounding. For example, R1 = 10 kΩ and
     * R2 = 22 kΩ give 2.2. Before anything is computed, both fields are −1 and the ratio is 1.
     */
    private double computeOutputRatio() {
        return this.r2Actual / this.r1Actual;
    }

    /**
     * Fills the gain_formula resource with the plain ratio and the same ratio converted to dB.
     */
    private String gainDbLabel() {
        double ratio = computeOutputRatio();
        return TheApp.getFormattedResourceString(R.string.gain_formula, ValueFormatter.formatPlain(ratio), ValueFormatter.formatGain(ValueFormatter.linearToDb(ratio)));
    }

    // Keeps the linear gain and the gain in dB in step with each other.
    @Override
    public final Map createMap(Object key, Object value) {
        // Returns the text to put into the linked field, or null for any key that has no partner.
        HashMap map;
        if (key.equals("Gain")) {
            map = new HashMap<>();
            try {
                double gainValue = ValueFormatter.parseValue(value.toString());
                // A gain of zero or less has no dB value, so GainDb is cleared rather than given a
                // number.
                if (value != null && gainValue > 0.0d) {
                    map.put("GainDb", ValueFormatter.formatPlain(ValueFormatter.linearToDb(gainValue)));
                } else {
                    map.put("GainDb", "");
                }
            } catch (NumberFormatException e) {
                map.put("GainDb", "");
            }
        } else {
            // Any other key has no linked field.
            if (!key.equals("GainDb")) {
                return null;
            }
            map = new HashMap();
            try {
                // Every parsable dB value maps to a positive linear gain, so only a parse failure
                // clears Gain.
                map.put("Gain", ValueFormatter.formatPlain(ValueFormatter.dbToLinear(ValueFormatter.parseValue(value.toString()))));
            } catch (NumberFormatException e) {
                map.put("Gain", "");
            }
        }
        return map;
    }

    @Override
    public final float[][] getMatrix() {
        return new float[][]{new float[]{1.0f, 1.0f}};
    }

    /**
     * Maps a schematic label to its output row. Op-amps become text-only rows of kind 47. R2–R5
     * all resolve to R2's values, and any other label gives null.
     */
    @Override
    public final OutputVariable findComponent(String name, boolean flag) {
        switch (name) {
            case "U1":
            case "U2":
                return new OutputVariable(this, name, 47, TheApp.getResourceString(R.string.op_amp));
            case "R1":
                return new OutputVariable(this, name, 1, this.r1Nominal, this.r1Actual);
            case "R2":
            case "R3":
            case "R4":
            case "R5":
                return new OutputVariable(this, name, 1, this.r2Nominal, this.r2Actual);
            default:
                return null;
        }
    }

    /**
     * Builds the table for the entered gain over one decade of reference values. A start of 1000
     * spans 1000 to 10000.
     */
    @Override
    public final ArrayList computeSeries(double start, double[] series) {
        return SeriesTable.buildTable(this.gain, start, start * 10.0d, ValueFormatter::formatResistanceShort, series);
    }

    /**
     * Uses the schematic drawing as the base rows, rebuilt on each call.
     */
    @Override
    public final ArrayList getBaseRows(boolean flag) {
        return buildComponents();
    }

    /**
     * Rows come in a fixed order: R1, then R2–R5 carrying identical values, then the op-amps, and
     * last the computed gain label as a kind −49 row.
     */
    @Override
    public final ArrayList getComponents(boolean flag) {
        ArrayList<OutputVariable> arrayList = new ArrayList<>();
        arrayList.add(new OutputVariable(this, "R1", 1, this.r1Nominal, this.r1Actual));
        arrayList.add(new OutputVariable(this, "R2", 1, this.r2Nominal, this.r2Actual));
        arrayList.add(new OutputVariable(this, "R3", 1, this.r2Nominal, this.r2Actual));
        arrayList.add(new OutputVariable(this, "R4", 1, this.r2Nominal, this.r2Actual));
        arrayList.add(new OutputVariable(this, "R5", 1, this.r2Nominal, this.r2Actual));
        arrayList.add(new OutputVariable(this, "U1", 47, TheApp.getResourceString(R.string.op_amp)));
        arrayList.add(new OutputVariable(this, "U2", 47, TheApp.getResourceString(R.string.op_amp)));
        arrayList.add(new OutputVariable(this, "Gain", -49, gainDbLabel()));
        return arrayList;
    }

    /**
     * Two columns are enough because R3–R5 repeat R2.
     */
    @Override
    public final String[] getHeaders() {
        return new String[]{"R1", "R2"};
    }

    @Override
    public final void calculate(double[] series, double[] second, double[] third) {
        // With no series, exact values are used. For a gain of 2.5 this gives R1 = 100 kΩ and R2 =
        // 250 kΩ, and nominal equals actual.
        if (series == null) {
            this.r1Actual = 100000.0d;
            this.r2Actual = 100000.0d * this.gain;
            this.r1Nominal = 100000.0d;
            this.r2Nominal = this.gain * 100000.0d;
            return;
        }
        // Takes the first approximation with 100 kΩ as the reference. R1 is kept exact; R2's ideal
        // value is its nominal and the series value is the one used.
        SolveResult solveResult = (SolveResult) SeriesTable.findBestApproximations(this.gain, 100000.0d, series).get(0);
        double r1 = solveResult.baseValue;
        this.r1Actual = r1;
        this.r1Nominal = r1;
        this.r2Nominal = solveResult.idealValue;
        this.r2Actual = solveResult.seriesValue;
    }

    /**
     * Values of zero or less are rejected with a localised message. Accepted values are stored
     * unrounded as both nominal and actual. Names other than R1–R5 are ignored.
     */
    @Override
    public final void setValue(String name, double value) throws InvalidValueException {
        if (value <= 0.0d) {
            throw new InvalidValueException(TheApp.getFormattedResourceString(R.string.positive_value, name, ValueFormatter.formatResistanceShort(value)));
        }
        switch (name) {
            case "R1":
                this.r1Nominal = value;
                this.r1Actual = value;
                break;
            case "R2":
            case "R3":
            case "R4":
            case "R5":
                this.r2Nominal = value;
                this.r2Actual = value;
                break;
        }
    }

    /**
     * Rounds the two nominals separately, so the resulting R2/R1 can differ from the entered gain.
     */
    @Override
    public final void compute(double[] series, double[] second, double[] third) {
        this.r1Actual = ESeries.roundToSeries(this.r1Nominal, series);
        this.r2Actual = ESeries.roundToSeries(this.r2Nominal, series);
    }

    /**
     * Only the linear gain is read; GainDb reaches the model only through createMap updating Gain.
     * Any InvalidValueException goes to the caller.
     */
    @Override
    public final void load(EntryMap entryMap) throws InvalidValueException {
        this.gain = entryMap.getValidated("Gain");
    }

    /**
     * The resistor the user named keeps its exact value and only the derived one is rounded. With
     * gain 2, R1 = 10 kΩ gives an R2 nominal of 20 kΩ, rounded in the series. R2 = 47 kΩ gives an
     * R1 nominal of 23.5 kΩ, rounded. An unknown name returns after the positivity check with
     * nothing changed.
     */
    @Override
    public final void solve(String name, double value, double[] series, double[] second, double[] third) throws InvalidValueException {
        double r2Value;
        if (value <= 0.0d) {
            throw new InvalidValueException(TheApp.getFormattedResourceString(R.string.positive_value, name, ValueFormatter.formatResistanceShort(value)));
        }
        switch (name) {
            case "R1":
                this.r1Nominal = value;
                this.r2Nominal = this.gain * value;
                this.r1Actual = value;
                r2Value = ESeries.roundToSeries(this.gain * value, series);
                break;
            case "R2":
            case "R3":
            case "R4":
            case "R5":
                this.r2Nominal = value;
                this.r1Nominal = value / this.gain;
                this.r1Actual = ESeries.roundToSeries(this.r1Nominal, series);
                r2Value = this.r2Nominal;
                break;
            default:
                return;
        }
        // Both branches leave R2's actual value in r2Value, so it is assigned once here.
        this.r2Actual = r2Value;
    }
}
