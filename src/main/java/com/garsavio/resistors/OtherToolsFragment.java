package com.garsavio.resistors;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import app.ui.binding.ImageCardBinding;
import app.ui.binding.ListViewBinding;

/**
 * Lists related tools. A pick first asks the store app with a market link, then the store app with
 * a web link, then any handler of the web link. If none exists the pick does nothing.
 */
public class OtherToolsFragment extends Fragment implements AdapterView.OnItemClickListener {

    // Constants
    private final static class ToolInfo {
        // Members
        private final int iconRes, titleRes, summaryRes;
        private final String packageName;

        // Constructor
        private ToolInfo(final int iconRes, final int titleRes, final int summaryRes, final String packageName) {
            // Save
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.summaryRes = summaryRes;
            this.packageName = packageName;
        }
    }

    // Our application list adapter
    private final static class ToolAdapter extends BaseAdapter {
        // Members
        private final ToolInfo[] tools = {
                new ToolInfo(R.drawable.ic_circuits, R.string.tool_circuits, R.string.tool_circuits_summary, "com.garsavio.circuitcalculator"),
                new ToolInfo(R.drawable.ic_filters, R.string.tool_filters, R.string.tool_filters_summary, "com.garsavio.filterdesigner"),
                new ToolInfo(R.drawable.ic_power, R.string.tool_power, R.string.tool_power_summary, "com.garsavio.ps"),
                new ToolInfo(R.drawable.ic_pid, R.string.tool_pid, R.string.tool_pid_summary, "com.garsavio.pid"),
                new ToolInfo(R.drawable.ic_antennas, R.string.tool_antennas, R.string.tool_antennas_summary, "com.garsavio.antennas"),
                new ToolInfo(R.drawable.ic_rf, R.string.tool_rf, R.string.tool_rf_summary, "com.garsavio.rf"),
                new ToolInfo(R.drawable.ic_bill, R.string.tool_bill, R.string.tool_bill_summary, "com.garsavio.bill"),
        };

        // Answer element
        @Override
        public final ToolInfo getItem(final int position) {
            // Delegate
            return tools[position];
        }

        // Answer count
        @Override
        public final int getCount() {
            // Return our count
            return tools.length;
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
            // Get the view binding
            ImageCardBinding binding;

            // See if new view
            if (initialView == null) {
                // Inflate the binding
                binding = ImageCardBinding.inflate(LayoutInflater.from(list.getContext()), list, false);

                // Save reference for later use
                binding.getRoot().setTag(binding);
            } else // Recover the binding
                binding = (ImageCardBinding) initialView.getTag();

            // Get the tool info
            final ToolInfo info = getItem(position);

            // Set the icons
            binding.imageView.setImageResource(info.iconRes);

            // Set the text
            binding.titleView.setText(info.titleRes);
            binding.subtitleView.setText(info.summaryRes);

            // Set this as the ID
            binding.getRoot().setId(position);

            // Return the view
            return binding.getRoot();
        }
    }

    // Members
    private ListViewBinding binding;

    // Special destroy hook
    @Override
    public void onDestroyView() {
        // Chain to super
        super.onDestroyView();

        // Remove reference
        binding = null;
    }

    // Override to construct the view
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Create the binding
        binding = ListViewBinding.inflate(inflater, container, false);

        // Set the list view adapter
        binding.listView.setAdapter(new ToolAdapter());

        // Enable picks
        binding.listView.setOnItemClickListener(this);

        // Return it
        return binding.getRoot();
    }

    // Open the store page of the picked tool
    @Override
    public void onItemClick(final AdapterView adapter, final View view, final int position, final long id) {
        // Get the application data
        final String packageName = ((ToolAdapter) adapter.getAdapter()).getItem(position).packageName;

        // Catch missing market
        try {
            // Try market
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK).setPackage("com.android.vending").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        catch (final ActivityNotFoundException ignored) {
            // Catch missing full market
            try {
                // Try normal store with market app override first
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)).setPackage("com.android.vending"));
            }
            catch (final ActivityNotFoundException ignored2) {
                // Try just the normal store if that fails
                try {
                    // Then try the web
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
                catch (final ActivityNotFoundException ignored3) {
                    // Fail if all else fails
                }
            }
        }
    }
}
