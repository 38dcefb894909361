package app.resistor;

import com.garsavio.resistors.TheApp;

import java.io.Serializable;

/**
 * Параметр модели: тип, подпись, значение и допустимый диапазон.
 */
public final class DataEntry implements Serializable {

    /**
     * Only type 3 is accepted by EntryMap.getValidated, and negative types report isNegative.
     */
    public final int type;

    public final String label;

    /**
     * Значение параметра.
     */
    public Object value;

    /**
     * Inclusive bounds that getValidated checks after parsing value.
     */
    final double min;

    final double max;

    public Object[] extras;

    /**
     * @param type         тип параметра
     * @param labelId      идентификатор строкового ресурса подписи
     * @param value        начальное значение
     * @param min          минимальное допустимое значение
     * @param max          максимальное допустимое значение
     */
    public DataEntry(int type, int labelId, String value, double min, double max) {
        this.type = type;
        // The label is resolved from resources once, at construction.
        label = TheApp.getResourceString(labelId);
        this.value = value;
        this.min = min;
        this.max = max;
        extras = null;
    }

    public final boolean isNegative() {
        return type < 0;
    }

}
