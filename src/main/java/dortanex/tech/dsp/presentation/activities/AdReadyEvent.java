/*
 * Answers a rewarded screen's created event with the creatives to play in order from the first, the layout and the config.
 */
package dortanex.tech.dsp.presentation.activities;

import java.util.ArrayList;

import dortanex.tech.dsp.presentation.ads.Creative;
import dortanex.tech.dsp.common.AdConfig;

public final class AdReadyEvent {
    public final String id;
    public final AdConfig config;
    public final ArrayList<Creative> ads;
    public final int contentView;
    public final int index;

    public AdReadyEvent(String id, AdConfig config, ArrayList<Creative> ads, int contentView) {
        this.id = id;
        this.config = config;
        this.ads = ads;
        this.contentView = contentView;
        this.index = 0;
    }
}
