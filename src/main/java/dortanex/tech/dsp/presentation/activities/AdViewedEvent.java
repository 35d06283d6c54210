/*
 * Posted by the rewarded screen when it moves on to another ad of its sequence.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.common.AdData;

public final class AdViewedEvent {
    public final String id;
    public final AdData response;

    public AdViewedEvent(String id, AdData ad) {
        this.id = id;
        this.response = ad;
    }
}
