package app.resistor;

import app.schematic.DrawItem;

public interface ValueListener {
    /**
     * Receives the changed item together with the given listener id.
     */
    void onItemChanged(int listenerId,  DrawItem item);
}
