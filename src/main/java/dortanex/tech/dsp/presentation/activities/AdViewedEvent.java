/*
 * Posted by the rewarded screen when it moves on to another ad of its sequence.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.common.AdData;

public final class AdViewedEvent {
    public final String adId;
    public final AdData creativeData;

    public AdViewedEvent(String adId, AdData ad) {
        this.adId = adId;
        this.creativeData = ad;
    }
}
