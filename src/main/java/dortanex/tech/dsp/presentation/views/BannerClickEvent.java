/*
 * Posted by a banner view when its creative is clicked.
 */
package dortanex.tech.dsp.presentation.views;

import dortanex.tech.dsp.common.AdData;

public final class BannerClickEvent {
    public final String adId;
    public final AdData creativeData;

    public BannerClickEvent(String adId, AdData ad) {
        this.adId = adId;
        this.creativeData = ad;
    }
}
