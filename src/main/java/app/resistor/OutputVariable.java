/*
 * Holds one computed result of a SeriesTable model: a main value, a second value, a code that
 * picks the formatting, an optional custom label and optional extra rows. formatValue gives full
 * text and formatAlternate compact text by choosing a ValueFormatter method per code, while
 * getRows and getSummaryRows build label/value string pairs and append any ArrayList held in
 * extras. SeriesTable.applyValues matches results to drawing items by name and pushes these
 * strings into them.
 */
package app.resistor;

import com.garsavio.resistors.R;
import com.garsavio.resistors.TheApp;

import java.util.ArrayList;

public final class OutputVariable {

    /**
     * Key that SeriesTable.applyValues compares with composite names and text item labels.
     */
    public final String name;

    public final SeriesTable owner;

    /**
     * Optional label that overrides the default name
     */
    private final String customLabel;
    /**
     * Selects the branch in formatValue, formatAlternate and getRows; a code none of them lists
     * yields an empty string or no extra row.
     */
    public final  int code;
    /**
     * Shown by getRows as the secondary row, and by formatAlternate as the second leg for code 2.
     */
    public double secondValue;
    public double value;
    /**
     * Used only when it is an ArrayList; its elements are appended after the rows built from the
     * code.
     */
    public Object extras;

    public OutputVariable(SeriesTable owner, String name, int code, double secondValue, double value) {
        // customLabel stays null, so getLabel falls back to name.
        this(owner, name, null, code, secondValue, value, null);
    }

    public OutputVariable(SeriesTable owner, String name, int code, String customLabel) {
        // value and secondValue start at zero; meant for results whose text comes from
        // customLabel.
        this(owner, name, customLabel, code, 0, 0, null);
    }

    private OutputVariable(SeriesTable owner, String name, String customLabel, int code, double secondValue, double value, Object extras) {
        this.owner = owner;
        this.name = name;
        this.customLabel = customLabel;
        this.code = code;
        this.secondValue = secondValue;
        this.value = value;
        this.extras = extras;
    }

    public OutputVariable(OutputVariable source) {
        // Copies every field; owner and extras are shared references, not duplicated, so changing
        // an ArrayList in extras affects both objects.
        this(source.owner, source.name, source.customLabel, source.code, source.secondValue, source.value, source.extras);
    }

    /**
     * Full-form text of value chosen by code; resistance codes 1 and 2 use the short resistance
     * form, capacitance 4 to 6, inductance 7 to 10.
     */
    public final String formatValue() {
        final String label;
        switch (code) {
            case -0x30:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
                // For these codes the shown text is customLabel itself, which is null when the
                // first public constructor built this object.
                label = customLabel;
                break;
            case -18:
                label = ValueFormatter.formatFrequency(value);
                break;
            case -11:
                label = ValueFormatter.formatVoltage(value);
                break;
            case -3:
                label = ValueFormatter.formatResistance(value);
                break;
            case -0x28:
                // Ratio form: a value of 2.5 gives 2.5 : 1, with non-breaking spaces around the
                // colon.
                label = ValueFormatter.formatPlain(value) + '\u00A0' + ':' + '\u00A0' + '1';
                break;
            case -0x27:
                label = ValueFormatter.formatPlain(value);
                break;
            case 1:
            case 2:
                label = ValueFormatter.formatResistanceShort(value);
                break;
            case 4:
            case 5:
            case 6:
                label = ValueFormatter.formatCapacitance(value);
                break;
            case 7:
            case 8:
            case 9:
            case 10:
                label = ValueFormatter.formatInductance(value);
                break;
            default:
                label = "";
                break;
        }
        return label;
    }

    /**
     * Compact text for drawings; beyond formatValue it also covers -0x31, -24 and -12, and for -18
     * and -0x28 gives an empty string.
     */
    final String formatAlternate() {
        final String label;
        switch (code) {
            case -0x31:
            case -0x30:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
                label = customLabel;
                break;
            case -24:
                label = ValueFormatter.formatSiPlain(value);
                break;
            case -3:
                label = ValueFormatter.formatResistance(value);
                break;
            case -12:
                label = ValueFormatter.formatCurrent(value);
                break;
            case -11:
                label = ValueFormatter.formatVoltage(value);
                break;
            case 1:
                label = ValueFormatter.formatResistanceCompact(value);
                break;
            case 2:
                // Both legs go through formatResistanceCompact first: value 1000 and secondValue
                // 470 give 1 with the kilo prefix and 470 with the ohm symbol, inserted into the
                // two_legs format.
                label = TheApp.getFormattedResourceString(R.string.two_legs,
                        ValueFormatter.formatResistanceCompact(value),
                        ValueFormatter.formatResistanceCompact(secondValue)
                );
                break;
            case 4:
            case 5:
            case 6:
                label = ValueFormatter.formatCapacitanceCompact(value);
                break;
            case 7:
            case 8:
            case 9:
            case 10:
                label = ValueFormatter.formatInductanceCompact(value);
                break;
            default:
                label = "";
                break;
        }
        return label;
    }


    public final String getLabel() {
        // A custom label, when set, replaces name in display.
        return customLabel != null ? customLabel : name;
    }

    final ArrayList getSummaryRows() {
        // First row pairs the placeholder key $V with formatAlternate text, then any extras rows
        // follow.
        ArrayList ret = new ArrayList(2);
        ret.add(new String[]{"$V", formatAlternate()});
        if (extras instanceof ArrayList) {
            ret.addAll((ArrayList) extras);
        }
        return ret;
    }

    /**
     * Adds one secondary row for secondValue whose label depends on code: indicator for -3, 1, 2,
     * 4, 6, 7 and 10, L2 for 8, L1 for 9, C2 for 5; other codes such as 3 add none before extras.
     */
    public final ArrayList getRows() {
        ArrayList ret = new ArrayList();
        switch (code) {
            case -3:
                ret.add(new String[]{TheApp.getResourceString(R.string.value_indicator),
                        ValueFormatter.formatResistance(secondValue)
                });
                break;

            case 0x08:
                ret.add(new String[]{TheApp.getResourceString(R.string.value_l2),
                        ValueFormatter.formatInductance(secondValue)
                });
                break;

            case 0x09:
                ret.add(new String[]{TheApp.getResourceString(R.string.value_l1),
                        ValueFormatter.formatInductance(secondValue)
                });
                break;

            case 0x07:
            case 0x0A:
                ret.add(new String[]{
                        TheApp.getResourceString(R.string.value_indicator),
                        ValueFormatter.formatInductance(secondValue)
                });
                break;

            case 1:
            case 2:
                ret.add(new String[]{
                        TheApp.getResourceString(R.string.value_indicator),
                        ValueFormatter.formatResistanceShort(secondValue)
                });
                break;

            case 0x04:
            case 0x06:
                ret.add(new String[]{
                        TheApp.getResourceString(R.string.value_indicator),
                        ValueFormatter.formatCapacitance(secondValue)
                });
                break;

            case 0x05:
                ret.add(new String[]{
                        TheApp.getResourceString(R.string.value_c2),
                        ValueFormatter.formatCapacitance(secondValue)
                });
                break;

            default:
                break;
        }

        if (extras instanceof ArrayList) {
            ret.addAll((ArrayList) extras);
        }
        return ret;
    }

    @Override
    public final String toString() {
        // Debug text shows secondValue, not value.
        return name + ", val = " + secondValue;
    }


}
