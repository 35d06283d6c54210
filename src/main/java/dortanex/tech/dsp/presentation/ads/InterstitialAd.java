/*
 * Runs an interstitial ad on top of MultiCreativeAd. showAd starts InterstitialAdActivity and
 * passes this ad's uuid as the "ID" extra, and the handlers below act only on events whose adId
 * equals that uuid. When the created event arrives, the creatives that have a WebView are posted
 * in an InterstitialReadyEvent together with the config and view. Close, click, view and show-fail
 * events become tracking reports and listener callbacks.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import dortanex.tech.core.DortanexCore;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.AdClosedEvent;
import dortanex.tech.dsp.presentation.activities.AdCreatedEvent;
import dortanex.tech.dsp.presentation.activities.ClickTrackedEvent;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.dsp.presentation.activities.InterstitialReadyEvent;
import dortanex.tech.dsp.presentation.activities.ShowFailEvent;
import dortanex.tech.dsp.presentation.activities.ViewTrackedEvent;
import dortanex.tech.dsp.common.AdConfig;
import dortanex.tech.dsp.common.AdData;
import dortanex.tech.dsp.common.ReporterPayload;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InterstitialAd extends MultiCreativeAd {

    public InterstitialAd(@NonNull AdConfig config, @NonNull Activity activity) {
        super(config, activity);

        // Subscribe to the ad events only once
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
        Log.i("dortanex-dsp", "Create new interstitial ad");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_interstitial_ad;
    }

    @Subscribe
    public void onCloseEvent(AdClosedEvent event) {
        if (event.adId.equals(uuid)) {
            onAdClosed();
        }
    }

    @Subscribe
    public void onCreatedEvent(AdCreatedEvent event) {
        if (event.adId.equals(uuid)) {

            // Keeps only creatives with a WebView, in HashMap iteration order rather than any
            // guaranteed slot order.
            ArrayList<Creative> validCreatives = createValidCreatives();
            // The ready event is posted even when the list is empty.
            EventBus.getDefault().post(new InterstitialReadyEvent(uuid, adConfig, validCreatives, view));
            // The view URL is tracked only for the first valid creative, but onAdShown is called
            // even when there is none.
            if (!validCreatives.isEmpty()) {
                AdData creativeData = validCreatives.get(0).data;
                trackView(creativeData.getViewUrl());
                onTrackAdShown(new ReporterPayload(creativeData.getId(), ""));
            }
            onAdShown();
        }
    }

    @Subscribe
    public void onShowFailEvent(ShowFailEvent event) {
        if (event.adId.equals(uuid)) {
            // The same event message builds both the reported exception and the one passed to
            // onAdShowFailed.
            onTrackAdShowFailed(new ReporterPayload(event.creativeData.getId(), ""), new Exception(event.message));
            onAdShowFailed(new Exception(event.message));
        }
    }

    @Subscribe
    public void onTrackClickEvent(ClickTrackedEvent event) {
        if (event.adId.equals(uuid)) {
            trackClick(event.creativeData.getClickUrl());
            onTrackAdClicked(new ReporterPayload(event.creativeData.getId(), ""));
            onAdClicked();
        }
    }

    @Subscribe
    public void onTrackViewEvent(ViewTrackedEvent event) {
        if (event.adId.equals(uuid)) {
            // Only reports the show, with no view URL tracking and no onAdShown, since the created
            // event already did those.
            onTrackAdShown(new ReporterPayload(event.creativeData.getId(), ""));
        }
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        // When canShowAd is false, nothing happens and no callback fires.
        if (canShowAd()) {
            Intent intent = new Intent(activity, InterstitialAdActivity.class);
            intent.putExtra("ID", uuid);
            activity.startActivity(intent);
        }
    }

    @Override
    public int getAdType() {
        return DortanexCore.INTERSTITIAL;
    }
}
