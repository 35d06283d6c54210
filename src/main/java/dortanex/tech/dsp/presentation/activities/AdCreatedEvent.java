/*
 * Posted by an ad screen once it is created, with the id of the ad it shows.
 */
package dortanex.tech.dsp.presentation.activities;

public final class AdCreatedEvent {
    public final String adId;

    public AdCreatedEvent(String adId) {
        this.adId = adId;
    }
}
