/*
 * Answers an interstitial screen's created event with the creatives to show as pages, the layout and the config.
 */
package dortanex.tech.dsp.presentation.activities;

import java.util.ArrayList;

import dortanex.tech.dsp.presentation.ads.Creative;
import dortanex.tech.dsp.common.AdConfig;

public final class InterstitialReadyEvent {
    public final String id;
    public final AdConfig config;
    public final ArrayList<Creative> pages;
    public final int contentView;

    public InterstitialReadyEvent(String id, AdConfig config, ArrayList<Creative> pages, int contentView) {
        this.id = id;
        this.config = config;
        this.pages = pages;
        this.contentView = contentView;
    }
}
