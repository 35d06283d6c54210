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

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.AdClosedEvent;
import dortanex.tech.dsp.presentation.activities.AdCreatedEvent;
import dortanex.tech.dsp.presentation.activities.ClickTrackedEvent;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.dsp.presentation.activities.InterstitialReadyEvent;
import dortanex.tech.dsp.presentation.activities.ShowFailEvent;
import dortanex.tech.dsp.presentation.activities.ViewTrackedEvent;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.CreativeData;
import dortanex.tech.dsp.unfiled.ReporterPayload;

import z7.c_2;
import z7.m;

public class InterstitialAd extends MultiCreativeAd {

    public InterstitialAd(@NonNull AdConfig config, @NonNull Activity activity) {
        super(config, activity);

        // Subscribe to the ad events only once
        if (c_2.c().j(this)) {
            return;
        }
        c_2.c().p(this);
        Log.i("dortanex-dsp", "Create new interstitial ad");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_interstitial_ad;
    }

    @m
    public void onCloseEvent(AdClosedEvent event) {
        if (event.adId.equals(uuid)) {
            onAdClosed();
        }
    }

    @m
    public void onCreatedEvent(AdCreatedEvent event) {
        if (event.adId.equals(uuid)) {

            // Keeps only creatives with a WebView, in HashMap iteration order rather than any
            // guaranteed slot order.
            ArrayList<Creative> vc = creteValidCreatives();
            // The ready event is posted even when the list is empty.
            c_2.c().l(new InterstitialReadyEvent(uuid, adConfig, vc, view));
            // The view URL is tracked only for the first valid creative, but onAdShown is called
            // even when there is none.
            if (!vc.isEmpty()) {
                CreativeData creativeData = vc.get(0).data;
                trackView(creativeData.getViewUrl());
                onTrackAdShown(new ReporterPayload(creativeData.getId(), ""));
            }
            onAdShown();
        }
    }

    @m
    public void onShowFailEvent(ShowFailEvent event) {
        if (event.adId.equals(uuid)) {
            // The same event message builds both the reported exception and the one passed to
            // onAdShowFailed.
            onTrackAdShowFailed(new ReporterPayload(event.creativeData.getId(), ""), new Exception(event.message));
            onAdShowFailed(new Exception(event.message));
        }
    }

    @m
    public void onTrackClickEvent(ClickTrackedEvent event) {
        if (event.adId.equals(uuid)) {
            trackClick(event.creativeData.getClickUrl());
            onTrackAdClicked(new ReporterPayload(event.creativeData.getId(), ""));
            onAdClicked();
        }
    }

    @m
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
        return 1;
    }
}
