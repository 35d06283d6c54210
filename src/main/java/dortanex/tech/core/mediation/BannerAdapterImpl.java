/*
 * Banner adapter: adds the impression and destroy callbacks of the network's banner.
 */
package dortanex.tech.core.mediation;

import ads.BannerAdapter;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.common.BannerListener;

/**
 * Adds the banner callbacks to the forwarding adapter. The casts hold because the constructor
 * accepts only a BannerWaterfall; these callbacks carry no argument, so null is passed on.
 */
public final class BannerAdapterImpl extends InterstitialAdListener implements BannerAdapter, BannerListener {
    public BannerAdapterImpl(@NonNull BannerWaterfall waterfall, @NonNull String networkAdapter) {
        super(waterfall, networkAdapter);
    }

    @Override
    public void onImpression() {
        ((BannerWaterfall) waterfall).onImpression(null);
    }

    @Override
    public void onBannerDestroy() {
        ((BannerWaterfall) waterfall).onBannerDestroy(null);
    }
}
