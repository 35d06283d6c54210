/*
 * Handles navigation in a creative's WebView. When the creative has a non-null landing URL that
 * UrlValidator accepts, the requested URL (not the landing URL) is loaded in the same view and the
 * call returns true; otherwise the superclass decides.
 */
package dortanex.tech.dsp.presentation.ads;

import util.UrlValidator;

import android.webkit.WebView;

import dortanex.tech.dsp.common.WebViewCallback;

public final class ClickWebViewClient extends WebViewCallback {
    final Creative creative;
    public ClickWebViewClient(Creative creative) {
        this.creative = creative;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (creative.data.getLandingUrl() != null && UrlValidator.isValid(creative.data.getLandingUrl())) {
            view.loadUrl(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
