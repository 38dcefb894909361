package app.circuit;

import com.garsavio.resistors.TheApp;

import java.util.ArrayList;

import app.resistor.SeriesTable;

/**
 * Each constant pairs a new model with the schematic parts drawn for it. createModel returns a new
 * instance on every call.
 */
public enum CircuitType {
    ResToParallel(2131820671) {
        @Override // app.circuit.CircuitType
        public final SeriesTable createModel() {
            return new ParallelPairFinder(this);
        }

        @Override // app.circuit.CircuitType
        public final ArrayList createComponents() {
            return ParallelPairFinder.buildDiagram();
        }
    },
    ResToSeries(2131820672) {
        @Override // app.circuit.CircuitType
        public final SeriesTable createModel() {
            return new SeriesPairFinder(this);
        }

        @Override // app.circuit.CircuitType
        public final ArrayList createComponents() {
            return SeriesPairFinder.buildDiagram();
        }
    },
    Divider(2131820647) {
        @Override // app.circuit.CircuitType
        public final SeriesTable createModel() {
            return new Attenuator(this);
        }

        @Override // app.circuit.CircuitType
        public final ArrayList createComponents() {
            return Attenuator.buildComponents();
        }
    },
    Ratio(2131820670) {
        @Override // app.circuit.CircuitType
        public final SeriesTable createModel() {
            return new RatioCircuit(this);
        }

        @Override // app.circuit.CircuitType
        public final ArrayList createComponents() {
            return RatioCircuit.buildDiagram();
        }
    },
    InvAmp(2131820668) {
        @Override // app.circuit.CircuitType
        public final SeriesTable createModel() {
            return new InvertingAmp(this);
        }

        @Override // app.circuit.CircuitType
        public final ArrayList createComponents() {
            return InvertingAmp.buildComponents();
        }
    },
    NonInvAmp(2131820669) {
        @Override // app.circuit.CircuitType
        public final SeriesTable createModel() {
            return new NonInvertingAmp2(this);
        }

        @Override // app.circuit.CircuitType
        public final ArrayList createComponents() {
            return NonInvertingAmp2.buildComponents();
        }
    },
    FullyDiffAmp(2131820664) {
        @Override // app.circuit.CircuitType
        public final SeriesTable createModel() {
            return new NonInvertingAmp(this);
        }

        @Override // app.circuit.CircuitType
        public final ArrayList createComponents() {
            return NonInvertingAmp.buildParts();
        }
    },
    DiffAmp(2131820646) {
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
    ActiveFullWaveRectifier(2131820629) {
        @Override // app.circuit.CircuitType
        public final SeriesTable createModel() {
            return new FullWaveRectifierModel(this);
        }

        @Override // app.circuit.CircuitType
        public final ArrayList createComponents() {
            return FullWaveRectifierModel.buildComponents();
        }
    },
    FeedbackResistorDivider(2131820663) {
        @Override // app.circuit.CircuitType
        public final SeriesTable createModel() {
            return new FeedbackRegulator(this);
        }

        @Override // app.circuit.CircuitType
        public final ArrayList createComponents() {
            return FeedbackRegulator.buildParts();
        }
    };

    private final String displayName;

    public static int lastIndex() {
        // This relies on FeedbackResistorDivider being declared last. A constant added after it
        // must replace it here.
        return FeedbackResistorDivider.ordinal();
    }

    public abstract ArrayList createComponents();

    public abstract SeriesTable createModel();

    @Override // java.lang.Enum
    public final String toString() {
        return this.displayName;
    }

    CircuitType(int nameResId) {
        // The name is resolved once, when the enum class is first loaded. It needs TheApp's
        // resources to be available by then and keeps that string afterwards.
        this.displayName = TheApp.getResourceString(nameResId);
    }
}
