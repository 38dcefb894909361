/*
 * Drives the design screens. compute types texts into the fields in order and presses the button,
 * and dialogInput finds the text box of the dialog now shown. Tests open card 2, the attenuation
 * divider, or card 4, an amplifier. They check the fields, the spinner, the pairs list and the
 * drawing after each user step.
 */
package com.garsavio.resistors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class DesignScreenTest extends AppTest {
    /**
     * Values fill the fields from the first on; fields past the given count keep their text.
     */
    private void compute(String... values) {
        List<EditText> fields = fields();
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        activity.findViewById(R.id.button).performClick();
        idle();
    }

    private EditText dialogInput() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.edit_text);
    }

    @Test
    public void openingBuildsFieldsSpinnerHeadersAndResults() throws Exception {
        start();
        openCard(2);
        List<EditText> fields = fields();
        // The divider card shows attenuation 2 and its dB form, 20·log10(2) ≈ 6.021, and the list
        // headers name R2 before R1.
        assertEquals(2, fields.size());
        assertEquals("2", fields.get(0).getText().toString());
        assertEquals("6.021", fields.get(1).getText().toString());
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals("R2", ((TextView) activity.findViewById(R.id.first_card_text_view)).getText().toString());
        assertEquals("R1", ((TextView) activity.findViewById(R.id.second_card_text_view)).getText().toString());
        assertTrue(((ListView) activity.findViewById(R.id.list_view)).getAdapter().getCount() > 0);
        assertEquals("1k", shown(drawing(), "R1"));
        assertEquals("1k", shown(drawing(), "R2"));
    }

    @Test
    public void typingInALinkedFieldRewritesItsPartner() {
        start();
        openCard(4);
        List<EditText> fields = fields();
        fields.get(0).setText("10");
        // The two fields are linked both ways with no button press: 10 writes 20·log10(10) = 20
        // into the dB field, and 40 dB writes 10^(40/20) = 100 back.
        assertEquals("20", fields.get(1).getText().toString());
        fields.get(1).setText("40");
        assertEquals("100", fields.get(0).getText().toString());
    }

    @Test
    public void computeDrawsTheResistorsAndReportsBadInput() throws Exception {
        start();
        openCard(2);
        // The field takes an expression: 2*5+1 = 11 is met exactly by R1 = 10k and R2 = 1k, and
        // the first list row shows R2 then R1.
        compute("2*5+1");
        assertEquals("10k", shown(drawing(), "R1"));
        assertEquals("1k", shown(drawing(), "R2"));
        assertEquals("Zin = 11\u00A0kΩ", shown(drawing(), "Zin"));
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals("1\u00A0kΩ", ((String[]) list.getAdapter().getItem(0))[0]);
        assertEquals("10\u00A0kΩ", ((String[]) list.getAdapter().getItem(0))[1]);

        // A value below 1 and an empty field both give the range toast, and the drawing keeps the
        // last computed pair.
        compute("0.5");
        assertEquals("Attenuation must be between 1 and 10000", ShadowToast.getTextOfLatestToast());
        compute("");
        assertEquals("Attenuation must be between 1 and 10000", ShadowToast.getTextOfLatestToast());
        assertEquals("10k", shown(drawing(), "R1"));
    }

    @Test
    public void precisionSpinnerReroundsTheComponents() throws Exception {
        start();
        openCard(2);
        compute("3");
        // Attenuation 3 first gives R1 = 2000. Position 0 of the spinner rounds it to 2200 in the
        // model, the drawing and the first list row alike.
        assertEquals(2000, model().findComponent("R1", false).value, 0);
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(0);
        idle();
        assertEquals(2200, model().findComponent("R1", false).value, 0);
        assertEquals("2.2k", shown(drawing(), "R1"));
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals("2.2\u00A0kΩ", ((String[]) list.getAdapter().getItem(0))[1]);
    }

    @Test
    public void tappingAResultRowAppliesItsPair() throws Exception {
        start();
        openCard(2);
        compute("3");
        ListView list = activity.findViewById(R.id.list_view);
        // Clicking the second row applies its pair: (2.05k + 1.02k) / 1.02k ≈ 3.01, close to the
        // typed 3.
        list.performItemClick(null, 1, 1);
        idle();
        assertEquals("1.02k", shown(drawing(), "R2"));
        assertEquals("2.05k", shown(drawing(), "R1"));
    }

    @Test
    public void valueDialogSolvesTheCircuitForATappedResistor() throws Exception {
        start();
        openCard(2);
        compute("3");
        tap(drawing(), "R2");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog opens on R2's formatted value, with kΩ chosen in the unit spinner.
        assertEquals("1\u00A0kΩ", dialogInput().getText().toString());
        assertEquals("kΩ", ((Spinner) dialog.findViewById(R.id.form_spinner)).getSelectedItem().toString());
        dialogInput().setText("4.7");
        // Typing 4.7 shows the series neighbours 4.64 kΩ below and 4.75 kΩ above, and clicking the
        // upper one writes it into the box.
        assertEquals("4.64\u00A0kΩ", ((TextView) dialog.findViewById(R.id.third_text_view)).getText().toString());
        assertEquals("4.75\u00A0kΩ", ((TextView) dialog.findViewById(R.id.fourth_text_view)).getText().toString());
        dialog.findViewById(R.id.fourth_text_view).performClick();
        assertEquals("4.75\u00A0kΩ", dialogInput().getText().toString());

        // The unit tags rewrite the box: tag 0 gives 4.7Ω and moves the spinner to position 0, and
        // tag 1 gives 4.7kΩ.
        dialogInput().setText("4.7");
        ((TextView) dialog.findViewById(R.id.inner_layout).findViewWithTag(0)).performClick();
        assertEquals("4.7Ω", dialogInput().getText().toString());
        assertEquals(0, ((Spinner) dialog.findViewById(R.id.form_spinner)).getSelectedItemPosition());
        ((TextView) dialog.findViewById(R.id.inner_layout).findViewWithTag(1)).performClick();
        assertEquals("4.7kΩ", dialogInput().getText().toString());
        // Accepting keeps 4.7k as typed. R1 follows at 2·4.7k = 9.4k and is shown as the series
        // value 9.31k.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("4.7k", shown(drawing(), "R2"));
        assertEquals("9.31k", shown(drawing(), "R1"));

        tap(drawing(), "R2");
        dialogInput().setText("-1");
        // Enter in the box submits like the positive button, and -1 is refused with a toast.
        dialogInput().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals("R2 must be positive, not NF", ShadowToast.getTextOfLatestToast());

        tap(drawing(), "R2");
        // Text that cannot be parsed leaves the dialog open and R2 unchanged.
        dialogInput().setText("abc");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("4.7k", shown(drawing(), "R2"));

        // Cancel closes the dialog without applying the typed 1.
        tap(drawing(), "R1");
        dialogInput().setText("1");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("9.31k", shown(drawing(), "R1"));
    }

    @Test
    public void tappingTheOpAmpShowsItsDetails() throws Exception {
        start();
        openCard(4);
        // Tapping the op-amp opens a dialog that lists its name, a value caption and its kind.
        tap(drawing(), "U1");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("U1", "Value:", "Op-amp")));
    }
}
