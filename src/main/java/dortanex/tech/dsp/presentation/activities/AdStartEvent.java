/*
 * Posted by the rewarded screen when its first ad starts playing.
 */
package dortanex.tech.dsp.presentation.activities;

public final class AdStartEvent {
    public final String adId;

    public AdStartEvent(String adId) {
        this.adId = adId;
    }
}
