package com.garsavio.resistors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import java.io.IOException;
import java.util.Locale;

import app.ui.binding.WebViewBinding;

import app.ui.dialog.DialogUtils;

/**
 * Shows a help page from the app assets in a WebView. The fragment is its own Runnable and posts
 * itself to the WebView once the view exists.
 */
public final class HelpFragment extends Fragment implements MenuProvider, Runnable {

    // Members
    private WebViewBinding binding;

    // The destroyView cycle
    @Override
    public final void onDestroyView() {
        // Remove the binding
        binding = null;

        // Chain to super
        super.onDestroyView();
    }

    // The viewReady cycle
    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Chain to super
        super.onViewCreated(view, savedInstanceState);

        // Enable the menu
        requireActivity().addMenuProvider(this, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        // Post the initialization
        binding.webView.postDelayed(this, 100);
    }

    // The create menu cycle
    @Override
    public final void onCreateMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu
        inflater.inflate(R.menu.application_menu, menu);
    }

    // Menu hook, default handling
    @Override
    public void onPrepareMenu(Menu menu) {
        MenuProvider.super.onPrepareMenu(menu);
    }

    // The select menu cycle
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // See which item is picked
        switch (item.getItemId()) {
            case R.id.settings_menu_buy:
                DialogUtils.openStore(requireContext());
                return true;
            case R.id.info_menu_about:
                DialogUtils.showAbout(requireContext());
                return true;
            // False leaves unknown items for other menu providers; true marks the item consumed.
            default:
                return false;
        }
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
        binding = WebViewBinding.inflate(inflater, container, false);

        // Force algorithmic dark mode
        if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
            // The feature counts as supported from API 33 on, but the call needs a WebView that
            // has it too; without one the page stays light.
            try {
                // Dark mode
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(binding.webView.getSettings(), true);
            }
            catch (final UnsupportedOperationException ignored) {
            }
        }

        // Return the view
        return binding.getRoot();
    }

    // Runs on the UI thread, page and anchor come from the arguments
    @Override
    public final void run() {
        // Handle the anchor and page
        final Bundle args = getArguments();
        // The "Help" default and the null anchor apply only when there are no arguments at all.
        String anchor = null, page = "Help";
        if (args != null) {
            page = args.getString("page");
            anchor = args.getString("anchor");
        }

        // Compute the page based on locale
        String localAnchor = anchor;
        // A page "Help" under a French locale gives "Help_fr.htm". If that asset cannot be opened,
        // "Help_en.htm" is used instead.
        String fileName = page + '_' + Locale.getDefault().getLanguage() + ".htm";
        // The open only probes whether the localized asset exists; an IOException means there is
        // none.
        try {
            // Try to open the localized page
            requireContext().getAssets().open(fileName).close();
        }
        catch (final IOException e) {
            // Show English
            fileName = page + "_en.htm";
        }

        // Load the page
        binding.webView.loadUrl("file:///android_asset/" + fileName);

        // Jump to the anchor once the page has loaded
        binding.webView.setWebViewClient(new WebViewClient() {
            // Members
            private boolean firstLoad = true;

            // Called when a page has finished loading
            @Override
            public final void onPageFinished(final WebView view, final String url) {
                // Only on the first load
                if (firstLoad) {
                    // Reload with the anchor
                    binding.webView.loadUrl(url + (localAnchor == null ? "" : ("#" + localAnchor)));

                    // No more for now
                    firstLoad = false;
                }
            }
        });
    }
}
