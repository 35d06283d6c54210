/*
 * Receives a network's results for one waterfall.
 */
package ads;

import model.AdError;

public interface Adapter {
    void onAdLoaded();

    void onAdLoadFailed(AdError error);

    void onAdShown(ShownAd ad);

    void onAdShowFailed(AdError error);

    void onAdClicked();

    void onAdClosed();
}
