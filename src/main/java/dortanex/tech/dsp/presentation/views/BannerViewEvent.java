/*
 * Posted by a banner view when it is attached to a window.
 */
package dortanex.tech.dsp.presentation.views;

import dortanex.tech.dsp.common.AdData;

public final class BannerViewEvent {
    public final String adId;
    public final AdData creativeData;

    public BannerViewEvent(String adId, AdData ad) {
        this.adId = adId;
        this.creativeData = ad;
    }
}
