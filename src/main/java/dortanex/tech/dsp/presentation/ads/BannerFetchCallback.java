/*
 * Turns the ad server's answer to a banner request into the banner's view, set up with the ad's
 * uuid, config, creative and settings; a failed request or an answer without a creative is a load
 * failure.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import dortanex.tech.dsp.presentation.views.DortanexBannerView;
import dortanex.tech.dsp.common.AdData;
import dortanex.tech.dsp.common.ReporterPayload;
import dortanex.tech.dsp.common.RequestInfo;

/**
 * The network callbacks here may run off the UI thread, so all banner-view work is posted to the
 * activity.
 */
public final class BannerFetchCallback implements Callback {
    final BannerAd ad;
    final String requestID;
    final Activity activity;

    public BannerFetchCallback(BannerAd ad, String requestID, Activity activity) {
        this.ad = ad;
        this.requestID = requestID;
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        onFailed(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // Request info is stored before parsing, so a parse failure reported through onFailed
        // already carries the URL and status code.
        ad.setRequestInfo(new RequestInfo(requestID, call.request().url().toString(), response.code()));
        AdData data;
        try {
            data = AdData.from(response);
        } catch (IOException e) {
            onFailed(e);
            return;
        }
        // The answer's settings are applied to the config before the post, so the view receives
        // the updated config.
        ad.adConfig.apply(data);
        activity.runOnUiThread(() -> {
            DortanexBannerView bannerView = ad.getOrCreateBannerView(activity);
            bannerView.setUuid(ad.uuid);
            bannerView.setAdConfig(ad.adConfig);
            bannerView.setAdResponse(data);
            bannerView.setBannerSettings(ad.bannerSettings);
            // The view is stored on the ad before onAdLoaded, so the listener's loaded callback
            // can already reach it.
            ad.bannerView = bannerView;
            ad.onTrackAdLoaded(new ReporterPayload(data.getId(), requestID));
            ad.onAdLoaded();
        });
    }

    private void onFailed(Throwable e) {
        // There is no creative id on failure, so the payload carries the request id and an empty
        // message.
        ad.onTrackAdLoadFailed(new ReporterPayload(requestID, ""), e);
        ad.onAdLoadFailed(e, ad.requestInfo);
    }
}
