package com.garsavio.resistors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.fragment.NavHostFragment;

import app.resistor.SeriesTable;
import app.resistor.ValueListener;
import app.resistor.ESeries;
import app.resistor.OutputVariable;
import app.resistor.InvalidValueException;

import app.ui.binding.SchematicBinding;

import app.schematic.Composite;
import app.schematic.DrawItem;

import app.ui.dialog.DialogUtils;
import app.ui.dialog.InputDialog;

/**
 * Shows the schematic passed in the arguments. Tapping a component opens an input dialog, OK
 * writes that value back, and the spinner chooses the series precision.
 */
public class ReverseFragment extends Fragment implements MenuProvider, ValueListener, View.OnClickListener, AdapterView.OnItemSelectedListener {

    // Members
    private SchematicBinding binding;
    /**
     * Set only from the "sch" argument. Every handler that uses it expects it to be set.
     */
    private SeriesTable schematic;
    /**
     * Copy of the component under edit. It is non-null only between opening the dialog and OK or
     * Cancel.
     */
    private OutputVariable pendingEdit = null;

    // Inputs have been applied, recompute
    private void applyInputs() {
        // Keep schematic in same state as everyone else
        binding.schematicView.setValuesOnSchematic(schematic.getComponents(true));

        // Set the views
        binding.schematicView.invalidate();
    }

    // The destroyView cycle
    @Override
    public final void onDestroyView() {
        // Clear reference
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
        // Without arguments nothing is loaded and the view keeps its defaults.
        if (bn != null) {
            // See what we have
            this.schematic = (SeriesTable) bn.getSerializable("sch");

            // Set the title on the action bar
            final ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(schematic.type.toString());
            }

            // Set against the schematic
            try {
                // Set the input
                schematic.load(schematic.getInputs());
                // Stored inputs are loaded back, then calculated with the series for
                // the stored precision. An invalid value is ignored so the schematic is still
                // shown.
                schematic.calculate(ESeries.valuesForSeries(schematic.getPrecision()), null, null);
            }
            catch (final InvalidValueException ignored) {
            }
            binding.schematicView.setSchematic(schematic.getRows(true));
            binding.spinner.setSelected(false);
            // The spinner position is the precision index, as onItemSelected also assumes.
            // Selecting without animation only moves the spinner to the stored precision.
            binding.spinner.setSelection(schematic.getPrecision(), false);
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
        binding.schematicView.enableInteraction(this, false);
        // A selection sets both precisions to the spinner index and recomputes with that series.
        binding.spinner.setOnItemSelectedListener(this);
    }

    // The create menu cycle
    @Override
    public final void onCreateMenu(Menu menu, MenuInflater inflater) {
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
            final OutputVariable element = schematic.findComponent(((Composite) changed).getName(), true);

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
            NavHostFragment.findNavController(this).navigate(R.id.action_second_to_help, args);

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
        binding = SchematicBinding.inflate(inflater, container, false);

        // Set the precision list
        binding.spinner.setAdapter(DialogUtils.createSpinnerAdapter(requireContext(), ESeries.TOLERANCE_LABELS));

        // Do not adjust the layout for the keyboard
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Return the view
        return binding.getRoot();
    }

    //
    // Click events
    //

    // Override to react to a click
    @Override
    public final void onClick(final View view) {
        // See which element has been clicked
        switch (view.getId()) {
            // OK writes the edited value into the schematic and redraws. An invalid value is shown
            // as a toast. The pending edit is cleared either way.
            case 2131820580: // Ok clicked
                // Make sure we have an element
                if (pendingEdit != null) {
                    // We dont expect error here
                    try {
                        // Set the computed value
                        schematic.setValue(pendingEdit.name, pendingEdit.value);

                        // Show it
                        applyInputs();
                    }
                    catch (final InvalidValueException error) {
                        // Show the error
                        DialogUtils.showToast(requireContext(), error.getMessage());
                    }

                    // Clear it
                    pendingEdit = null;
                }

                break;
            // Cancel only drops the pending edit; the schematic keeps its values.
            case 2131820579: // Cancel clicked
                // Clear markers
                pendingEdit = null;

                break;
        }
    }

    // Handle the precision change
    @Override
    public final void onItemSelected(final AdapterView<?> spinner, final View view, final int position, final long id) {
        // Get the value coded in the spinner data
        final int precision = binding.spinner.getSelectedItemPosition();

        // Set the schematic
        schematic.setPrecisions(precision, precision);

        // Get the values
        final double[] values = ESeries.valuesForSeries(precision);

        // Compute values
        schematic.compute(values, null, null);

        // Show them
        applyInputs();
    }

    // What to do if not item is selected
    @Override
    public final void onNothingSelected(final AdapterView<?> spinner) {
        // We dont test for this
    }
}
