/*
 * Posted by a banner view once it has left the window.
 */
package dortanex.tech.dsp.presentation.views;

public final class BannerDestroyEvent {
    public final String adId;

    public BannerDestroyEvent(String adId) {
        this.adId = adId;
    }
}
