/*
 * Connects a network Ad to the rewarded format in the mediation waterfall. loadAd registers this
 * object as the ad's listener and asks for a rewarded load through a new adapter; showAd and
 * destroyAd call the matching rewarded methods on the ad. Each lifecycle callback logs, runs the
 * WaterfallBase handler and then forwards to adListener, cast to RewardedListener, with the
 * current getAdInfo(). The reward and video callbacks skip the base step, and all forwarding is
 * skipped when adListener is null.
 */
package dortanex.tech.core.mediation;

import ads.Ad;
import model.AdError;
import ads.Adapter;
import ads.RewardedAd;
import ads.ShownAd;

import util.ClassNames;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dortanex.tech.core.RewardedListener;

public final class RewardedWaterfall extends WaterfallBase implements RewardedAd {

    public RewardedWaterfall(@NonNull String pid) {
        super(pid);
    }

    @Override
    public void onAdLoaded() {
        Log.i(getLogTag(), selectLogMessage("onRewardedLoaded", "onWaterfallLoaded"));
        super.onAdLoaded();
        // The cast assumes the listener stored in the base is a RewardedListener; any other type
        // fails here with ClassCastException, and every callback below repeats this pattern.
        if (adListener != null) {
            ((RewardedListener) adListener).onRewardedLoaded(getAdInfo());
        }
    }

    @Override
    public @NonNull String getAdType() {
        return "rewarded";
    }

    @Override
    public @NonNull Adapter createAdapter(@NonNull Ad ad) {
        // The adapter is named after the concrete network class, and each call builds a new
        // AdListener, so the load and the show get separate adapter instances.
        String networkAdapter = ClassNames.nameOf(ad.getClass());
        return new AdListener(this, networkAdapter);
    }

    @Override
    public String getLogTag() {
        return "dortanex-waterfall-rewarded";
    }

    @Override
    public void showAd(@Nullable Activity activity, @NonNull Ad ad) {
        ad.showRewarded(activity, createAdapter(ad), this);
    }

    @Override
    public void onAdClosed() {
        Log.i(getLogTag(), selectLogMessage("onRewardedClosed", "onAdClosed"));
        super.onAdClosed();
        if (adListener != null) {
            ((RewardedListener) adListener).onRewardedClosed(getAdInfo());
        }

    }

    @Override
    public void onAdShowFailed(@NonNull AdError error) {
        // Setting the source first means the log line, the base handler and the listener all see
        // the same tagged error.
        error.setSource("RewardedWaterfall");
        Log.i(getLogTag(), selectLogMessage("onRewardedShowFailed", "onAdShowFailed").concat(error.getMessage()));
        super.onAdShowFailed(error);
        if (adListener != null) {
            ((RewardedListener) adListener).onRewardedShowFailed(getAdInfo(), error);
        }
    }

    @Override
    public void onAdShown(@NonNull ShownAd ad) {
        super.onAdShown(ad);
        Log.i(getLogTag(), selectLogMessage("onRewardedShown", "onAdShown"));
        if (adListener != null) {
            ((RewardedListener) adListener).onRewardedShown(getAdInfo());
        }
    }

    /**
     * Unlike the lifecycle callbacks, this has no WaterfallBase step and only logs and forwards,
     * as do the two video callbacks below.
     */
    public void onUserRewarded() {
        Log.i(getLogTag(), selectLogMessage("onUserRewarded", "onUserRewarded"));
        if (adListener != null) {
            ((RewardedListener) adListener).onUserRewarded(getAdInfo());
        }
    }

    public void onVideoCompleted() {
        Log.i(getLogTag(), selectLogMessage("onRewardedVideoCompleted", "onVideoCompleted"));
        if (adListener != null) {
            ((RewardedListener) adListener).onRewardedVideoCompleted(getAdInfo());
        }
    }

    public void onVideoStarted() {
        Log.i(getLogTag(), selectLogMessage("onRewardedVideoStarted", "onVideoStarted"));
        if (adListener != null) {
            ((RewardedListener) adListener).onRewardedVideoStarted(getAdInfo());
        }
    }

    @Override
    public void loadAd(@Nullable Activity activity, @NonNull Ad ad) {
        // This waterfall is registered before the load call, so any callback the ad raises while
        // loading already reaches it.
        ad.setListener(this);
        ad.loadRewarded(activity, createAdapter(ad), this);
    }

    @Override
    public void destroyAd(@NonNull Ad ad) {
        ad.destroyRewarded();
    }

    @Override
    public void onAdLoadFailed(AdError error) {
        error.setSource("RewardedWaterfall");
        Log.i(getLogTag(), selectLogMessage("onRewardedLoadFail", "onWaterfallLoadFailed").concat(error.getMessage()));
        super.onAdLoadFailed(error);

        if (adListener != null) {
            ((RewardedListener) adListener).onRewardedLoadFail(getAdInfo(), error);
        }
    }


}
