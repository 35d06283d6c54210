/*
 * Listener of a rewarded ad of the SDK's network: adds video start, completion and reward.
 */
package dortanex.tech.dsp.common;

import ads.Adapter;

public interface RewardedAdListener extends Adapter {
    void onUserRewarded();

    void onVideoStarted();

    void onVideoCompleted();
}
