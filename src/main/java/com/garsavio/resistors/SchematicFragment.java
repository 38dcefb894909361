package com.garsavio.resistors;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;
import java.util.Map;

import app.resistor.ValueListener;
import app.resistor.EntryMap;
import app.resistor.ESeries;
import app.resistor.SeriesTable;
import app.resistor.OutputVariable;
import app.resistor.DataEntry;
import app.resistor.ValueFormatter;
import app.resistor.InvalidValueException;

import app.ui.binding.SchematicCardBinding;
import app.ui.binding.TripleTextBinding;

import app.schematic.DrawItem;
import app.schematic.Composite;

import app.ui.dialog.DialogUtils;
import app.ui.dialog.InputDialog;

/**
 * Editable schematic made of three parts. Input fields are built from the schematic's inputs.
 * Components in the drawing open an edit dialog. A result list holds series values for the two
 * components named by the header labels.
 */
public class SchematicFragment extends Fragment implements MenuProvider, ValueListener, AdapterView.OnItemClickListener, TextWatcher, View.OnClickListener, AdapterView.OnItemSelectedListener {

    // Our result list adapter
    private static final class ResultAdapter extends BaseAdapter {
        // Members
        private ArrayList rows = new ArrayList(0);

        // Notify on change
        private void setRows(final ArrayList rows) {
            // Save
            this.rows = rows;

            // Notify change
            notifyDataSetChanged();
        }

        // Answer element
        @Override
        public final String[] getItem(final int position) {
            // Delegate
            return (String[]) rows.get(position);
        }

        // Answer count
        @Override
        public final int getCount() {
            // Delegate
            return rows.size();
        }

        // Answer item ID
        @Override
        public final long getItemId(final int position) {
            // Must be stable
            return position;
        }

        // Creates and configures the view
        @Override
        public final View getView(final int position, final View initialView, final ViewGroup list) {
            // We will create or delegate
            View view = initialView;

            // Get the view binding
            TripleTextBinding binding;

            // See if new view
            if (view == null) {
                // Inflate the binding
                binding = TripleTextBinding.inflate(LayoutInflater.from(list.getContext()), list, false);

                // Save reference for later use
                binding.getRoot().setTag(binding);
            } else // Recover the binding
                binding = (TripleTextBinding) view.getTag();

            // Get the value row
            final String[] row = (String[]) rows.get(position);

            // Set the text
            binding.secondLabel.setText(row[0]);
            // Each row needs at least three strings. Column 2 goes to the first label, so the
            // shown order differs from the row order.
            binding.thirdLabel.setText(row[1]);
            binding.firstLabel.setText(row[2]);

            // Return the view
            return binding.getRoot();
        }
    }

    // Saves the field key element in the view
    private final static class FieldEntry {
        // Members
        private final Object key;
        /**
         * Either an AppCompatEditText editor or a spinner; applyInputs and afterTextChanged choose the handling
         * by this type. The key is the matching valueMap key.
         */
        private final View view;

        // Constructor
        private FieldEntry(final Object key, final View view) {
            // Save
            this.key = key;
            this.view = view;
        }
    }

    // Spinner that remembers the key of its field
    private final static class KeyedSpinner extends AppCompatSpinner {
        // Members
        private final Object key;

        // Constructor
        private KeyedSpinner(final Context context, final Object key) {
            // Chain
            super(context);

            // Save
            this.key = key;
        }
    }

    // Members
    private SchematicCardBinding binding;
    /**
     * Inputs map from the schematic. applyInputs writes the field values into its entries, then
     * loads it back into the schematic.
     */
    private EntryMap valueMap;
    /**
     * One FieldEntry per shown field, in the map's key order. Hidden entries get none.
     */
    private ArrayList fieldEntries;
    private SeriesTable schematic;
    /**
     * Copy of the component under edit. It is set when the dialog opens and cleared on OK or
     * Cancel.
     */
    private OutputVariable pendingEdit = null;
    /**
     * False only while afterTextChanged writes dependent fields, so the text changes it causes do
     * not start another round of updates.
     */
    private boolean updating = true;

    // Inputs have been applied, recompute
    private void applyInputs() {
        // Any exception from reading fields, loading or calculating is shown as a toast. The
        // remaining steps are then skipped.
        try {
            // Loop for entries
            for (final Object friend : fieldEntries) {
                // See what we have
                final DataEntry entry;
                final Object object;

                // See what kind of entry we have
                if (((FieldEntry) friend).view instanceof AppCompatEditText) {
                    // We have a number
                    entry = (DataEntry) valueMap.get(((FieldEntry) friend).key);
                    // Text fields hand over their text as a String, while spinners below hand over
                    // the selected item object itself.
                    object = ((AppCompatEditText) ((FieldEntry) friend).view).getText().toString();
                } else if (((FieldEntry) friend).view instanceof AppCompatSpinner) {
                    // We have a selection
                    entry = (DataEntry) valueMap.get(((FieldEntry) friend).key);
                    object = ((AppCompatSpinner) ((FieldEntry) friend).view).getSelectedItem();
                } else
                    // Skip
                    continue;

                // Set the value from the text
                entry.value = object;
            }

            // Update the values
            schematic.load(valueMap);

            // Calculate
            schematic.calculate(ESeries.valuesForSeries(schematic.getPrecision()), null, null);

            // Show it
            refreshSchematicView();

            // Results may have changed
            refreshResultTable();
        }
        catch (final Exception exception) {
            // Show the error
            DialogUtils.showToast(requireActivity(), exception.getMessage());
        }
    }

    // Construct the fields
    private void buildFields() {
        // Create the array
        fieldEntries = new ArrayList(4);
        // Fields are generated in the map's key order, so that order decides the table layout.
        valueMap = schematic.getInputs();

        // No index yet
        int tag = 1, row = 0, column = 0;

        // Some tracking elements
        ViewGroup view = null, tableRow = null;
        View element = null, current = null;
        ViewGroup.LayoutParams params = null;

        // Get the table layout
        final TableLayout table = new TableLayout(requireContext());
        // Shared params: zero width with weight 1, so each cell takes an equal share of its row.
        params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        // Get the matrix
        final float[][] matrix = schematic.getMatrix();

        // Loop for elements
        for (Object elem : valueMap.keySet()) {
            // See if this is output only
            final DataEntry entry = (DataEntry) valueMap.get(elem);
            // Entries reporting isNegative get no field and no FieldEntry.
            if (entry.isNegative()) {
                // Hidden
                continue;
            }

            // See if new row
            if (matrix == null || column == 0) {
                // Create row
                tableRow = new TableRow(requireContext());

                // Create label
                final TextView label = new AppCompatTextView(requireContext());
                label.setText(entry.label + ":");
                label.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

                // Add to table
                tableRow.addView(label, new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // Create the internal view
                view = new LinearLayoutCompat(requireContext());
            }

            // Create label
            if (matrix != null) {
                // With a matrix, only fields after the first in a row get an inline label. The
                // first uses the label in the row's leading column.
                if (column > 0) {
                    final TextView label = new AppCompatTextView(requireContext());
                    label.setText(entry.label + ":");
                    label.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

                    // Add to table
                    view.addView(label, new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

            // Create the text field
            if (entry.type != 5) { // Input
                // Create the element
                current = DialogUtils.createEditor(requireContext(), tag++);

                // Set initial value
                final AppCompatEditText field = (AppCompatEditText) current;
                // The entry value must be non-null; its text becomes the initial content of the
                // editor.
                field.setText(entry.value.toString());

                // Track for collapse
                field.addTextChangedListener(this);

                // See if we can do focus
                if (element == null) {
                    // Set it
                    element = field;
                }
            } else { // Precision
                // Create the spinner
                final KeyedSpinner field = new KeyedSpinner(requireContext(), elem);
                // Editors and spinners draw ids from one counter starting at 1, so every field id
                // is distinct.
                field.setId(tag++);

                // Set values
                final ArrayAdapter adapter = DialogUtils.createSpinnerAdapter(requireContext(), entry.extras);

                // Set the adapter
                field.setAdapter(adapter);

                // Set the initial state
                field.setSelected(false);

                // Set the value
                field.setSelection(adapter.getPosition(entry.value), false);

                // We are called when it changes
                field.setOnItemSelectedListener(this);

                // Set the view
                current = field;
            }

            // Add the entry
            if (matrix != null) {
                final float[] vector;
                final float weight;
                // With the matrix {{2, 1}}, the first two fields share row 0 with weights 2 and 1.
                // Column then reaches 2, which closes the row. A missing weight defaults to 1 and
                // does not advance the column.
                if (matrix.length > row && (vector = matrix[row]).length > column) {
                    // Get the value
                    weight = vector[column++];
                } else {
                    // Just add one
                    weight = 1.0f;
                }

                // Add to table
                view.addView(current, new LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight));
            } else {
                // This is it
                view.addView(current, params);
            }

            // Add the entry
            fieldEntries.add(new FieldEntry(elem, current));

            // See if next row
            if (matrix == null || matrix.length <= row || column >= matrix[row].length) {
                // Construct the complex table row
                tableRow.addView(view, params);
                // A table row is added only once it is complete, either per field without a matrix
                // or past its rows, or when the matrix row is full.
                table.addView(tableRow);

                // Go to next
                row++;
                // The next field starts a new table row with its own leading label.
                column = 0;
            }
        }

        // Add the table
        binding.card.addView(table);
    }

    // Update the schematic view from the schematic
    private void refreshSchematicView() {
        // This does not modify the core graph
        binding.schematicView.setValuesOnSchematic(schematic.getComponents(false));

        // Refresh which will walk
        binding.schematicView.invalidate();
    }

    // Update the result table from the schematic
    private void refreshResultTable() {
        // Get the values
        final double[] values = ESeries.valuesForSeries(binding.spinner.getSelectedItemPosition());

        // First label is first row item
        final OutputVariable element = schematic.findComponent(binding.firstLabel.getText().toString(), false);

        // Update the series
        ((ResultAdapter) binding.list.getAdapter()).setRows(schematic.computeSeries(element.value, values));
    }

    // The destroyView cycle
    @Override
    public final void onDestroyView() {
        // Remove the binding reference
        binding = null;

        // Chain to super
        super.onDestroyView();
    }

    // Load the schematic from the arguments
    @Override
    public final void onStart() {
        // Chain to super
        super.onStart();

        // Arguments carry the schematic
        final Bundle bn = getArguments();
        // Without arguments nothing is built and the view keeps its defaults.
        if (bn != null) {
            // See what we have
            this.schematic = (SeriesTable) bn.getSerializable("sch");

            // Set the title on the action bar
            final ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(schematic.type.toString());
            }

            // Construct the fields
            buildFields();

            // Set against the schematic
            try {
                // Set the input
                schematic.load(schematic.getInputs());
                // Stored inputs are loaded and calculated with the series for the
                // stored precision. An invalid value is ignored so the fields and drawing are
                // still built.
                schematic.calculate(ESeries.valuesForSeries(schematic.getPrecision()), null, null);
            }
            catch (final InvalidValueException ignored) {
            }
            binding.schematicView.setSchematic(schematic.getRows(false));
            binding.spinner.setSelected(false);
            // The spinner position is the precision index. Selecting without animation only moves
            // the spinner to the stored precision.
            binding.spinner.setSelection(schematic.getPrecision(), false);

            // Set table labels
            final String[] labels = schematic.getHeaders();

            // First label is first row item
            binding.firstLabel.setText(labels[0]);
            // At least two headers are needed. refreshResultTable and onItemClick look up
            // components by these label texts, so the labels must be component names.
            binding.secondLabel.setText(labels[1]);

            // Initial
            refreshResultTable();
        }
    }

    // The viewReady cycle
    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Chain to super
        super.onViewCreated(view, savedInstanceState);

        // Enable the menu
        requireActivity().addMenuProvider(this, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        // Defaults
        binding.button.setOnClickListener(this);
        binding.list.setOnItemClickListener(this);
        binding.schematicView.enableInteraction(this, false);
        // Listeners are attached only after the view exists, because each handler reads through
        // the binding.
        binding.spinner.setOnItemSelectedListener(this);
    }

    // The create menu cycle
    @Override
    public final void onCreateMenu(final Menu menu, final MenuInflater inflater) {
        // Inflate the menu
        inflater.inflate(R.menu.schematic_menu, menu);
    }

    // Menu hook, default handling
    @Override
    public void onPrepareMenu(Menu menu) {
        MenuProvider.super.onPrepareMenu(menu);
    }

    // Take over to see when the value changes
    @Override
    public final void onItemChanged(final int layerIndex, final DrawItem changed) {
        // See if it is a schematic component
        if (changed instanceof Composite) {
            // Get the component
            final OutputVariable element = schematic.findComponent(((Composite) changed).getName(), false);

            // Show the dialog
            if (element != null) {
                // Save the pending edit
                pendingEdit = new OutputVariable(element);

                // Show the dialog
                InputDialog.show(requireActivity(), this, pendingEdit, binding.spinner.getSelectedItemPosition(), -1, -1);
            }
        }
    }

    // The select menu cycle
    @Override
    public final boolean onMenuItemSelected(final MenuItem item) {
        // See which item is picked
        if (item.getItemId() == R.id.schematic_menu_help) {
            // Create params
            final Bundle args = new Bundle();

            // Add the page
            args.putString("page", schematic.type.name());

            // Navigate
            NavHostFragment.findNavController(this).navigate(R.id.action_readings_to_help, args);

            // Handled
            return true;
        }

        // Not handled
        return false;
    }

    // Menu hook, default handling
    @Override
    public void onMenuClosed(Menu menu) {
        MenuProvider.super.onMenuClosed(menu);
    }

    // Create the view
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the view
        binding = SchematicCardBinding.inflate(inflater, container, false);

        // Set the result list and the precision list
        binding.list.setAdapter(new ResultAdapter());
        // Spinner positions follow TOLERANCE_LABELS and are passed straight to
        // ESeries.valuesForSeries as the precision index.
        binding.spinner.setAdapter(DialogUtils.createSpinnerAdapter(requireContext(), ESeries.TOLERANCE_LABELS));

        // Do not adjust the layout for the keyboard
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Return the view
        return binding.getRoot();
    }

    //
    // Text events
    //

    // Helpers
    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // We dont test for this
    }

    // Update the dependent fields of an edited field
    @Override
    public final void afterTextChanged(final Editable editable) {
        // Do we have to check dependencies
        if (updating) {
            // Loop for friends
            for (final Object object : fieldEntries) {
                // See what we have
                final FieldEntry source;

                // See if this is our entry
                if (((source = (FieldEntry) object).view instanceof AppCompatEditText && ((AppCompatEditText) source.view).getEditableText() == editable)) {
                    // Block re-entrance
                    updating = false;

                    // Get the table/map describing friends
                    final Map linkedValues = schematic.createMap(source.key, editable);

                    // See if we have a map
                    if (linkedValues != null) {
                        // Loop for elements
                        for (final Object elem : fieldEntries) {
                            // See if this is the friend updatable
                            if (((FieldEntry) elem).view instanceof AppCompatEditText) {
                                // See if a new value has been set
                                final Object linked = linkedValues.get(((FieldEntry) elem).key);
                                // Only fields whose key the map holds are overwritten; the rest
                                // keep their text. Each setText re-enters afterTextChanged, which
                                // returns at once while updating is false.
                                if (linked != null) {
                                    ((AppCompatEditText) ((FieldEntry) elem).view).setText(linked.toString());
                                }
                            }
                        }
                    }

                    // Allow update
                    updating = true;
                    // Only the first field owning this editable is handled.
                    break;
                }
            }
        }
    }

    // Helpers
    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // We dont test for this
    }

    //
    // Click events
    //

    // Override to react to a click
    @Override
    public final void onClick(final View view) {
        // See which element has been clicked
        switch (view.getId()) {
            // OK solves the schematic for the edited value using the series now chosen in the
            // spinner, then redraws and refreshes the list. An invalid value is shown as a toast.
            // The pending edit is cleared either way.
            case 2131820580: // Ok clicked
                // Make sure we have an element
                if (pendingEdit != null) {
                    // We dont expect error here
                    try {
                        // Compute the next value into a new variable set
                        double[] series = ESeries.valuesForSeries(binding.spinner.getSelectedItemPosition());

                        // Set the computed value
                        schematic.solve(pendingEdit.name, pendingEdit.value, series, null, null);

                        // Show it
                        refreshSchematicView();

                        // Update its value as well
                        refreshResultTable();
                    }
                    catch (final InvalidValueException error) {
                        // Show the error
                        DialogUtils.showToast(requireContext(), error.getMessage());
                    }

                    // Clear it
                    pendingEdit = null;
                }

                break;
            // Compute reads every field into the schematic. The keyboard is hidden even when
            // applying fails.
            case R.id.button: // Compute clicked
                // Apply changes
                applyInputs();

                // Hide the keyboard
                DialogUtils.hideKeyboard(requireActivity());

                break;
            // Cancel only drops the pending edit; the schematic keeps its values.
            case 2131820579: // Cancel clicked
                // Clear markers
                pendingEdit = null;

                break;
        }
    }

    // Override to receive an item click
    @Override
    public final void onItemClick(final AdapterView<?> adapter, final View view, final int position, final long id) {
        // Skip invalid
        if (position >= 0) {
            // Use exceptions for error
            try {
                // Collapse row to string pair
                final String[] strs = (String[]) adapter.getItemAtPosition(position);

                // Convert to pair of values
                schematic.setValue(binding.firstLabel.getText().toString(), ValueFormatter.parseValue(strs[0]));
                // Column 0 goes to the component named by the first label and column 1 to the
                // second. If the second set fails, the first value stays applied and the error is
                // shown as a toast.
                schematic.setValue(binding.secondLabel.getText().toString(), ValueFormatter.parseValue(strs[1]));

                // Show it
                refreshSchematicView();
            }
            // Handle errors
            catch (final NumberFormatException | InvalidValueException ex) {
                // Display the error
                DialogUtils.showToast(requireContext(), ex.getMessage());
            }
        }
    }

    // Handle the precision change
    @Override
    public final void onItemSelected(final AdapterView<?> spinner, final View view, final int position, final long id) {
        // Field spinners share this listener; their choice is read by Compute
        if (spinner != binding.spinner) {
            return;
        }

        // Get the value coded in the spinner data
        final int precision = binding.spinner.getSelectedItemPosition();

        // Set the schematic
        schematic.setPrecisions(precision, precision);

        // Get the values
        final double[] values = ESeries.valuesForSeries(precision);

        // Compute values
        schematic.compute(values, null, null);

        // Show them
        refreshSchematicView();
        refreshResultTable();
    }

    // What to do if not item is selected
    @Override
    public final void onNothingSelected(final AdapterView<?> spinner) {
        // We dont test for this
    }
}
