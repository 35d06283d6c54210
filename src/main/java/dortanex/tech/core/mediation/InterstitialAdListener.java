/*
 * Adapter between a network and one waterfall: forwards the network's results to the waterfall
 * and keeps the network's name. The rewarded and banner adapters add their format's callbacks.
 */
package dortanex.tech.core.mediation;

import ads.Adapter;
import ads.ShownAd;
import model.AdError;

import androidx.annotation.NonNull;

public class InterstitialAdListener implements Adapter {
    @NonNull
    final WaterfallBase waterfall;
    @NonNull
    final String networkAdapter;

    public InterstitialAdListener(@NonNull WaterfallBase waterfall, @NonNull String networkAdapter) {
        this.waterfall = waterfall;
        this.networkAdapter = networkAdapter;
    }

    @Override
    public void onAdLoaded() {
        waterfall.onAdLoaded();
    }

    @Override
    public void onAdLoadFailed(AdError error) {
        waterfall.onAdLoadFailed(error);
    }

    @Override
    public void onAdShown(ShownAd ad) {
        waterfall.onAdShown(ad);
    }

    @Override
    public void onAdShowFailed(AdError error) {
        waterfall.onAdShowFailed(error);
    }

    @Override
    public void onAdClicked() {
        waterfall.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        waterfall.onAdClosed();
    }
}
