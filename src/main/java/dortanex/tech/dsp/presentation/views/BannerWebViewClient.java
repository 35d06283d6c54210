/*
 * WebView client of a banner: every link its creative opens goes to the banner view as a click.
 */
package dortanex.tech.dsp.presentation.views;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.common.WebViewCallback;

public final class BannerWebViewClient extends WebViewCallback {
    @NonNull private final DortanexBannerView bannerView;

    public BannerWebViewClient(@NonNull DortanexBannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return bannerView.handleWebViewUrl(view, url);
    }
}
