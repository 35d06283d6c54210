/*
 * Serves as the base for ads that hold several creatives keyed by slot number, with 0 as the
 * primary and 1 onward as extras. The one-argument fetchAd builds a new request with a fresh ID
 * and a CreativeLoadCallback, which fills the map. The four-argument form calls onLoadStart before
 * the request is built and sends it through a RequestLoadCallback. destroyAd empties the map after
 * the base cleanup.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

import dortanex.tech.dsp.common.AdConfig;
import dortanex.tech.dsp.common.AdRequest;

public abstract class MultiCreativeAd extends AdBase {

    @NonNull protected final HashMap<Integer, Creative> creatives = new HashMap<>();

    public MultiCreativeAd(@NonNull AdConfig config, @NonNull Activity activity) {
        super(config, activity);
    }

    /**
     * Builds a new list and skips null entries and creatives without a WebView, leaving the map
     * unchanged.
     */
    public ArrayList<Creative> createValidCreatives() {
        ArrayList<Creative> creatives = new ArrayList<>();
        for(Creative c: this.creatives.values()) {
            if (c != null && c.getWebView() != null) {
                creatives.add(c);
            }
        }
        return creatives;
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        creatives.clear();
    }

    public void fetchAd(@NonNull Activity activity, @NonNull AdRequest adRequest, @NonNull String requestID, @NonNull AdLoadListener callback) {
        // The listener hears of the start before the request is built or sent.
        callback.onLoadStart(requestID);
        Request request = createRequest(activity, adRequest);
        fetchAd(request, new RequestLoadCallback(this, callback, requestID, activity));
    }

    @Override
    public void fetchAd(@NonNull Activity activity) {
        fetchAd(activity, createAdRequest(activity, null), getRandomRequestID(), new CreativeLoadCallback(this, activity));
    }

}
