/*
 * Callbacks for the rewarded ad lifecycle: load, show and close, load and show failures with an
 * AdError, video start and completion, and the user earning the reward.
 */
package dortanex.tech.core;

import model.AdError;

public interface RewardedListener extends AdListenerBase {
    void onRewardedLoaded(AdPayload adPayload);

    void onRewardedShown(AdPayload adPayload);

    void onRewardedClosed(AdPayload adPayload);

    void onRewardedLoadFail(AdPayload adPayload, AdError error);

    void onRewardedShowFailed(AdPayload adPayload, AdError error);

    void onRewardedVideoStarted(AdPayload adPayload);

    void onRewardedVideoCompleted(AdPayload adPayload);

    void onUserRewarded(AdPayload adPayload);
}
