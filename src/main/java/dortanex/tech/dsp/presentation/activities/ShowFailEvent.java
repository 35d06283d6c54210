/*
 * Posted by the interstitial screen when its content fails to load.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.common.AdData;

public final class ShowFailEvent {
    public final String adId;
    public final String message;
    public final AdData creativeData;

    public ShowFailEvent(String adId, String message, AdData ad) {
        this.adId = adId;
        this.message = message;
        this.creativeData = ad;
    }
}
