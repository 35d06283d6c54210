/*
 * An ad network as the mediation waterfall drives it: each format has a load, show and destroy
 * call; results come back through the Adapter, and the waterfall itself gives the network its
 * mediation parameters and, for banners, the view to show in.
 */
package ads;

import android.app.Activity;

public interface Ad {
    void setListener(InterstitialAd waterfall);

    void loadInterstitial(Activity activity, Adapter adapter, InterstitialAd waterfall);

    void showInterstitial(Activity activity, Adapter adapter, InterstitialAd waterfall);

    void destroyInterstitial();

    void loadRewarded(Activity activity, Adapter adapter, RewardedAd waterfall);

    void showRewarded(Activity activity, Adapter adapter, RewardedAd waterfall);

    void destroyRewarded();

    void loadBanner(Activity activity, BannerAdapter adapter, BannerAd waterfall);

    void showBanner(Activity activity, BannerAdapter adapter, BannerAd waterfall);

    void destroyBanner();
}
