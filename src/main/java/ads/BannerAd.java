/*
 * A banner waterfall as a network sees it: it also puts its BannerView into the activity.
 */
package ads;

import android.app.Activity;

import model.BannerView;

public interface BannerAd extends InterstitialAd {
    void attachBanner(Activity activity);

    BannerView getBannerView();
}
