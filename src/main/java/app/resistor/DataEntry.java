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
     * @param flags        тип параметра
     * @param nameEn       идентификатор строкового ресурса подписи
     * @param selection    начальное значение
     * @param min          минимальное допустимое значение
     * @param max          максимальное допустимое значение
     */
    public DataEntry(int flags, int nameEn, String selection, double min, double max) {
        type = flags;
        // The label is resolved from resources once, at construction.
        label = TheApp.getResourceString(nameEn);
        value = selection;
        this.min = min;
        this.max = max;
        extras = null;
    }

    public final boolean isNegative() {
        return type < 0;
    }

}
