/*
 * Holds one immutable candidate from SeriesTable.findBestApproximations; all four fields are final
 * and set only by the constructor.
 */
package app.resistor;

/**
 * One candidate of SeriesTable.findBestApproximations: the ideal value, the series value nearest
 * to it, the series base value it was made from, and the relative error between the first two.
 */
public final class SolveResult {

    public final double idealValue;

    public final double seriesValue;

    public final double baseValue;

    public final double error;

    public SolveResult(double idealValue, double seriesValue, double baseValue, double error) {
        this.idealValue = idealValue;
        this.seriesValue = seriesValue;
        this.baseValue = baseValue;
        this.error = error;
    }
}
