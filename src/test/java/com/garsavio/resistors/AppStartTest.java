/*
 * Starts the app as the launcher would and checks the home grid: ten circuit cards, the first two
 * labelled for parallel and series resistors.
 */
package com.garsavio.resistors;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

public class AppStartTest extends AppTest {
    @Test
    public void launcherStartShowsTheGridOfTenCircuits() {
        start();
        assertEquals(10, grid().getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only
        // early positions are read without scrolling.
        TextView first = grid().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.label);
        TextView second = grid().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.label);
        assertEquals("Parallel resistors", first.getText().toString());
        assertEquals("Series resistors", second.getText().toString());
    }
}
