/*
 * Binds a layout with a LinearLayout root to its single required WebView, created by inflate or
 * wrapped directly with bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

public final class WebViewBinding {
    private final LinearLayout rootView;
    
    public final WebView webView;
    
    private WebViewBinding(
        LinearLayout rootView,
        WebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }
    
    public static WebViewBinding bind(View rootView) {
        WebView webView = ViewBindings.findChildViewById(rootView,
            R.id.web_view);
        // With one lookup there is no running id; the error names web_view directly.
        if (webView == null) {
            String id = rootView.getResources().getResourceName(R.id.web_view);
            throw new NullPointerException("Missing required view with ID: " + id);
        }
        // The root is cast only after the WebView is found.
        return new WebViewBinding((LinearLayout) rootView,
            webView);
    }
    
    public static WebViewBinding inflate(
        LayoutInflater inflater,
        ViewGroup parent,
        boolean createParent) {
        // createParent true adds the root to parent afterwards, so parent must not be null in that
        // case.
        View root = inflater.inflate(R.layout.web_view, parent, false);
        if (createParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    public LinearLayout getRoot() {
        return this.rootView;
    }
    
    
}
