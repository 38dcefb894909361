package com.garsavio.resistors;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import app.ui.binding.ToolbarBinding;

import app.schematic.DrawItem;

/**
 * Single activity hosting the navigation graph. Its toolbar acts as the action bar, with up
 * navigation driven by the graph.
 */
public final class MainActivity extends AppCompatActivity {

    // Members
    private AppBarConfiguration appBarConfig;

    // Determine the theme to use
    private String themeName() {
        // Select theme based on dark mode
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES ? "MaterialDark" : "MaterialLight";
    }

    // Helper for back navigation
    @Override
    public final boolean onSupportNavigateUp() {
        // See if we can handle the nav
        return NavigationUI.navigateUp(Navigation.findNavController(this, R.id.nav_host_fragment), appBarConfig) || super.onSupportNavigateUp();
    }

    // Activity lifecycle
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        // Chain to super
        super.onCreate(savedInstanceState);

        // Leave if launched again on top of an existing task
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            // A launcher start that lands on top of an existing task closes at once, so the
            // running task is shown rather than a second copy.
            finish();

            // Return before inflating, so a finishing activity sets up no layout, navigation or
            // theme.
            return;
        }

        // Inflate the binding
        final ToolbarBinding binding = ToolbarBinding.inflate(getLayoutInflater());

        // Set the toolbar
        setSupportActionBar(binding.toolbar);

        // Make this content the primary view
        setContentView(binding.getRoot());

        // Get the navigation controller
        final NavController controller = Navigation.findNavController(this, R.id.nav_host_fragment);

        // Configure
        appBarConfig = new AppBarConfiguration.Builder(controller.getGraph()).build();

        // Show nav
        NavigationUI.setupActionBarWithNavController(this, controller, appBarConfig);

        // Apply the theme
        DrawItem.applyTheme(themeName());
    }
}
