/*
 * Posted by the rewarded screen when its last ad has played to the end, which earns the reward.
 */
package dortanex.tech.dsp.presentation.activities;

public final class AdCompletedEvent {
    public final String adId;

    public AdCompletedEvent(String adId) {
        this.adId = adId;
    }
}
