/*
 * Implements every rewarded-ad callback as an empty method, so it can fill any place that needs a
 * RewardedListener when no reaction to ad events is wanted.
 */
package dortanex.tech.core;

import model.AdError;

public final class NoOpRewardedListener implements RewardedListener {

    @Override
    public void onRewardedLoaded(AdPayload adPayload) {

    }

    @Override
    public void onRewardedShown(AdPayload adPayload) {

    }

    @Override
    public void onRewardedClosed(AdPayload adPayload) {

    }

    @Override
    public void onRewardedLoadFail(AdPayload adPayload, AdError error) {

    }

    @Override
    public void onRewardedShowFailed(AdPayload adPayload, AdError error) {

    }

    @Override
    public void onRewardedVideoStarted(AdPayload adPayload) {

    }

    @Override
    public void onRewardedVideoCompleted(AdPayload adPayload) {

    }

    /**
     * The reward event is ignored like every other, so nothing is granted through this listener.
     */
    @Override
    public void onUserRewarded(AdPayload adPayload) {

    }
}
