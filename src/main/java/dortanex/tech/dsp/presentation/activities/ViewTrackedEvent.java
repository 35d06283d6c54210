/*
 * Posted by the interstitial screen when it shows another story page.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.common.AdData;

public final class ViewTrackedEvent {
    public final String adId;
    public final AdData creativeData;

    public ViewTrackedEvent(String adId, AdData ad) {
        this.adId = adId;
        this.creativeData = ad;
    }
}
