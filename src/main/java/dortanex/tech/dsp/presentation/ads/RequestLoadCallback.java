/*
 * Turns the ad server's answer to one creative request into a Creative: the creative's HTML is
 * loaded into a new WebView on the UI thread and the listener is told through UiThreadLoadListener.
 * A failed request or an answer without a creative is a load failure.
 */
package dortanex.tech.dsp.presentation.ads;

import utils.WebViewConfigurator;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import dortanex.tech.dsp.common.AdData;
import dortanex.tech.dsp.common.RequestInfo;

public final class RequestLoadCallback implements Callback {
    final MultiCreativeAd ad;
    final AdLoadListener callback;
    final String requestID;
    final Activity activity;

    public RequestLoadCallback(MultiCreativeAd ad, AdLoadListener callback, String requestID, Activity activity) {
        this.ad = ad;
        this.callback = callback;
        this.requestID = requestID;
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        callback.onLoadFailed(requestID, e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        callback.onRequestInfo(new RequestInfo(requestID, call.request().url().toString(), response.code()));
        AdData data;
        try {
            data = AdData.from(response);
        } catch (IOException e) {
            callback.onLoadFailed(requestID, e);
            return;
        }
        ad.adConfig.apply(data);
        activity.runOnUiThread(() -> {
            WebView webView = new WebView(activity);
            WebViewConfigurator.configure(webView);
            Creative creative = new Creative(data, webView);
            webView.setWebViewClient(new ClickWebViewClient(creative));
            webView.loadDataWithBaseURL(null, data.getHtml(), "text/html", "utf-8", null);
            new UiThreadLoadListener(creative, activity, callback).onCreativeLoaded(creative);
        });
    }
}
