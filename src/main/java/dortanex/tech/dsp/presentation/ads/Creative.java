/*
 * A fetched creative: its data and the WebView its HTML was loaded into, shown as one page of the
 * ad's screen.
 */
package dortanex.tech.dsp.presentation.ads;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dortanex.tech.dsp.common.AdData;

public final class Creative {
    @NonNull
    public final String id;
    @NonNull
    public final AdData data;
    @Nullable
    private final WebView webView;

    public Creative(@NonNull AdData data, @Nullable WebView webView) {
        this.id = data.getId();
        this.data = data;
        this.webView = webView;
    }

    @Nullable
    public WebView getWebView() {
        return webView;
    }

    /**
     * Brings this page's WebView in front of the other pages.
     */
    public void show() {
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webView.bringToFront();
        }
    }
}
