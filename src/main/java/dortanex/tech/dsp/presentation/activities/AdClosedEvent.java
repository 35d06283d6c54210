/*
 * Posted by an ad screen when it closes.
 */
package dortanex.tech.dsp.presentation.activities;

public final class AdClosedEvent {
    public final String id;
    public final String adId;

    public AdClosedEvent(String id) {
        this.id = id;
        this.adId = id;
    }
}
