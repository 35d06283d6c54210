/*
 * Callbacks for the interstitial ad lifecycle, each carrying the ad payload; load and show
 * failures are separate and carry an AdError.
 */
package dortanex.tech.core;

import model.AdError;

public interface InterstitialListener extends AdListenerBase {
    void onInterstitialLoaded(AdPayload adPayload);

    void onInterstitialShown(AdPayload adPayload);

    void onInterstitialClosed(AdPayload adPayload);

    void onInterstitialLoadFail(AdPayload adPayload, AdError error);

    void onInterstitialShowFailed(AdPayload adPayload, AdError error);
}
