/*
 * Stores model parameters by key and reads numeric ones back as doubles checked against each
 * entry's own range.
 */
package app.resistor;

import com.garsavio.resistors.R;
import com.garsavio.resistors.TheApp;

import java.util.LinkedHashMap;

public final class EntryMap extends LinkedHashMap {

    public final double getValidated(Object key) throws InvalidValueException {
        double doubleValue;
        final DataEntry entry = (DataEntry) get(key);
        // Only type 3 entries are numeric here; a missing key or any other type fails with a
        // message naming the key.
        if (entry == null || entry.type != 3) {
            throw new InvalidValueException(
                    "There isn't a data for Key: " + key.toString());
        }
        try {
            doubleValue = ValueFormatter.parseValue(entry.value.toString());
            // Both bounds are inclusive: with min 1 and max 100, both 1 and 100 are returned.
            if (doubleValue >= entry.min && doubleValue <= entry.max)
                return doubleValue;
        } catch (NumberFormatException e) {
            // an unparsable value is reported as out of range
        }
        // Out-of-range and unparsable values both end here, with the localized range prompt
        // showing the label and plain-formatted bounds.
        throw new InvalidValueException(
                TheApp.getFormattedResourceString(
                        R.string.range_prompt,
                entry.label,
                ValueFormatter.formatPlain(entry.min),
                ValueFormatter.formatPlain(entry.max)
                )
        );
    }

}
