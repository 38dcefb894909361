/*
 * Builds and shows a dialog for editing the numeric value of an OutputVariable in a unit the user
 * picks from a spinner or a row of unit buttons. The static show method picks the title, unit set,
 * formatter and optional series table from data.code. Text edits and spinner changes both run
 * updateResults, which refreshes the suggestion labels when a series table is present. Tapping a
 * suggestion copies it into the editor. OK, Done or Enter runs confirm, which parses the text,
 * writes data.value and passes the editor view to the listener before dismissing. Cancel passes
 * the editor view with a different id, so the listener can tell the two outcomes apart.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatButton;

import app.R;
import app.resistor.CapacitanceUnit;
import app.resistor.CurrentUnit;
import app.resistor.ESeries;
import app.resistor.FrequencyUnit;
import app.resistor.InductanceUnit;
import app.resistor.NumberFormatter;
import app.resistor.OutputVariable;
import app.resistor.ResistanceUnit;
import app.resistor.ScaledUnit;
import app.resistor.ValueFormatter;
import app.resistor.VoltageUnit;
import app.ui.binding.FormTableBinding;

/**
 * One object serves as the listener for the dialog buttons, the text watcher, the spinner, the
 * label and unit-button clicks, the key presses and the editor actions.
 */
public class InputDialog
        extends AlertDialog.Builder
        implements DialogInterface.OnClickListener,
        TextWatcher,
        AdapterView.OnItemSelectedListener,
        View.OnClickListener,
        View.OnKeyListener,
        TextView.OnEditorActionListener {

    private final Activity activity;
    private final NumberFormatter formatter;
    private final FormTableBinding binding;
    /**
     * Assigned only at the end of the constructor; confirm dismisses through it, which can only
     * happen after construction has finished.
     */
    private final AlertDialog dialog;
    private final OutputVariable data;
    /**
     * Series values used for the suggestions. When null, the table stays hidden and updateResults
     * does nothing.
     */
    private final double[] values;
    /**
     * Stays null until setListener runs after construction, which happens after the dialog is
     * already on screen; until then, confirm and cancel notify nobody.
     */
    private View.OnClickListener listener = null;

    /**
     * A negative table index means there is no series. Otherwise the index selects both the value
     * array and the label shown in the preferred-unit caption.
     */
    private InputDialog(final Activity ctx,
                        final String title,
                        final OutputVariable data,
                        final int table,
                        final ScaledUnit[] units,
                        final NumberFormatter formatter) {

        this(ctx, title, data,
                table < 0 ? null : ESeries.valuesForSeries(table),
                table >= 0 ? ESeries.SERIES_LABELS[table] : null,
                units,
                formatter);

    }

    /**
     * Each group of codes maps to a title, a unit enum and a matching formatter. Resistance,
     * capacitance and inductance codes also get their series table index. The details codes open a
     * read-only DetailsDialog instead, and any other code shows nothing.
     */
    public static void show(final Activity act,
                            final View.OnClickListener l,
                            final OutputVariable data,
                            final int resistanceTable,
                            final int capacitanceTable,
                            final int inductanceTable) {

        switch (data.code) {

            case -18:

                new InputDialog(act,
                        act.getString(R.string.frequency_),
                        data, FrequencyUnit.values(),
                        ValueFormatter::formatFrequency)
                        .setListener(l);
                break;

            case -3:

                new InputDialog(act,
                        act.getString(R.string.reference_resistance_),
                        data, ResistanceUnit.values(),
                        ValueFormatter::formatResistance)
                        .setListener(l);
                break;

            case -12:

                new InputDialog(act,
                        act.getString(R.string.current_),
                        data, CurrentUnit.values(),
                        ValueFormatter::formatCurrent)
                        .setListener(l);
                break;

            case -11:

                new InputDialog(act,
                        act.getString(R.string.voltage_drop_),
                        data, VoltageUnit.values(),
                        ValueFormatter::formatVoltage)
                        .setListener(l);
                break;

            case 1:
            case 2:

                new InputDialog(act,
                        act.getString(R.string.resistance_drop_),
                        data, resistanceTable,
                        ResistanceUnit.values(),
                        ValueFormatter::formatResistanceShort)
                        .setListener(l);
                break;

            case 4:
            case 5:
            case 6:

                new InputDialog(act,
                        act.getString(R.string.capacitance_),
                        data, capacitanceTable,
                        CapacitanceUnit.values(),
                        ValueFormatter::formatCapacitance)
                        .setListener(l);
                break;

            case 7:
            case 8:
            case 9:
            case 10:

                new InputDialog(act,
                        act.getString(R.string.inductance_),
                        data, inductanceTable,
                        InductanceUnit.values(),
                        ValueFormatter::formatInductance)
                        .setListener(l);
                break;

            case -48:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:

                // DetailsDialog shows itself on construction, and no listener is attached for
                // these codes.
                new DetailsDialog(act, data);

            default:

                break;

        }

    }

    /**
     * Passes no series, so this dialog has no suggestion table.
     */
    public InputDialog(final Activity ctx,
                       final String title,
                       final OutputVariable result,
                       final ScaledUnit[] units,
                       final NumberFormatter formatter) {

        this(ctx, title, result, null, null, units, formatter);

    }

    private InputDialog(final Activity ctx,
                        final String type,
                        final OutputVariable data,
                        final double[] values,
                        final String unit,
                        final ScaledUnit[] prefix,
                        final NumberFormatter formatter) {

        super(ctx);

        this.activity = ctx;
        this.data = data;
        this.values = values;
        this.formatter = formatter;

        binding = FormTableBinding.inflate(LayoutInflater.from(ctx));

        binding.input.setText(formatter.format(data.value));

        binding.spinner.setAdapter(DialogUtils.createSpinnerAdapter(ctx, prefix));

        // Picks a starting unit for the current value. Its ordinal serves as both the spinner
        // position and the button tag compared below, which matches the array index when prefix is
        // a full values() array, as every call from show passes.
        final int prefixIndex = ValueFormatter.nearestUnit(prefix, data.value, 4).ordinal();

        binding.spinner.setSelection(prefixIndex);

        // The caption and the clickable suggestion labels are set up only when a series exists;
        // the labels' click handling is in onClick(View).
        if (values != null) {

            binding.table.setVisibility(View.VISIBLE);

            binding.seventhLabel.setOnClickListener(this);
            binding.sixthLabel.setText(ctx.getString(R.string.preferred_unit, unit));
            binding.secondLabel.setText(data.name);
            binding.seventhLabel.setText(formatter.format(data.secondValue));
            binding.seventhLabel.setOnClickListener(this);
            binding.thirdLabel.setOnClickListener(this);
            binding.fourthLabel.setOnClickListener(this);
            binding.fifthLabel.setOnClickListener(this);

        } else {
            binding.table.setVisibility(View.GONE);
        }

        if (prefix.length > 1) {

            // Walks from the last unit to the first, so the buttons appear in reverse array order.
            // Each button carries its array index as a tag, so a tap can select the same unit in
            // the spinner.
            for (int i = prefix.length; --i >= 0; ) {

                // Every unit button gets this same id, which onClick(View) matches to tell unit
                // buttons from the suggestion labels.
                final AppCompatButton button = DialogUtils.createButton(ctx, prefix[i].toString(), 2131820580, this);
                button.setTag(i);
                binding.innerLayout.addView(button);

                if (i == prefixIndex) {
                    // Posted so the scroll runs after layout, when the button's left edge and
                    // width are known. It scrolls to leave about one button width visible before
                    // the selected unit.
                    binding.scrollView.post(() -> binding.scrollView.smoothScrollTo(button.getLeft() - button.getWidth(), 0));
                }

            }

        } else {
            binding.scrollView.setVisibility(View.GONE);
        }

        final AppCompatTextView title = new AppCompatTextView(ctx);
        title.setTextAppearance(ctx, android.R.style.TextAppearance_DialogWindowTitle);
        title.setText(type + ": " + data.getLabel());
        title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        final AlertDialog dialog = setCustomTitle(title)
                .setView(binding.getRoot())
                .setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel, this).create();

        // The watchers are attached only after the initial setText, so filling in the starting
        // value does not run updateResults through the text watcher.
        binding.input.requestFocus();
        binding.input.addTextChangedListener(this);
        binding.input.setOnKeyListener(this);
        binding.input.setOnEditorActionListener(this);
        binding.spinner.setOnItemSelectedListener(this);

        final Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        dialog.show();
        // Set after show so that OK does not dismiss the dialog on its own: it still reaches
        // onClick, whose confirm keeps the dialog open while the text cannot be parsed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> onClick(dialog, DialogInterface.BUTTON_POSITIVE));

        this.dialog = dialog;

    }

    /**
     * Handles taps on the suggestion labels and the unit buttons, both of which write into the
     * editor; that change then runs afterTextChanged and updateResults.
     */
    @Override
    public final void onClick(final View view) {

        switch (view.getId()) {

            case R.id.seventh_text_view:
            case R.id.third_text_view:
            case R.id.fourth_text_view:
            case R.id.fifth_text_view:

                // Copying a suggestion replaces the whole input and selects it, so the next
                // keystroke overwrites it.
                binding.input.setText(((TextView) view).getText());
                binding.input.selectAll();

                break;

            case 2131820580:

                // For example, with "4.7k" in the editor and a button labelled "M", the last digit
                // is the 7, so the text is cut to "4.7" and becomes "4.7M".
                String input = binding.input.getText().toString();

                // Cut off whatever follows the last digit or decimal point.
                CHK:
                for (int i = input.length(); --i >= 0; ) {

                    final char c = input.charAt(i);

                    if (Character.isDigit(c) || c == '.') {

                        input = input.substring(0, i + 1);
                        break CHK;

                    }

                }

                // An empty editor is left as it is, so a unit tap never writes a bare unit label.
                if (!input.isEmpty()) {

                    final String number = input + ((Button) view).getText();

                    binding.input.setText(number);
                    binding.input.selectAll();

                    final Object t = view.getTag();

                    // Keeps the spinner in step with the tapped button, and that selection also
                    // triggers updateResults.
                    if (t instanceof Integer) {
                        binding.spinner.setSelection((Integer) t);
                    }

                }

                break;

        }

    }

    /**
     * Runs on every edit, so the suggestions follow the text as it is typed.
     */
    @Override
    public final void afterTextChanged(final Editable s) {
        updateResults();
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // ignored
    }

    /**
     * OK reaches this method through the click listener set after show. Cancel also arrives here,
     * and the dialog dismisses itself afterwards.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        switch (which) {

            case DialogInterface.BUTTON_POSITIVE:

                confirm();
                break;

            case DialogInterface.BUTTON_NEGATIVE:

                if (listener != null) {

                    // Before the listener runs, the editor's id is switched to the cancel marker;
                    // confirm sets a different id, and that difference is the only signal the
                    // listener gets.
                    binding.input.setId(2131820579);
                    listener.onClick(binding.input);

                }

                DialogUtils.hideKeyboard(activity);
                break;

        }

    }

    /**
     * Done on the soft keyboard confirms and consumes the action.
     */
    @Override
    public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_DONE) {

            confirm();

            return true;

        }

        return false;

    }

    @Override
    public final void onItemSelected(final AdapterView<?> p, final View v, final int position, final long id) {
        updateResults();
    }

    @Override
    public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {

        // Only the key-down event is handled, so one Enter press confirms once and the matching
        // key-up does not confirm again.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        switch (keyCode) {

            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_ENTER:

                confirm();
                return true;

        }

        return false;

    }

    @Override
    public final void onNothingSelected(final AdapterView<?> arg0) {
        // ignored
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // ignored
    }

    /**
     * Text that cannot be parsed, and negative results, leave the three labels showing their
     * previous values.
     */
    private void updateResults() {

        if (values == null) {
            return;
        }

        try {

            final double input = ValueFormatter.parseScaled(binding.input.getText().toString(),
                    ((ScaledUnit) binding.spinner.getSelectedItem()).getScale());

            if (input >= 0) {

                // The two next calls and the current call are made in this order, so each label
                // gets whatever the cursor yields at that point; reordering them changes which
                // label shows which value.
                final ESeries.SeriesCursor cursor = ESeries.cursorBelow(input, values);
                binding.thirdLabel.setText(formatter.format(cursor.next()));
                binding.fourthLabel.setText(formatter.format(cursor.next()));
                binding.fifthLabel.setText(formatter.format(cursor.current()));

            }

        } catch (final NumberFormatException ignored) {
            // ignored
        }

    }

    /**
     * Parses the text scaled by the selected unit, for example "4.7" with a kilo unit. data.value
     * is written before the listener runs, so the listener reads the new value.
     */
    private void confirm() {

        try {
            data.value = ValueFormatter.parseScaled(binding.input.getText().toString(),
                    ((ScaledUnit) binding.spinner.getSelectedItem()).getScale());
        } catch (final NumberFormatException e) {
            // On unparseable text, data.value stays unchanged and the dialog stays open for
            // correction.
            return;
        }

        if (listener != null) {

            // This id marks the confirm outcome for the listener, as opposed to the id the cancel
            // path sets.
            binding.input.setId(2131820580);
            listener.onClick(binding.input);

        }

        // The dialog is dismissed only after the listener has run, and the keyboard is hidden
        // after that.
        dialog.dismiss();
        DialogUtils.hideKeyboard(activity);

    }

    /**
     * Called by show immediately after construction.
     */
    private void setListener(final View.OnClickListener listener) {
        this.listener = listener;
    }

}
