/*
 * Shows circuit topologies as cards in a grid, each with a drawn schematic and a label, and opens
 * the tapped one on another screen. The radio group does double duty: its selection trims the list
 * through the adapter and also decides which destination a card tap navigates to. An options menu,
 * registered against the view lifecycle, routes to settings, the store, the about dialog and help.
 * The view binding exists only between onCreateView and onDestroyView, so every use of it must
 * fall in that window.
 */
package com.garsavio.resistors;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuHost;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.circuit.CircuitType;
import app.ui.binding.CardSchematicBinding;
import app.ui.binding.RadioListBinding;
import app.ui.dialog.DialogUtils;

import com.garsavio.views.VarColumnGridLayoutManager;

public class TopologiesFragment extends Fragment implements MenuProvider, RadioGroup.OnCheckedChangeListener {
	private static final class TopologyViewHolder extends RecyclerView.ViewHolder {
		private static void onCardClick(TopologiesFragment fragment, CircuitType circuit, View v)
		{
			fragment.openTopology(circuit);
		}

		final CardSchematicBinding binding;
		private TopologyViewHolder(CardSchematicBinding vh)
		{
			super(vh.getRoot());
			binding = vh;
		}

		/**
		 * Rebinding replaces the schematic, the label and the click listener, so a recycled holder
		 * never keeps the previous circuit's tap target.
		 */
		private void bind(CircuitType circuit, TopologiesFragment caller)
		{
			binding.schematicView.setSchematic(circuit.createComponents());
			binding.label.setText(circuit.toString());
			binding.cardView.setOnClickListener((View v) -> onCardClick(caller, circuit, v));
		}
	}

	/**
	 * Shows a prefix of CircuitType.values(): visibleCount decides how many leading entries
	 * appear, so an adapter position is the same as the enum index.
	 */
	private final class TopologyAdapter extends RecyclerView.Adapter<TopologyViewHolder> {
		private final CircuitType[] topologies;
		private int visibleCount;

		private TopologyAdapter()
		{
			topologies = CircuitType.values();
			visibleCount = topologies.length;
		}

		private void setBasicOnly(boolean basicOnly)
		{
			// Basic mode ends the list at CircuitType.lastIndex(), showing indices 0 up to one
			// below it; notifyDataSetChanged is needed because the count changes without per-item
			// notifications.
			visibleCount = basicOnly ? CircuitType.lastIndex() : topologies.length;
			notifyDataSetChanged();
		}
		
		@Override
		public final int getItemCount()
		{
			return visibleCount;
		}
		
		@Override
		public void onBindViewHolder(TopologyViewHolder h, int position)
		{
			bindItem(h, position);
		}
		
		public final void bindItem(@NonNull TopologyViewHolder h, int position)
		{
			h.bind(topologies[position], TopologiesFragment.this);
		}
		
		@NonNull
		@Override
		public final TopologyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
		{
			return new TopologyViewHolder(CardSchematicBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
		}
	}

	private RadioListBinding binding;

	@Override
	public void onDestroyView()
	{
		// Dropped here so the fragment does not keep the destroyed view hierarchy alive;
		// onCreateView inflates a new binding.
		binding = null;
		super.onDestroyView();
	}

	@Override
	public final void onViewCreated(View v, @Nullable Bundle b)
	{
		super.onViewCreated(v, b);
		MenuHost menuHost = requireActivity();
		// Tying the provider to the view lifecycle at RESUMED shows the menu items only while this
		// view is resumed and removes them automatically, so no manual removal is needed.
		menuHost.addMenuProvider(this, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
		binding.radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public final void onCreateMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.application_menu, menu);
	}

	@Override
	public void onPrepareMenu(Menu menu)
	{
		MenuProvider.super.onPrepareMenu(menu);
	}

	@Override
	public final boolean onMenuItemSelected(MenuItem item)
	{
		// Each handled item returns true to consume the event; an unknown id returns false so
		// other providers or the activity can handle it.
		int id = item.getItemId();
		if (id == R.id.settings_menu_scales) {
			NavController navController = NavHostFragment.findNavController(this);
			navController.navigate(R.id.action_first_to_settings, null);
			return true;
		}
		else
		if (id == R.id.settings_menu_buy) {
			DialogUtils.openStore(requireContext());
			return true;
		}
		else
		if (id == R.id.info_menu_about) {
			DialogUtils.showAbout(requireContext());
			return true;
		}
		else
		if (id == R.id.info_menu_help) {
			// Passes "Help" under the "page" key to the showHTML destination.
			Bundle b = new Bundle();
			b.putString("page", "Help");
			NavController navController = NavHostFragment.findNavController(this);
			navController.navigate(R.id.action_showHTML, b);
			return true;
		}
		return false;
	}

	@Override
	public void onMenuClosed(Menu menu)
	{
		MenuProvider.super.onMenuClosed(menu);
	}

	private void openTopology(CircuitType circuit)
	{
		// A fresh model is built on each tap and passed as a Serializable under "sch"; a checked
		// second button sends it to the second screen, otherwise it goes to the readings screen.
		Bundle b = new Bundle();
		b.putSerializable("sch", circuit.createModel());
		if (binding.secondButton.isChecked()) {
			NavController navController = NavHostFragment.findNavController(this);
			navController.navigate(R.id.action_first_to_second, b);
		}
		else {
			NavController navController = NavHostFragment.findNavController(this);
			navController.navigate(R.id.action_first_to_readings, b);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		binding = RadioListBinding.inflate(inflater, container, false);
		// Columns are at least 160 dp wide; the manager recomputes the span count from the current
		// width on every layout pass.
		GridLayoutManager layoutManager = new VarColumnGridLayoutManager(requireContext(), 160, TypedValue.COMPLEX_UNIT_DIP);
		binding.recyclerView.setLayoutManager(layoutManager);
		binding.recyclerView.setAdapter(new TopologyAdapter());
		return binding.getRoot();
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId)
	{
		TopologyAdapter adapter;
		// Only the two filtering buttons act; any other checked id, including -1 when the group is
		// cleared, leaves the list as it is.
		switch (checkedId) {
			default:
				return;
			
			case R.id.second_button:
				adapter = (TopologyAdapter)binding.recyclerView.getAdapter();
				adapter.setBasicOnly(true);
				break;
			
			case R.id.third_button:
				adapter = (TopologyAdapter)binding.recyclerView.getAdapter();
				adapter.setBasicOnly(false);
				break;
		}
	}
}
