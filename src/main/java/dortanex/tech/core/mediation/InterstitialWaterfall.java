/*
 * Runs the interstitial format through the mediation waterfall in the same way as the rewarded
 * flow. loadAd registers this object as the ad's listener and requests an interstitial through a
 * new InterstitialAdListener adapter; showAd and destroyAd forward to the matching Ad methods.
 * Each callback logs, lets WaterfallBase update its state, and then notifies adListener, cast to
 * InterstitialListener, unless it is null.
 */
package dortanex.tech.core.mediation;

import ads.Ad;
import model.AdError;
import ads.Adapter;
import ads.InterstitialAd;
import ads.ShownAd;

import util.ClassNames;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dortanex.tech.core.InterstitialListener;

public final class InterstitialWaterfall extends WaterfallBase implements InterstitialAd {


    public InterstitialWaterfall(@NonNull String pid) {
        super(pid);
    }

    @Override
    public void onAdLoaded() {
        Log.i(getLogTag(), selectLogMessage("onInterstitialLoaded", "onWaterfallLoaded"));
        super.onAdLoaded();
        // The cast fails with ClassCastException if the listener set on the base is not an
        // InterstitialListener.
        if (adListener != null) {
            ((InterstitialListener) adListener).onInterstitialLoaded(getAdInfo());
        }
    }

    @Override
    public @NonNull String getAdType() {
        return "interstitial";
    }

    @Override
    public @NonNull Adapter createAdapter(@NonNull Ad ad) {
        String networkAdapter = ClassNames.nameOf(ad.getClass());
        // A new adapter is created on every call and named after the network Ad's class, so
        // loading and showing never share one.
        return new InterstitialAdListener(this, networkAdapter);
    }

    @Override
    public String getLogTag() {
        return "dortanex-waterfall-interstitial";
    }

    @Override
    public void showAd(@Nullable Activity activity, @NonNull Ad ad) {
        ad.showInterstitial(activity, createAdapter(ad), this);
    }

    @Override
    public void onAdClosed() {
        Log.i(getLogTag(), selectLogMessage("onInterstitialAdClosed", "onAdClosed"));
        super.onAdClosed();
        if (adListener != null) {
            ((InterstitialListener) adListener).onInterstitialClosed(getAdInfo());
        }
    }

    @Override
    public void onAdShowFailed(@NonNull AdError error) {
        // The source is set before logging and before the base handler so both see it; the error's
        // message is appended directly after the selected log text.
        error.setSource("InterstitialWaterfall");
        Log.i(getLogTag(), selectLogMessage("onInterstitialShowFailed", "onAdShowFailed").concat(error.getMessage()));
        super.onAdShowFailed(error);
        if (adListener != null) {
            ((InterstitialListener) adListener).onInterstitialShowFailed(getAdInfo(), error);
        }
    }

    @Override
    public void onAdShown(@NonNull ShownAd ad) {
        // Here the base handler runs before the log line, which is the reverse of the order in the
        // load, close and fail callbacks.
        super.onAdShown(ad);
        Log.i(getLogTag(), selectLogMessage("onInterstitialShown", "onAdShown"));
        if (adListener != null) {
            ((InterstitialListener) adListener).onInterstitialShown(getAdInfo());
        }
    }

    @Override
    public void loadAd(@Nullable Activity activity, @NonNull Ad ad) {
        // This object is registered before the load request, so callbacks raised during loading
        // come back here.
        ad.setListener(this);
        ad.loadInterstitial(activity, createAdapter(ad), this);
    }

    @Override
    public void destroyAd(@NonNull Ad ad) {
        ad.destroyInterstitial();
    }

    @Override
    public void onAdLoadFailed(AdError error) {
        error.setSource("InterstitialWaterfall");
        Log.i(getLogTag(), selectLogMessage("onInterstitialLoadFail", "onWaterfallLoadFailed").concat(error.getMessage()));
        super.onAdLoadFailed(error);

        if (adListener != null) {
            ((InterstitialListener) adListener).onInterstitialLoadFail(getAdInfo(), error);
        }
    }


}
