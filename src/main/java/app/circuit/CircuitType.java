/*
 * Lists the circuit kinds the app can handle. Each constant supplies two factories. createModel
 * returns a new SeriesTable subclass that is handed the constant itself. createComponents returns
 * that class's static list of schematic drawing items. The display name is looked up from a string
 * resource once, when the constant is built, and toString returns it, so a constant can be shown
 * directly wherever a label is needed.
 */
package app.circuit;

import com.garsavio.resistors.R;
import com.garsavio.resistors.TheApp;

import java.util.ArrayList;

import app.resistor.SeriesTable;

/**
 * Every constant overrides both abstract factories, so adding a circuit needs a model class and a
 * static builder for its drawing.
 */
public enum CircuitType {
    /**
     * The model gets this constant as its type, which lets it report which circuit it belongs to.
     */
    ResToParallel(R.string.circuit_res_to_parallel) {
        @Override // app.circuit.CircuitType
        public final SeriesTable createModel() {
            return new ParallelPairFinder(this);
        }

        @Override // app.circuit.CircuitType
        public final ArrayList createComponents() {
            return ParallelPairFinder.buildDiagram();
        }
    },
    ResToSeries(R.string.circuit_res_to_series) {
        @Override // app.circuit.CircuitType
        public final SeriesTable createModel() {
            return new SeriesPairFinder(this);
        }

        @Override // app.circuit.CircuitType
        public final ArrayList createComponents() {
            return SeriesPairFinder.buildDiagram();
        }
    },
    Divider(R.string.circuit_divider) {
        @Override // app.circuit.CircuitType
        public final SeriesTable createModel() {
            return new Attenuator(this);
        }

        @Override // app.circuit.CircuitType
        public final ArrayList createComponents() {
            return Attenuator.buildComponents();
        }
    },
    Ratio(R.string.circuit_ratio) {
        @Override // app.circuit.CircuitType
        public final SeriesTable createModel() {
            return new RatioCircuit(this);
        }

        @Override // app.circuit.CircuitType
        public final ArrayList createComponents() {
            return RatioCircuit.buildDiagram();
        }
    },
    InvAmp(R.string.circuit_inv_amp) {
        @Override // app.circuit.CircuitType
        public final SeriesTable createModel() {
            return new InvertingAmp(this);
        }

        @Override // app.circuit.CircuitType
        public final ArrayList createComponents() {
            return InvertingAmp.buildComponents();
        }
    },
    NonInvAmp(R.string.circuit_noninv_amp) {
        @Override // app.circuit.CircuitType
        public final SeriesTable createModel() {
            return new NonInvertingAmp2(this);
        }

        @Override // app.circuit.CircuitType
        public final ArrayList createComponents() {
            return NonInvertingAmp2.buildComponents();
        }
    },
    /**
     * This constant is backed by NonInvertingAmp and its buildParts drawing, as written here.
     */
    FullyDiffAmp(R.string.circuit_fully_diff_amp) {
        @Override // app.circuit.CircuitType
        public final SeriesTable createModel() {
            return new NonInvertingAmp(this);
        }

        @Override // app.circuit.CircuitType
        public final ArrayList createComponents() {
            return NonInvertingAmp.buildParts();
        }
    },
    DiffAmp(R.string.circuit_diff_amp) {
        @Override // app.circuit.CircuitType
        public final SeriesTable createModel() {
            return new DiffAmp(this);
        }

        // Qualified because the enum constant of the same name hides the class here.
        @Override // app.circuit.CircuitType
        public final ArrayList createComponents() {
            return app.circuit.DiffAmp.buildParts();
        }
    },
    ActiveFullWaveRectifier(R.string.circuit_full_wave_rectifier) {
        @Override // app.circuit.CircuitType
        public final SeriesTable createModel() {
            return new FullWaveRectifierModel(this);
        }

        @Override // app.circuit.CircuitType
        public final ArrayList createComponents() {
            return FullWaveRectifierModel.buildComponents();
        }
    },
    FeedbackResistorDivider(R.string.circuit_feedback_divider) {
        @Override // app.circuit.CircuitType
        public final SeriesTable createModel() {
            return new FeedbackRegulator(this);
        }

        @Override // app.circuit.CircuitType
        public final ArrayList createComponents() {
            return FeedbackRegulator.buildParts();
        }
    };

    /**
     * Resolved through TheApp in the constructor, so the text is fixed when the enum class is
     * first initialised and does not follow later resource changes.
     */
    private final String displayName;

    /**
     * Hard-coded to the last constant, giving 9 for the ten constants above. A constant added
     * after FeedbackResistorDivider must be reflected here.
     */
    public static int lastIndex() {
        return FeedbackResistorDivider.ordinal();
    }

    /**
     * Builds a new drawing list on each call, using the static builder of the class that
     * createModel instantiates.
     */
    public abstract ArrayList createComponents();

    /**
     * Returns a fresh model on each call, so separate callers never share calculation state.
     */
    public abstract SeriesTable createModel();

    /**
     * Returns the localised name rather than the identifier; name() still gives the identifier.
     */
    @Override // java.lang.Enum
    public final String toString() {
        return this.displayName;
    }

    /**
     * The resource lookup runs during enum class initialisation, so TheApp must already be able to
     * resolve strings the first time CircuitType is used.
     */
    CircuitType(int nameResId) {
        this.displayName = TheApp.getResourceString(nameResId);
    }
}
