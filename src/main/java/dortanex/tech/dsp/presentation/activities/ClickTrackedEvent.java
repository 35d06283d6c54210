/*
 * Posted by an ad screen when the user clicks a creative.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.common.AdData;

public final class ClickTrackedEvent {
    public final String adId;
    public final AdData creativeData;

    public ClickTrackedEvent(String adId, AdData ad) {
        this.adId = adId;
        this.creativeData = ad;
    }
}
