package app.resistor;

import app.schematic.DrawItem;

public interface ValueListener {
    /**
     * Receives the changed item together with the index of the drawing layer it lies in.
     */
    void onItemChanged(int layerIndex,  DrawItem item);
}
