/*
 * Posted by a banner view when its close button is pressed.
 */
package dortanex.tech.dsp.presentation.views;

public final class BannerCloseEvent {
    public final String adId;

    public BannerCloseEvent(String adId) {
        this.adId = adId;
    }
}
