/*
 * Wraps another AdLoadListener so that each callback reaches it on the activity's UI thread.
 * Before a loaded or failed result is forwarded, the "DortanexSDK" JavaScript interface is removed
 * from the WebView of the creative given at construction. This way that bridge is gone before the
 * wrapped listener sees the result. Start and request-info callbacks are forwarded unchanged.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.common.RequestInfo;

public final class UiThreadLoadListener implements AdLoadListener {
    final Creative creative;
    final Activity activity;
    final AdLoadListener callback;

    public UiThreadLoadListener(Creative creative, Activity activity, AdLoadListener callback) {
        this.creative = creative;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onCreativeLoaded(@NonNull Creative creative) {
        activity.runOnUiThread(() -> notifyCreativeLoaded(callback, creative));
    }

    private void notifyCreativeLoaded(AdLoadListener listener, Creative creative) {
        // Uses the creative given at construction, not the creative argument, which may differ.
        WebView webView = this.creative.getWebView();
        // This runs inside runOnUiThread, which matters because WebView methods must be called on
        // the UI thread.
        webView.removeJavascriptInterface("DortanexSDK");
        listener.onCreativeLoaded(creative);
    }

    @Override
    public void onLoadFailed(@NonNull String requestId, @NonNull Throwable error) {
        activity.runOnUiThread(() -> notifyLoadFailed(callback, requestId, error));
    }

    private void notifyLoadFailed(AdLoadListener listener, String requestId, Throwable error) {
        // The wrapped creative must have a WebView here, as it is dereferenced without a null
        // check.
        creative.getWebView().removeJavascriptInterface("DortanexSDK");
        listener.onLoadFailed(requestId, error);
    }

    private static void notifyLoadStart(AdLoadListener listener, String requestID) {
        listener.onLoadStart(requestID);
    }

    @Override
    public void onLoadStart(@NonNull String requestId) {
        // Even the start notification is posted, so it reaches the wrapped listener after the
        // current UI-thread work rather than immediately.
        activity.runOnUiThread(() -> notifyLoadStart(callback, requestId));
    }

    private static void notifyRequestInfo(AdLoadListener listener, RequestInfo req) {
        listener.onRequestInfo(req);
    }

    @Override
    public void onRequestInfo(@NonNull RequestInfo requestInfo) {
        activity.runOnUiThread(() -> notifyRequestInfo(callback, requestInfo));
    }
}
