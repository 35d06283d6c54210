/*
 * Callbacks for the banner ad lifecycle, each carrying the ad payload; load and show failures
 * arrive separately with an AdError.
 */
package dortanex.tech.core;

import model.AdError;

public interface BannerListener extends AdListenerBase {
    void onBannerLoaded(AdPayload adPayload);

    void onBannerShown(AdPayload adPayload);

    void onBannerClosed(AdPayload adPayload);

    void onBannerLoadFailed(AdPayload adPayload, AdError error);

    void onBannerShowFailed(AdPayload adPayload, AdError error);

    void onBannerImpression(AdPayload adPayload);
}
