/*
 * Converts between numbers and display text for electrical quantities. Formatting methods first
 * round to a few significant digits with roundSignificant, then formatAboveOne or formatBelowOne
 * pick an SI prefix from the parallel prefixFactors and prefixSymbols tables and print the
 * mantissa with up to six decimals. parseValue reads numbers with Latin, Cyrillic or Greek prefix
 * letters and falls back to ExpressionParser for expressions. The unit enums build their symbols
 * through prefixedSymbol, and nearestUnit picks one of them for a value.
 */
package app.resistor;

import com.garsavio.resistors.R;
import com.garsavio.resistors.TheApp;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class ValueFormatter {

    private static final DecimalFormat twoDecimals =
            new DecimalFormat("0.##");
    private static final DecimalFormat threeDecimals =
            new DecimalFormat("0.###");
    private static final DecimalFormat sixDecimals =
            new DecimalFormat("0.######");

    static {
        // The decimal separator is forced to '.' and grouping is turned off, so 1234.5 prints the
        // same on every device locale.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        symbols.setDecimalSeparator('.');
        twoDecimals.setDecimalFormatSymbols(symbols);
        twoDecimals.setGroupingUsed(false);
        threeDecimals.setDecimalFormatSymbols(symbols);
        threeDecimals.setGroupingUsed(false);
        sixDecimals.setDecimalFormatSymbols(symbols);
        sixDecimals.setGroupingUsed(false);
    }

    /**
     * Runs from giga down to atto in steps of 1000, parallel to prefixSymbols; index 3 is the
     * factor 1 with an empty symbol.
     */
    private static final double[] prefixFactors = {1e9, 1e6, 1e3, 1.0, 1e-3, 1e-6, 1e-9, 1e-12, 1e-15, 1e-18};
    private static final String[] prefixSymbols = new String[]{
            TheApp.getResourceString(R.string.unit_giga),
            TheApp.getResourceString(R.string.unit_mega),
            TheApp.getResourceString(R.string.unit_kilo),
            "",
            TheApp.getResourceString(R.string.unit_milli),
            TheApp.getResourceString(R.string.unit_micro),
            TheApp.getResourceString(R.string.unit_nano),
            TheApp.getResourceString(R.string.unit_pico),
            TheApp.getResourceString(R.string.unit_femto),
            TheApp.getResourceString(R.string.unit_atto)
    };

    /**
     * For a negative base whose power is NaN, tries -(|base|^exp) and keeps it only when raising
     * it to 1/exp gives back base within a relative 1e-12: realPow(-8, 1.0 / 3) returns -2 instead
     * of NaN.
     */
    public static double realPow(double base, double exp) {
        double ret = StrictMath.pow(base, exp);
        if (base < 0) {
            if (Double.isNaN(ret)) {
                double abs2 = -StrictMath.pow(-base, exp);
                if (!Double.isNaN(abs2)) {
                    abs2 = StrictMath.pow(abs2, 1 / exp);
                    if (!Double.isNaN(abs2) && StrictMath.abs(abs2 / base - 1) < 0.000000000001) {
                        ret = -StrictMath.pow(-base, exp);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Uses the 20 log10 amplitude convention, so 20 dB gives 10 and 6 dB about 1.995.
     */
    public static double dbToLinear(double db) {
        return Math.pow(10, db / 20);
    }

    public static double linearToDb(double linear) {
        // Zero gives negative infinity and a negative ratio NaN, as Math.log10 does.
        return Math.log10(linear) * 20;
    }

    /**
     * Zero or negative capacitance prints NF; 4.7e-9 rounds to four significant digits and prints
     * as 4.7, a non-breaking space, the nano prefix and the farad symbol.
     */
    public static String formatCapacitance(double farads) {
        if (Double.compare(farads, 0) <= 0)
            return "NF";
        final String suffix = TheApp.getResourceString(R.string.unit_f);
        farads = roundSignificant(farads, 4);
        return farads < 1 ? formatBelowOne(farads, suffix, true) : formatAboveOne(farads, suffix, true);
    }

    /**
     * Same result as formatCapacitance without the space, so 4.7e-9 becomes 4.7 directly followed
     * by the nano prefix and farad symbol.
     */
    public static String formatCapacitanceCompact(double farads) {
        if (Double.compare(farads, 0) <= 0)
            return "NF";
        final String suffix = TheApp.getResourceString(R.string.unit_f);
        farads = roundSignificant(farads, 4);
        return farads < 1 ? formatBelowOne(farads, suffix, false) : formatAboveOne(farads, suffix, false);
    }

    /**
     * Keeps the sign and rounds to three significant digits; magnitudes under 1e-13, including
     * zero, print as 0 A.
     */
    public static String formatCurrent(double amperes) {
        final String suffix = TheApp.getResourceString(R.string.unit_a);
        amperes = roundSignificant(amperes, 3);
        double absCurrent = amperes < 0 ? -amperes : amperes;
        if (absCurrent >= 1)
            return formatAboveOne(amperes, suffix, true);
        if (absCurrent < 1e-13)
            return "0\u00A0" + suffix;
        return formatBelowOne(amperes, suffix, true);
    }

    /**
     * Only positive values get a leading plus: 6.0206 prints as +6.021 followed by the decibel
     * symbol, while zero stays unsigned.
     */
    public static String formatGain(double value) {
        String gain = formatPlain(value) + '\u00A0' + TheApp.getResourceString(R.string.unit_d_b);
        if (value > 0)
            return '+' + gain;
        return gain;
    }

    /**
     * From 1 Hz up a prefix is chosen; below 1 Hz, including zero and negatives, the number prints
     * unprefixed with up to six decimals, so 0.5 gives 0.5 Hz.
     */
    public static String formatFrequency(double hertz) {
        final String suffix = TheApp.getResourceString(R.string.unit_hz);
        hertz = roundSignificant(hertz, 4);
        return hertz >= 1 ? formatAboveOne(hertz, suffix, true) : sixDecimals.format(hertz) + '\u00A0' + suffix;
    }

    /**
     * Infinities become signed infinity signs. From 1 to below 1000 ohms the number prints with
     * two decimals and the ohm symbol; at 1000 and above, and from 1e-6 to below 1, the unit_R
     * symbol follows the prefix instead, so 4700 prints as 4.7 with the kilo prefix; magnitudes
     * under 1e-6 print as zero.
     */
    public static String formatResistance(double ohms) {
        if (Double.compare(ohms, Double.POSITIVE_INFINITY) == 0)
            return "+\u221e";
        if (Double.compare(ohms, Double.NEGATIVE_INFINITY) == 0)
            return "\u2212\u221e";
        final String prefix = TheApp.getResourceString(R.string.unit_R);
        final String suffix = TheApp.getResourceString(R.string.unit_om);
        final String ret;
        double absValue = (ohms = roundSignificant(ohms, 4)) < 0 ? -ohms : ohms;
        if (absValue >= 1000) {
            ret = formatAboveOne(ohms, prefix, true);
        } else if (absValue < 1) {
            if (absValue < 1e-6) {
                ret = "0\u00A0" + suffix;
            } else
                ret = formatBelowOne(ohms, prefix, true);
        } else {
            ret = twoDecimals.format(ohms) + '\u00A0' + suffix;
        }
        return ret;
    }

    /**
     * Negative or infinite inductance prints NF; zero and anything under 1e-12 after rounding
     * prints as 0 H.
     */
    public static String formatInductance(double henries) {
        if (henries < 0 || Double.isInfinite(henries))
            return "NF";
        final String suffix = TheApp.getResourceString(R.string.unit_h);
        henries = roundSignificant(henries, 4);
        String ret;
        if (henries < 1) {
            if (henries < 1e-12) {
                ret = "0\u00A0" + suffix;
            } else
                ret = formatBelowOne(henries, suffix, true);
        } else {
            ret = formatAboveOne(henries, suffix, true);
        }
        return ret;
    }

    /**
     * Same branches as formatInductance with no space before the prefix.
     */
    public static String formatInductanceCompact(double henries) {
        if (henries < 0 || Double.isInfinite(henries))
            return "NF";
        final String suffix = TheApp.getResourceString(R.string.unit_h);
        henries = roundSignificant(henries, 4);
        String ret;
        if (henries < 1) {
            if (henries < 1e-12) {
                ret = "0\u00A0" + suffix;
            } else
                ret = formatBelowOne(henries, suffix, false);
        } else {
            ret = formatAboveOne(henries, suffix, false);
        }
        return ret;
    }

    /**
     * Scans factors from 1e-15 upward until one exceeds the magnitude, then steps back one index
     * to the largest factor not above it; starting at length - 2 keeps that index in range. 0.0047
     * stops at 1.0, steps to 1e-3 and prints 4.7 with the milli prefix; magnitudes under 1e-15 use
     * atto; magnitudes of 1e9 and more give the !Ex>1! marker.
     */
    private static String formatBelowOne(double value, String suffix, boolean spaceSeparator) {
        double magnitude = (value >= 0) ? value : -value;
        for (int i = prefixFactors.length - 2; i >= 0; i--) {
            if (magnitude < prefixFactors[i]) {
                String num = sixDecimals.format(value / prefixFactors[++i]);
                return (spaceSeparator ? num + '\u00A0' : num) + prefixSymbols[i] + suffix;
            }
        }
        return "!Ex>1!";
    }

    /**
     * Takes the first factor, from giga down, that the magnitude reaches, so 2.5e12 prints as 2500
     * with the giga prefix; magnitudes under 1e-18, including zero, give the !Ex<1! marker.
     */
    private static String formatAboveOne(double value, String suffix, boolean spaceSeparator) {
        double magnitude = (value >= 0) ? value : -value;
        final double[] factors = prefixFactors;
        final int length = factors.length;
        for (int i = 0; i < length; i++) {
            if (magnitude >= factors[i]) {
                String num = sixDecimals.format(value / factors[i]);
                return (spaceSeparator ? num + '\u00A0' : num) + prefixSymbols[i] + suffix;
            }
        }
        return "!Ex<1!";
    }

    /**
     * Non-zero magnitudes under 0.0009995 and those of 1e7 or more use two-decimal scientific
     * notation; the null locale means String.format applies no localization, so 0.00012 prints as
     * 1.20e-04.
     */
    public static String formatPlain(double value) {
        if (Double.compare(value, Double.POSITIVE_INFINITY) == 0)
            return "+\u221e";
        else if (Double.compare(value, Double.NEGATIVE_INFINITY) == 0)
            return "\u2212\u221e";
        final double absValue = Math.abs(value);
        if (absValue != 0.0 && absValue < 0.0009995)
            return String.format((Locale) null, "%.2e", value);

        if (absValue >= 10000000.0d)
            return String.format((Locale) null, "%.2e", value);
        // Everything else is rounded to four significant digits: 1234.56 prints as 1235.
        return sixDecimals.format(roundSignificant(value, 4));
    }

    /**
     * Three significant digits and up to three decimals, then an ordinary space and the sign:
     * 12.345 prints as 12.3 %.
     */
    public static String formatPercent(double percent) {
        percent = roundSignificant(percent, 3);
        return threeDecimals.format(percent) + ' '
                + '%';
    }

    /**
     * Rounds to three significant digits; negative values also take the below-1 branch and, being
     * under 1e-18, print as zero.
     */
    public static String formatSiValue(double value) {
        final String suffix = TheApp.getResourceString(R.string.unit_value);
        String ret;
        value = roundSignificant(value, 3);
        if (value < 1) {
            if (value < 1e-18)
                ret = "0\u00A0" + suffix;
            else
                ret = formatBelowOne(value, suffix, true);
        } else {
            ret = formatAboveOne(value, suffix, true);
        }
        return ret;
    }

    /**
     * Like formatResistance but negatives and positive infinity print NF, and values from 1e-6 to
     * below 1 ohm print in milli units with two decimals: 0.0473 becomes 47.3 followed by the
     * milli prefix and unit_R symbol.
     */
    public static String formatResistanceShort(double ohms) {
        if (ohms < 0 || Double.compare(ohms, Double.POSITIVE_INFINITY) == 0)
            return "NF";
        String ret;
        ohms = roundSignificant(ohms, 4);
        if (ohms >= 1000) {
            ret = formatAboveOne(ohms, TheApp.getResourceString(R.string.unit_R), true);
        } else if (ohms < 1) {
            if (ohms < 1e-6)
                ret = "0\u00A0" + TheApp.getResourceString(R.string.unit_om);
            else
                ret = twoDecimals.format(ohms * 1e3) + '\u00A0' + TheApp.getResourceString(R.string.unit_milli) + TheApp.getResourceString(R.string.unit_R);
        } else {
            ret = twoDecimals.format(ohms) + '\u00A0' + TheApp.getResourceString(R.string.unit_om);
        }
        return ret;
    }

    /**
     * No spaces anywhere; from 1000 up only the prefix follows the number, so 4700 becomes 4.7 and
     * the kilo symbol, while below 1 ohm only the milli symbol follows.
     */
    public static String formatResistanceCompact(double ohms) {
        if (ohms < 0 || Double.compare(ohms, Double.POSITIVE_INFINITY) == 0)
            return "NF";
        String ret;
        ohms = roundSignificant(ohms, 4);
        if (ohms >= 1000) {
            ret = formatAboveOne(ohms, "", false);
        } else if (ohms < 1) {
            if (ohms < 1e-6)
                ret = '0' + TheApp.getResourceString(R.string.unit_om);
            else
                ret = twoDecimals.format(ohms * 1e3) + TheApp.getResourceString(R.string.unit_milli);
        } else {
            ret = twoDecimals.format(ohms) + TheApp.getResourceString(R.string.unit_om);
        }
        return ret;
    }

    /**
     * From 1 up no prefix is used and nothing is rounded first, so 12.3456 prints as 12.346; below
     * 1 the value is rounded to four significant digits and prefixed, and anything under 1e-15,
     * including zero and negatives, prints as zero.
     */
    public static String formatSiPlain(double value) {
        final String suffix = TheApp.getResourceString(R.string.unit_db);
        if (value < 1) {
            if (value < 1e-15)
                return "0\u00A0" + suffix;
            return formatBelowOne(roundSignificant(value, 4), suffix, true);
        } else {
            return threeDecimals.format(value) + '\u00A0' + suffix;
        }
    }

    /**
     * Keeps the sign and rounds to three significant digits; magnitudes under 1e-13, including
     * zero, print as 0 followed by the volt symbol.
     */
    public static String formatVoltage(double volts) {
        final String suffix = TheApp.getResourceString(R.string.unit_v);
        volts = roundSignificant(volts, 3);
        double absValue = (volts >= 0) ? volts : -volts;
        if (absValue >= 1)
            return formatAboveOne(volts, suffix, true);
        if (absValue < 1e-13)
            return "0\u00A0" + suffix;
        return formatBelowOne(volts, suffix, true);
    }

    /**
     * Picks the unit with the largest scale not above |value|, for arrays sorted either ascending
     * or descending; with significants above 0 the magnitude is rounded first, which can lift a
     * value just under a scale onto it. For CurrentUnit values, 0.0047 gives mA; a magnitude below
     * every scale gives units[0].
     */
    public static ScaledUnit nearestUnit(ScaledUnit[] units, double value, int significants) {
        double aValue = value < 0 ? -value : value;
        if (significants > 0)
            aValue = roundSignificant(aValue, significants);

        double scaleFirst = units[0].getScale();
        double scaleLast = units[units.length - 1].getScale();
        int i = units.length;
        ScaledUnit step;
        if (scaleFirst < scaleLast) {
            while (--i >= 0) {
                if (aValue >= (step = units[i]).getScale())
                    return step;
            }
        } else {
            for (i = 0; i < units.length; i++) {
                if (aValue >= (step = units[i]).getScale())
                    return step;
            }
        }
        return units[0];
    }

    /**
     * Needs an exact factor match; a scale missing from the table, such as 1e-2, returns the bare
     * symbol.
     */
    public static String prefixedSymbol(double scale, String symbol) {
        for (int i = prefixFactors.length; --i >= 0; ) {
            if (prefixFactors[i] == scale)
                return prefixSymbols[i] + symbol;
        }
        return symbol;
    }

    /**
     * преобразует текстовые записи типа 300M или 10k в число, используя окончание строки
     * @param text запись, которую предполагают преобразовать
     * @return число
     */
    public static double parseValue(String text) {

        text = text.trim();
        // The empty-field message travels in the NumberFormatException; EntryMap.getValidated
        // replaces it with its range prompt.
        if (text.isEmpty())
            throw new NumberFormatException(TheApp.getResourceString(R.string.empty_field));
        int i, length;
        //-- запрещаем неразрывный пробел
        //-- параметр Kk\u041a\u043a - различные ASCII и Unicode буквы k
        text = text.replace('\u00A0', ' ');
        char ch;
        try {
            // Only the first letter or degree sign decides, and the number is the text before it:
            // 4.7k gives 4700, 10uF gives 1e-5, and 30° gives 30 through the final else.
            for (i = 0, length = text.length(); i < length; i++) {
                //-- check if character is letter or degree sign
                if (!Character.isLetter(ch = text.charAt(i)) && ('\u00B0' != ch))
                    continue;
                // Branch order matters. The two-letter Cyrillic micro prefix is tested before the
                // single-letter milli. Lowercase m means milli, while uppercase M means mega unless
                // it starts the uppercase Cyrillic micro prefix.
                if ("Kk\u041a\u043a".indexOf(ch) >= 0)
                    return Double.parseDouble(text.substring(0, i)) * 1000;
                else if ("M\u041c".indexOf(ch) >= 0 && !text.startsWith("\u041C\u041A", i))
                    return Double.parseDouble(text.substring(0, i)) * 1000000;
                else if ("G\u0413".indexOf(ch) >= 0)
                    return Double.parseDouble(text.substring(0, i)) * 1000000000;
                else if ("T\u0422".indexOf(ch) >= 0)
                    return Double.parseDouble(text.substring(0, i)) * 1e12;
                else if ("Uu\u03BC".indexOf(ch) >= 0 || text.startsWith("\u043C\u043A", i) || text.startsWith("\u041C\u041A", i))
                    return Double.parseDouble(text.substring(0, i)) * 1e-6;
                else if ("m\u043C".indexOf(ch) >= 0)
                    return Double.parseDouble(text.substring(0, i)) * 1e-3;
                else if ("Nn\u041D\u043D".indexOf(ch) >= 0)
                    return Double.parseDouble(text.substring(0, i)) * 1e-9;
                else if ("Pp\u041F\u043F".indexOf(ch) >= 0)
                    return Double.parseDouble(text.substring(0, i)) * 1e-12;
                else if ("Ff\u0424\u0444".indexOf(ch) >= 0)
                    return Double.parseDouble(text.substring(0, i)) * 1e-15;
                else if ("a\u0430".indexOf(ch) >= 0)
                    return Double.parseDouble(text.substring(0, i)) * 1e-18;
                else if ('e' == ch || 'E' == ch)
                    return Double.parseDouble(text);
                else
                    return Double.parseDouble(text.substring(0, i));
            }
            // Reached when the text has no letter or degree sign at all.
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            // On failure the text is cut after its last digit, '.' or ')', and the remainder is
            // evaluated as an expression. The prefix is not applied on this path, so "2*3k"
            // evaluates "2*3" to 6.
            for (i = text.length(); --i >= 0; ) {
                //-- find the last digit, decimal point or closing parenthesis
                ch = text.charAt(i);
                if (Character.isDigit(ch))
                    break;
                if (ch == '.' || ch == ')')
                    break;
            }
            // Text with no digit, '.' or ')' anywhere is rejected with the localized
            // invalid-number message.
            if (i < 0)
                throw new NumberFormatException(TheApp.getResourceString(R.string.invalid_number));
            text = text.substring(0, ++i);
        }
        // Runs only after the catch, since every path in the try returns or throws.
        return (new ExpressionParser()).evaluate(text);
    }

    /**
     * The scale applies only when the trimmed text ends in a digit or '.', i.e. carries no prefix
     * or unit letter: ("4.7", 1e3) gives 4700, while ("4.7k", 1e-3) stays 4700. Empty text throws
     * inside parseValue before charAt is reached.
     */
    public static double parseScaled(String text0, double scale) {
        String text = text0.trim();
        int length = text.length();
        double value = parseValue(text);
        int i = text.charAt(length - 1);
        if (Character.isDigit(i) || i == '.')
            value *= scale;
        return value;
    }

    /**
     * Scales the magnitude so precision digits sit left of the point, rounds half up and restores
     * the sign: (1234.56, 3) uses base 1000, turns 123.456 into 123 and returns 1230. Zero returns
     * 0 because Math.round(NaN) is 0; infinity returns NaN.
     */
    public static double roundSignificant(double value, final int precision) {
        final double value0 = value < 0 ? -value : value;
        double base0 = Math.floor(Math.log10(value0));
        final double base = Math.pow(10, base0);
        final double factor = Math.pow(10, precision - 1);
        base0 = Math.round(value0 / base * factor);
        return base0 / factor * base * (value < 0 ? -1 : 1);
    }

}
