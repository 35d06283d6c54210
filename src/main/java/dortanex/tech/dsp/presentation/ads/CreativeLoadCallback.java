/*
 * Handles the result of the primary creative request for a MultiCreativeAd. The primary creative
 * is stored in slot 0 and reported, and then either the ad is marked loaded or one extra request
 * is started for each additional creative. Each extra request reuses the primary's request URL and
 * request data and gets its own request ID and slot number. Failures are reported and passed on as
 * a load failure.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

import dortanex.tech.dsp.common.AdRequest;
import dortanex.tech.dsp.common.ReporterPayload;
import dortanex.tech.dsp.common.RequestInfo;

public final class CreativeLoadCallback implements AdLoadListener {
    public CreativeLoadCallback(MultiCreativeAd ad, Activity activity) {
        this.ad = ad;
        this.activity = activity;
    }

    final MultiCreativeAd ad;
    final Activity activity;
    /**
     * Extra creative requests answered so far, loaded or failed.
     */
    final AtomicInteger extrasAnswered = new AtomicInteger();

    @Override
    public void onLoadStart(@NonNull String requestId) {
    }

    @Override
    public void onCreativeLoaded(@NonNull Creative creative) {
        // Slot 0 always holds the primary creative, and a later load replaces it.
        ad.creatives.put(0, creative);
        ad.onTrackAdLoaded(new ReporterPayload(creative.id, creative.data.getRequestUrl()));
        Log.i("dortanex-dsp", "Drum | Loaded success 1/" + (creative.data.getAdditionalCount() + 1) + " (PRIMARY)");
        // Example: an additional count of 2 logs "1/3" and starts requests for slots 1 and 2;
        // onAdLoaded is called here only when the count is 0.
        if (creative.data.getAdditionalCount() > 0) {

            // Fetch the additional creatives into slots 1..count
            for (int i = 1; i < creative.data.getAdditionalCount() + 1; i++) {
                String reqID = ad.getRandomRequestID();
                AdRequest adRequest = ad.createAdRequest(activity, creative.data.getRequestUrl());
                adRequest.setRequestData(creative.data.getRequestData());
                ad.fetchAd(activity, adRequest, reqID, new ExtraCreativeLoadCallback(this, creative, i, reqID));
            }
        } else {
            ad.onAdLoaded();
        }
    }

    @Override
    public void onLoadFailed(@NonNull String requestId, @NonNull Throwable e) {
        ad.onTrackAdLoadFailed(new ReporterPayload(requestId, ""), e);
        // Passes whatever requestInfo onRequestInfo last stored on the ad.
        ad.onAdLoadFailed(e, ad.requestInfo);
    }

    @Override
    public void onRequestInfo(@NonNull RequestInfo info) {
        ad.setRequestInfo(info);
    }
}
