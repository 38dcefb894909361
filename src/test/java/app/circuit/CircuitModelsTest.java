/*
 * Runs each circuit model along the path a screen uses: create it from its CircuitType, write text
 * into its DataEntry inputs, load them, and calculate on the E24 values. It then reads component
 * values, output texts or the table of pairs. The helpers wrap that path, so every test starts
 * from a calculated model and can then call solve or setValue to change one part and check what
 * follows. Expected numbers are worked out by hand from the circuit formulas.
 */
package app.circuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.resistor.DataEntry;
import app.resistor.ESeries;
import app.resistor.InvalidValueException;
import app.resistor.OutputVariable;
import app.resistor.SeriesTable;

/**
 * Each circuit as the screens run it, on E24, against values worked out by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class CircuitModelsTest {
    private static final double[] E24 = ESeries.valuesForSeries(1);

    /** Creates the model, types the inputs (key, text, ...), loads and calculates on E24. */
    private static SeriesTable design(CircuitType type, String... inputs) throws InvalidValueException {
        SeriesTable model = type.createModel();
        // Inputs come as key and text pairs; an odd count fails with an index error on inputs[i +
        // 1].
        for (int i = 0; i < inputs.length; i += 2) {
            ((DataEntry) model.getInputs().get(inputs[i])).value = inputs[i + 1];
        }
        model.load(model.getInputs());
        // load takes the typed inputs into the model first, then calculate works on them.
        model.calculate(E24, null, null);
        return model;
    }

    private static double value(SeriesTable model, String name) {
        return model.findComponent(name, false).value;
    }

    /** The texts of the outputs that getComponents gives for the drawing, by name. */
    private static String output(SeriesTable model, String name) {
        for (Object item : model.getComponents(false)) {
            OutputVariable output = (OutputVariable) item;
            if (output.name.equals(name)) {
                // An output whose formatted value is empty is compared by its label instead, so
                // outputs that carry their whole text in the label can still be checked.
                return output.formatValue().isEmpty() ? output.getLabel() : output.formatValue();
            }
        }
        throw new AssertionError(name);
    }

    private static List<String> row(SeriesTable model, int index) {
        // Each table row is a String array of two values and an error text, and the raw list is
        // cast row by row.
        ArrayList rows = model.computeSeries(0, E24);
        List<String> row = new ArrayList<>();
        Collections.addAll(row, (String[]) rows.get(index));
        return row;
    }

    @Test
    public void parallelPairMeetsTheTargetBestFirst() throws Exception {
        // For a 17k target, 22k ∥ 75k = 1650/97 k ≈ 17.010k, which is 0.061 % above. The fifth and
        // last row, 27k ∥ 47k ≈ 17.149k, is 0.874 % off, so rows run from the smallest error to
        // the largest.
        SeriesTable model = design(CircuitType.ResToParallel, "R", "17k", "D", "1");
        assertEquals(22000, value(model, "R1"), 1e-6);
        assertEquals(75000, value(model, "R2"), 1e-6);
        assertEquals(5, model.computeSeries(0, E24).size());
        assertEquals(List.of("22\u00A0kΩ", "75\u00A0kΩ", "0.061 %"), row(model, 0));
        assertEquals(List.of("27\u00A0kΩ", "47\u00A0kΩ", "0.874 %"), row(model, 4));
        assertEquals("Error: 0.061 %", output(model, "D"));
        // Two resistors in parallel give less than either one, so R1 = 15k can never reach 17k,
        // and solve throws instead of giving a result.
        try {
            model.solve("R1", 15000, E24, null, null);
            throw new AssertionError("a resistor below the target has no parallel partner");
        } catch (InvalidValueException expected) {
            assertEquals("The value must be above the target 17\u00A0kΩ", expected.getMessage());
        }
    }

    @Test
    public void seriesPairMeetsTheTargetBestFirst() throws Exception {
        // The target is given as plain 17000 and reads the same as 17k. The rows keep signed
        // errors: 1k + 16k = 17k exactly, 5.1k + 12k = 17.1k is +0.588 %, and 3.9k + 13k = 16.9k
        // is -0.588 %.
        SeriesTable model = design(CircuitType.ResToSeries, "R", "17000", "D", "1");
        assertEquals(2000, value(model, "R1"), 1e-6);
        assertEquals(15000, value(model, "R2"), 1e-6);
        assertEquals(4, model.computeSeries(0, E24).size());
        assertEquals(List.of("1\u00A0kΩ", "16\u00A0kΩ", "0 %"), row(model, 1));
        assertEquals(List.of("5.1\u00A0kΩ", "12\u00A0kΩ", "0.588 %"), row(model, 2));
        assertEquals(List.of("3.9\u00A0kΩ", "13\u00A0kΩ", "-0.588 %"), row(model, 3));
        // Setting R1 to 12k leaves 5k, and the nearest E24 value, 5.1k, becomes R2.
        model.solve("R1", 12000, E24, null, null);
        assertEquals(5100, value(model, "R2"), 1e-6);
    }

    @Test
    public void dividerAndRatioFindTheirPairs() throws Exception {
        // Attenuation 11 = (R1 + R2) / R2 with R1 = 10k and R2 = 1k. The outputs follow from that:
        // 20·log10(11) ≈ 20.83 dB, Zin = 11k, and Zout = 10k ∥ 1k ≈ 909.1 Ω.
        SeriesTable divider = design(CircuitType.Divider, "Att", "11");
        assertEquals(1000, value(divider, "R2"), 1e-6);
        assertEquals(10000, value(divider, "R1"), 1e-6);
        assertEquals("Attenuation = 11 (+20.83\u00A0dB)", output(divider, "Att"));
        assertEquals("Gain = 0.09091 (-20.83\u00A0dB)", output(divider, "Gain"));
        assertEquals("Zin = 11\u00A0kΩ", output(divider, "Zin"));
        assertEquals("Zout = 909.1\u00A0Ω", output(divider, "Zout"));
        // createMap works out a linked field from one typed value: attenuation 2 gives 20·log10(2)
        // ≈ 6.021 dB.
        assertEquals("6.021", divider.createMap("Att", "2").get("AttDb"));

        // R2 / R1 = 2.2 with R1 at 1k. Setting R1 to 4.7k asks for 10.34k, which rounds to 10k on
        // E24, so the shown ratio becomes 10 / 4.7 ≈ 2.128.
        SeriesTable ratio = design(CircuitType.Ratio, "Rat", "2.2");
        assertEquals(1000, value(ratio, "R1"), 1e-6);
        assertEquals(2200, value(ratio, "R2"), 1e-6);
        ratio.solve("R1", 4700, E24, null, null);
        assertEquals(10000, value(ratio, "R2"), 1e-6);
        assertEquals("R2/R1 = 2.128", output(ratio, "Ratio"));
    }

    @Test
    public void amplifiersReachTheirGain() throws Exception {
        // Inverting gain is R2 / R1 = 4.7k / 1k, and 20·log10(4.7) ≈ 13.44 dB; the expected output
        // is -4.7 V.
        SeriesTable inverting = design(CircuitType.InvAmp, "Gain", "4.7");
        assertEquals(1000, value(inverting, "R1"), 1e-6);
        assertEquals(4700, value(inverting, "R2"), 1e-6);
        assertEquals("Gain = 4.7 (+13.44\u00A0dB)", output(inverting, "Gain"));
        assertEquals("-4.7\u00A0V", output(inverting, "Vout"));

        // The gain is first derived from 20.83 dB through createMap and then typed. The result is
        // about 11, which 1k and 10k give as 1 + R2 / R1.
        SeriesTable nonInverting = design(CircuitType.NonInvAmp, "Gain", nonInvertingGainFromDb("20.83"));
        assertEquals(1000, value(nonInverting, "R1"), 1e-6);
        assertEquals(10000, value(nonInverting, "R2"), 1e-6);
        assertEquals("Gain = 11 (+20.83\u00A0dB)", output(nonInverting, "Gain"));

        // Vout tracks Vin times the gain: solving for 4.4 V gives Vin = 4.4 / 2.2 = 2, and
        // setValue of 1.1 V gives 0.5, so setValue also updates Vin.
        SeriesTable fullyDifferential = design(CircuitType.FullyDiffAmp, "Gain", "2.2");
        assertEquals(2200, value(fullyDifferential, "R2"), 1e-6);
        assertEquals("Gain = 2.2 (+6.848\u00A0dB)", output(fullyDifferential, "Gain"));
        assertEquals("2.2\u00A0V", output(fullyDifferential, "Vout"));
        fullyDifferential.solve("Vout", 4.4, E24, null, null);
        assertEquals(2, value(fullyDifferential, "Vin"), 1e-9);
        fullyDifferential.setValue("Vout", 1.1);
        assertEquals(0.5, value(fullyDifferential, "Vin"), 1e-9);

        // Gain 3.3 comes from R4 / R3 = 33k / 10k, and the second Rin figure, 43k, equals R3 + R4.
        SeriesTable difference = design(CircuitType.DiffAmp, "Gain", "3.3");
        assertEquals(10000, value(difference, "R3"), 1e-6);
        assertEquals(33000, value(difference, "R4"), 1e-6);
        assertEquals("Rin = 5.658\u00A0kΩ / 43\u00A0kΩ", output(difference, "Rin"));
        assertEquals("-3.3\u00A0V", output(difference, "Vout"));
        assertEquals(-3.3, value(difference, "Vout"), 1e-9);
    }

    private static String nonInvertingGainFromDb(String db) {
        // A fresh model is used only for its createMap, which turns the dB text into the matching
        // gain text.
        return (String) CircuitType.NonInvAmp.createModel().createMap("GainDb", db).get("Gain");
    }

    @Test
    public void rectifierResistorsFollowTheGain() throws Exception {
        // Gain 2 keeps R2 = 2·R1: first 100k and 200k, then 20k for both R2 and R5 once R1 is set
        // to 10k.
        SeriesTable model = design(CircuitType.ActiveFullWaveRectifier, "Gain", "2");
        assertEquals(100000, value(model, "R1"), 1e-6);
        assertEquals(200000, value(model, "R2"), 1e-6);
        model.solve("R1", 10000, E24, null, null);
        assertEquals(20000, value(model, "R2"), 1e-6);
        assertEquals(20000, value(model, "R5"), 1e-6);
        assertEquals("Gain = 2 (+6.021\u00A0dB)", output(model, "Gain"));
    }

    @Test
    public void feedbackDividerSetsTheRegulatorOutput() throws Exception {
        // Out = FB·(1 + R1 / R2) gives 0.8·(1 + 75/24) = 3.3 V exactly, and 0.8 V / 24k ≈ 33.3 µA
        // is the current shown.
        SeriesTable model = design(CircuitType.FeedbackResistorDivider, "Out", "3.3", "FB", "0.8");
        assertEquals(24000, value(model, "R2"), 1e-6);
        assertEquals(75000, value(model, "R1"), 1e-6);
        assertEquals("3.3\u00A0V", output(model, "Out"));
        assertEquals("33.3\u00A0µA", output(model, "I"));
        ((DataEntry) model.getInputs().get("FB")).value = "5";
        // With FB at 5 V, above the output, no divider can work, and load itself refuses the input
        // before any calculation.
        try {
            model.load(model.getInputs());
            throw new AssertionError("a feedback voltage above the output has no divider");
        } catch (InvalidValueException expected) {
            assertTrue(expected.getMessage().startsWith("The feedback voltage must be below"));
        }
    }
}
