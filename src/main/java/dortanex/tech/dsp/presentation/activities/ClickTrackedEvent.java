/*
 * Posted by an ad screen when the user clicks a creative.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.common.AdData;

public final class ClickTrackedEvent {
    public final String id;
    public final String adId;
    public final AdData creativeData;
    public final AdData response;

    public ClickTrackedEvent(String id, AdData ad) {
        this.id = id;
        this.adId = id;
        this.creativeData = ad;
        this.response = ad;
    }
}
