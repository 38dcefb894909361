/*
 * Checks the value rules the circuits use: lookups in the E-series tables, the unit texts
 * ValueFormatter writes, the numbers and expressions it reads back, and the range checks of
 * EntryMap. Each test calls the static helpers directly with hand-picked edge cases. Expected
 * texts and messages are compared exactly, spaces included.
 */
package app.resistor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The E-series lookups, value formatting, parsing and range checks that the circuits rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ValueRulesTest {
    private static final double[] E12 = ESeries.valuesForSeries(0);
    private static final double[] E24 = ESeries.valuesForSeries(1);

    /**
     * Passes only if parseValue throws NumberFormatException with exactly this message; accepted
     * text fails the test.
     */
    private static void assertRejected(String text, String message) {
        try {
            ValueFormatter.parseValue(text);
            fail(text + " was accepted");
        } catch (NumberFormatException expected) {
            assertEquals(message, expected.getMessage());
        }
    }

    @Test
    public void seriesLookupsFindNeighboursAcrossDecades() {
        // The expected picks match the nearer neighbour by ratio: 4700/4500 ≈ 1.044 against
        // 4500/4300 ≈ 1.047, and 95/91 ≈ 1.044 against 100/95 ≈ 1.053. For 2000 the plain
        // differences to 1800 and 2200 tie at 200, and 2200 still wins, 1.1 against 1.111.
        assertEquals(4700, ESeries.roundToSeries(4500, E24), 1e-9);
        assertEquals(91, ESeries.roundToSeries(95, E24), 1e-9);
        assertEquals(2200, ESeries.roundToSeries(2000, E12), 1e-9);
        // A negative value comes back unchanged instead of being rounded.
        assertEquals(-5, ESeries.roundToSeries(-5, E24), 0);
        double[] both = new double[2];
        // 11 lies between 10 and 12, so both neighbours are written into the array and the count
        // is 2.
        assertEquals(2, ESeries.nearestSeriesValues(11, E12, both));
        assertArrayEquals(new double[]{10, 12}, both, 1e-9);
        // The cursors step across decade ends: the value after 82 is 100, and the value below 10
        // is 8.2. The AtOr variants include an exact match such as 4700.
        assertEquals(100, ESeries.cursorAbove(82, E12).next(), 1e-9);
        assertEquals(8.2, ESeries.cursorBelow(10, E12).current(), 1e-9);
        assertEquals(4700, ESeries.cursorAtOrBelow(4700, E12).current(), 1e-9);
        assertEquals(5600, ESeries.cursorAtOrAbove(5000, E12).current(), 1e-9);
        // Starting at 47, advance turns false after eleven steps, so the loop visits twelve
        // values, one E12 decade, and stops on 470.
        ESeries.SeriesCursor decade = ESeries.cursorAtOrAbove(47, E12);
        int steps = 1;
        while (decade.advance()) {
            steps++;
        }
        assertEquals(12, steps);
        assertEquals(470, decade.current(), 1e-9);
        // The other series indices give tables of 192, 96 and 48 values.
        assertEquals(192, ESeries.valuesForSeries(4).length);
        assertEquals(96, ESeries.valuesForSeries(3).length);
        assertEquals(48, ESeries.valuesForSeries(2).length);
        // assertEquals on two arrays compares identity, so an index past the known series must
        // return the very same E24 array.
        assertEquals(E24, ESeries.valuesForSeries(7));
    }

    @Test
    public void valuesAreFormattedWithSiPrefixes() {
        // The number and its unit are joined by a no-break space, so they stay on one line.
        assertEquals("4.7\u00A0kΩ", ValueFormatter.formatResistance(4700));
        assertEquals("47\u00A0mΩ", ValueFormatter.formatResistance(0.047));
        assertEquals("+\u221e", ValueFormatter.formatResistance(Double.POSITIVE_INFINITY));
        assertEquals("470\u00A0Ω", ValueFormatter.formatResistanceShort(470));
        // The short and capacitance forms write NF for -1 and for 0.
        assertEquals("NF", ValueFormatter.formatResistanceShort(-1));
        assertEquals("4.7k", ValueFormatter.formatResistanceCompact(4700));
        assertEquals("470\u00A0nF", ValueFormatter.formatCapacitance(4.7e-7));
        assertEquals("NF", ValueFormatter.formatCapacitance(0));
        assertEquals("2.5\u00A0mV", ValueFormatter.formatVoltage(0.0025));
        assertEquals("80\u00A0µA", ValueFormatter.formatCurrent(8e-5));
        // 4e-7 Hz is written as 0 Hz rather than with a small prefix.
        assertEquals("0\u00A0Hz", ValueFormatter.formatFrequency(4e-7));
        // formatPlain switches to exponent form with three significant digits for very small and
        // very large values.
        assertEquals("1.23e-04", ValueFormatter.formatPlain(0.0001234));
        assertEquals("1.23e+07", ValueFormatter.formatPlain(1.234e7));
        assertEquals("2.13 %", ValueFormatter.formatPercent(2.1276));
        // Gains carry an explicit sign and four significant digits: 20·log10(2) ≈ 6.0206 becomes
        // +6.021 dB.
        assertEquals("+6.021\u00A0dB", ValueFormatter.formatGain(6.0206));
        // For 2.5 mA with 4 as the last argument, nearestUnit is expected to pick the second
        // CurrentUnit.
        assertEquals(CurrentUnit.values()[1], ValueFormatter.nearestUnit(CurrentUnit.values(), 0.0025, 4));
    }

    @Test
    public void valuesAreParsedWithPrefixesAndExpressions() {
        // Prefix letters scale by powers of a thousand, from a (1e-18) to T (1e12). A trailing
        // unit such as Ω or F, or a no-break space, does not change the value.
        assertEquals(4700, ValueFormatter.parseValue("4.7k"), 1e-9);
        assertEquals(4700, ValueFormatter.parseValue("4.7\u00A0kΩ"), 1e-9);
        assertEquals(3e6, ValueFormatter.parseValue("3M"), 1e-6);
        assertEquals(1e9, ValueFormatter.parseValue("1G"), 1e-3);
        assertEquals(2e12, ValueFormatter.parseValue("2T"), 1);
        assertEquals(2.2e-6, ValueFormatter.parseValue("2.2uF"), 1e-18);
        assertEquals(5e-3, ValueFormatter.parseValue("5m"), 1e-15);
        assertEquals(1e-8, ValueFormatter.parseValue("10n"), 1e-20);
        assertEquals(2.2e-11, ValueFormatter.parseValue("22p"), 1e-23);
        assertEquals(1e-15, ValueFormatter.parseValue("1f"), 1e-27);
        assertEquals(3e-18, ValueFormatter.parseValue("3a"), 1e-30);
        // The escaped non-Latin letters are read as kilo, micro and milli; the two-letter form
        // gives 1e-6.
        assertEquals(4700, ValueFormatter.parseValue("4.7\u043a"), 1e-9);
        assertEquals(1e-6, ValueFormatter.parseValue("1\u043c\u043a"), 1e-18);
        assertEquals(1e-3, ValueFormatter.parseValue("1\u043c"), 1e-15);
        assertEquals(1500, ValueFormatter.parseValue("1.5e3"), 1e-9);
        assertEquals(1500, ValueFormatter.parseValue("1.5E3"), 1e-9);
        assertEquals(470, ValueFormatter.parseValue("470"), 0);
        // An expression ending in a prefix letter gives 6, not 6000, so the prefix is not applied
        // to the expression's result.
        assertEquals(6, ValueFormatter.parseValue("2*3k"), 1e-9);
        // parseScaled multiplies a bare number by its scale, but text that names its unit, here Ω,
        // is taken as written.
        assertEquals(4700, ValueFormatter.parseScaled("4.7", 1000), 1e-9);
        assertEquals(4.7, ValueFormatter.parseScaled("4.7Ω", 1000), 1e-9);

        // Operator rules: ^ groups from the left, so 2^3^2 = 8^2 = 64, not 512. Unary minus binds
        // before ^, so -2^2 = 4. A minus may follow another operator, and % is the remainder.
        assertEquals(20, ValueFormatter.parseValue("(2+3)*4"), 1e-9);
        assertEquals(64, ValueFormatter.parseValue("2^3^2"), 1e-9);
        assertEquals(4, ValueFormatter.parseValue("-2^2"), 1e-9);
        assertEquals(-6, ValueFormatter.parseValue("3*-2"), 1e-9);
        assertEquals(3, ValueFormatter.parseValue("7 % 4"), 1e-9);
        assertEquals(8, ValueFormatter.parseValue("2*(3+1)"), 1e-9);
    }

    @Test
    public void badTextIsReportedWithItsReason() {
        // Each rejection has its own message: blank text, a non-number, a zero divisor for / or %,
        // an open parenthesis, and stray characters or two numbers with no operator between them.
        assertRejected("  ", "The field is empty");
        assertRejected("abc", "Not a number");
        assertRejected("1/0", "Division by zero");
        assertRejected("7%0", "Division by zero");
        assertRejected("(2+3", "Unmatched parenthesis");
        assertRejected("2 3", "Invalid character in the expression");
        assertRejected("2+.", "Invalid character in the expression");
        assertRejected("2 # 3", "Invalid character in the expression");
        // The parser reports a blank expression with a different message from parseValue's
        // empty-field text.
        try {
            new ExpressionParser().evaluate(" ");
            fail("a blank expression was accepted");
        } catch (NumberFormatException expected) {
            assertEquals("Empty expression", expected.getMessage());
        }
    }

    @Test
    public void rangeChecksAcceptOnlyValidatedValuesInRange() throws Exception {
        EntryMap map = new EntryMap();
        // Gain accepts 0.001 to 1e6, and its text 1e6 sits exactly on the upper bound, which shows
        // the bounds are inclusive.
        map.put("Gain", new DataEntry(3, com.garsavio.resistors.R.string.gain, "1e6", 0.001, 1e6));
        map.put("Out", new DataEntry(-1, com.garsavio.resistors.R.string.gain, "1", 0, 1));
        assertEquals(1e6, map.getValidated("Gain"), 0);
        // A value just past either bound and text that is not a number all give the same range
        // message, with the bounds written as plain numbers.
        for (String text : new String[]{"1000001", "0.0009", "x"}) {
            ((DataEntry) map.get("Gain")).value = text;
            try {
                map.getValidated("Gain");
                fail(text + " passed the range check");
            } catch (InvalidValueException expected) {
                assertEquals("Gain must be between 0.001 and 1000000", expected.getMessage());
            }
        }
        // The entry built with -1 as its first argument is refused with the same message as a key
        // the map does not hold.
        for (String key : new String[]{"Out", "Missing"}) {
            try {
                map.getValidated(key);
                fail(key + " was validated");
            } catch (InvalidValueException expected) {
                assertEquals("There isn't a data for Key: " + key, expected.getMessage());
            }
        }
        assertFalse(((DataEntry) map.get("Gain")).isNegative());
    }
}
