/*
 * The SDK's own ad network as the mediation waterfalls drive it: it creates this network's
 * interstitial, rewarded and banner ads from the waterfall's mediation parameters, hands their
 * callbacks to the waterfall's adapter, and shows a banner inside the waterfall's BannerView.
 */
package dortanex.tech.dsp;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import ads.Ad;
import ads.Adapter;
import ads.BannerAdapter;
import dortanex.tech.dsp.presentation.ads.AdBase;
import dortanex.tech.dsp.presentation.ads.BannerAd;
import dortanex.tech.dsp.presentation.ads.InterstitialAd;
import dortanex.tech.dsp.presentation.ads.RewardedAd;
import dortanex.tech.dsp.presentation.views.DortanexBannerView;
import dortanex.tech.dsp.common.AdConfig;
import model.AdError;
import model.BannerView;

/**
 * Keeps at most one ad of each format. Each load creates a new ad object for its format and stores
 * it in that format's field. Show and destroy work only on whatever that field holds at the time.
 */
public final class DspNetwork implements Ad {
    /**
     * Null until setListener has run; the load methods hand this value, as it is, to the ads they
     * create.
     */
    @Nullable private AdConfig config;
    @Nullable private InterstitialAd interstitial;
    @Nullable private RewardedAd rewarded;
    @Nullable private BannerAd banner;

    /**
     * Each waterfall calls this before it loads, so its parameters go with every ad request.
     */
    @Override
    public void setListener(ads.InterstitialAd waterfall) {
        // A fresh AdConfig is built on each call, so the parameters of the latest waterfall apply
        // to the next load of any format, not only of that waterfall's own format.
        config = new AdConfig(waterfall.getMediationParams());
    }

    /**
     * The listener is set before fetchAd so that callbacks raised while fetching already reach the
     * adapter.
     */
    private static void load(AdBase ad, Adapter adapter, Activity activity) {
        ad.setListener(adapter);
        ad.fetchAd(activity);
    }

    /**
     * Showing without a load, or after a destroy, is reported through the adapter's onAdShowFailed
     * rather than thrown. The listener is set again because the adapter given here may differ from
     * the one given at load.
     */
    private static void show(@Nullable AdBase ad, Adapter adapter, Activity activity) {
        if (ad == null || !ad.canShowAd()) {
            adapter.onAdShowFailed(new AdError("No loaded ad to show"));
            return;
        }
        ad.setListener(adapter);
        ad.showAd(activity);
    }

    @Override
    public void loadInterstitial(Activity activity, Adapter adapter, ads.InterstitialAd waterfall) {
        // Replaces whatever interstitial the field held before; config is the one from the most
        // recent setListener.
        interstitial = new InterstitialAd(config, activity);
        load(interstitial, adapter, activity);
    }

    @Override
    public void showInterstitial(Activity activity, Adapter adapter, ads.InterstitialAd waterfall) {
        show(interstitial, adapter, activity);
    }

    @Override
    public void destroyInterstitial() {
        // Does nothing when nothing was loaded or it was already destroyed; clearing the field
        // makes a later showInterstitial report a failure.
        if (interstitial != null) {
            interstitial.destroyAd();
            interstitial = null;
        }
    }

    @Override
    public void loadRewarded(Activity activity, Adapter adapter, ads.RewardedAd waterfall) {
        // Same pattern as the interstitial: a new rewarded ad replaces the field and is fetched
        // with this adapter as its listener.
        rewarded = new RewardedAd(config, activity);
        load(rewarded, adapter, activity);
    }

    @Override
    public void showRewarded(Activity activity, Adapter adapter, ads.RewardedAd waterfall) {
        show(rewarded, adapter, activity);
    }

    @Override
    public void destroyRewarded() {
        // Clearing the field makes a later showRewarded report a failure.
        if (rewarded != null) {
            rewarded.destroyAd();
            rewarded = null;
        }
    }

    @Override
    public void loadBanner(Activity activity, BannerAdapter adapter, ads.BannerAd waterfall) {
        // The banner's view is only placed into the waterfall's container later, by showBanner.
        banner = new BannerAd(config, activity);
        load(banner, adapter, activity);
    }

    /**
     * The waterfall puts its BannerView into the activity, and the banner's own view goes into it.
     */
    @Override
    public void showBanner(Activity activity, BannerAdapter adapter, ads.BannerAd waterfall) {
        // The field is read once into a local so the code posted to the UI thread works on this
        // banner even if destroyBanner or loadBanner changes the field before it runs.
        BannerAd ad = banner;
        DortanexBannerView view = ad == null ? null : ad.getBannerView();
        if (view == null) {
            adapter.onAdShowFailed(new AdError("No loaded banner to show"));
            return;
        }
        ad.setListener(adapter);
        // View changes must happen on the UI thread; the check above, by contrast, runs on the
        // calling thread.
        activity.runOnUiThread(() -> {
            waterfall.attachBanner(activity);
            BannerView container = waterfall.getBannerView();
            // If the waterfall still has no BannerView after attachBanner, the failure goes to the
            // adapter and showAd is never called.
            if (container == null) {
                adapter.onAdShowFailed(new AdError("The banner has no view to show in"));
                return;
            }
            // A view can have only one parent, and addView throws on a child that is still
            // attached, so a banner shown before is first removed from its old container.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            // showAd comes only after the view is inside the container.
            ad.showAd(activity);
        });
    }

    @Override
    public void destroyBanner() {
        // Clearing the field makes a later showBanner report "No loaded banner to show".
        if (banner != null) {
            banner.destroyAd();
            banner = null;
        }
    }
}
