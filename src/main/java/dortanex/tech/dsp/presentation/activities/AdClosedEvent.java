/*
 * Posted by an ad screen when it closes.
 */
package dortanex.tech.dsp.presentation.activities;

public final class AdClosedEvent {
    public final String adId;

    public AdClosedEvent(String adId) {
        this.adId = adId;
    }
}
