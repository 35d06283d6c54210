/*
 * Rewarded adapter: adds the video and reward callbacks of the network's rewarded ad.
 */
package dortanex.tech.core.mediation;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.common.RewardedAdListener;

/**
 * Adds the rewarded callbacks to the forwarding adapter. The casts hold because the constructor
 * accepts only a RewardedWaterfall and the waterfall field is final.
 */
public final class AdListener extends InterstitialAdListener implements RewardedAdListener {
    public AdListener(@NonNull RewardedWaterfall waterfall, @NonNull String networkAdapter) {
        super(waterfall, networkAdapter);
    }

    @Override
    public void onUserRewarded() {
        ((RewardedWaterfall) waterfall).onUserRewarded();
    }

    @Override
    public void onVideoStarted() {
        ((RewardedWaterfall) waterfall).onVideoStarted();
    }

    @Override
    public void onVideoCompleted() {
        ((RewardedWaterfall) waterfall).onVideoCompleted();
    }
}
