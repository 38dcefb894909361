package app.resistor;

import com.garsavio.resistors.R;
import com.garsavio.resistors.TheApp;

import java.util.LinkedHashMap;

public final class EntryMap extends LinkedHashMap {

    /**
     * Only existing entries of type 3 are accepted, and other entries throw. Unparsable values and
     * values outside the inclusive [min, max] both end in the same range message.
     */
    public final double getValidated(Object key) throws InvalidValueException {
        double doubleValue;
        final DataEntry nb = (DataEntry) get(key);
        if (nb == null || nb.type != 3) {
            throw new InvalidValueException(
                    "There isn't a data for Key: " + key.toString());
        }
        try {
            doubleValue = ValueFormatter.parseValue(nb.value.toString());
            if (doubleValue >= nb.min && doubleValue <= nb.max)
                return doubleValue;
        } catch (NumberFormatException e) {
            // an unparsable value is reported as out of range
        }
        throw new InvalidValueException(
                TheApp.getFormattedResourceString(
                        R.string.range_prompt,
                nb.label,
                ValueFormatter.formatPlain(nb.min),
                ValueFormatter.formatPlain(nb.max)
                )
        );
    }

}
