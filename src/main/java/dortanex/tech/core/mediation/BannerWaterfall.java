/*
 * Runs the banner format through the mediation waterfall and manages the view the banner sits in.
 * loadAd resolves a BannerView from the current BannerSettings and then hands the ad a
 * BannerAdapterImpl. attachBanner resolves the view again and adds it to the activity on the UI
 * thread if it is not already in a window. Closing or destroying posts removal of the view to the
 * main looper. Callbacks go to a private BannerListener, not to the base adListener.
 */
package dortanex.tech.core.mediation;

import ads.Ad;
import model.AdError;
import ads.BannerAd;
import ads.BannerAdapter;
import model.BannerSettings;
import model.BannerView;
import ads.ShownAd;

import util.ClassNames;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dortanex.tech.core.AdListenerBase;
import dortanex.tech.core.BannerListener;

final public class BannerWaterfall extends WaterfallBase implements BannerAd {

    /**
     * Every callback in this class reads only this field; the base adListener is never consulted
     * here.
     */
    @Nullable
    private BannerListener listener;

    @NonNull
    private BannerSettings adConfig = BannerSettings.builder().build();
    @Nullable
    private BannerView bannerView;

    public BannerWaterfall(String placementId) {
        super(placementId);
    }

    public static BannerSettings getAdConfig(BannerWaterfall waterfall) {
        return waterfall.adConfig;
    }

    public static BannerView getBannerView(BannerWaterfall waterfall) {
        return waterfall.bannerView;
    }


    @Override
    public void onAdLoaded() {
        Log.i(getLogTag(), selectLogMessage("onBannerLoaded", "onWaterfallLoaded"));
        super.onAdLoaded();
        if (listener != null) {
            listener.onBannerLoaded(getAdInfo());
        }
    }

    public @Nullable BannerView getBannerView() {
        return bannerView;
    }

    @Override
    public void attachBanner(@Nullable Activity activity) {
        // With no view from a prior loadAd, or after removal has cleared the field, attaching does
        // nothing, and the base attachBanner step is skipped too.
        if (bannerView == null) {
            return;
        }
        // When viewId is 0, this creates a new BannerView that replaces the one made in loadAd.
        createBannerView(activity, adConfig);
        // Only a view that is not yet in a window is added, so a view found by id in the existing
        // layout stays where it is.
        if (!bannerView.isAttachedToWindow()) {
            addBannerViewOnUiThread(activity, bannerView);
        }
        super.attachBanner(activity);
    }

    @Override
    public @NonNull String getAdType() {
        return "banner";
    }

    @Override
    public String getLogTag() {
        return "dortanex-waterfall-banner";
    }

    @Override
    public void onAdClosed() {
        Log.i(getLogTag(), selectLogMessage("onBannerClosed", "onAdClosed"));
        super.onAdClosed();
        // Removal is posted to the main looper, and the listener is called without waiting for
        // that removal to run.
        postRemoveBannerView();
        if (listener != null) {
            listener.onBannerClosed(getAdInfo());
        }
    }

    @Override
    public void onAdShowFailed(@NonNull AdError error) {
        error.setSource("BannerWaterfall");
        Log.i(getLogTag(), selectLogMessage("onBannerShowFailed", "onAdShowFailed").concat(error.getMessage()));
        super.onAdShowFailed(error);
        if (listener != null) {
            listener.onBannerShowFailed(getAdInfo(), error);
        }
    }

    @Override
    public void onAdShown(@NonNull ShownAd ad) {
        super.onAdShown(ad);
        Log.i(getLogTag(), selectLogMessage("onBannerShown", "onAdShown"));
        if (listener != null) {
            listener.onBannerShown(getAdInfo());
        }
    }

    /**
     * Closes the ad and removes the banner view without notifying the listener.
     **/
    public void onBannerDestroy(ShownAd ad) {
        Log.i(getLogTag(), selectLogMessage(null, "onBannerDestroy"));
        super.onAdClosed();
        postRemoveBannerView();
    }

    /**
     * Notifies the listener of a banner impression.
     */
    public void onImpression(ShownAd ad) {
        Log.i(getLogTag(), selectLogMessage("onImpression", "onImpression"));
        if (listener != null) {
            listener.onBannerImpression(getAdInfo());
        }
    }

    @Override
    public void showAd(@Nullable Activity activity, @NonNull Ad ad) {
        ad.showBanner(activity, createAdapter(ad), this);
    }

    @Override
    public void setListener(@Nullable AdListenerBase listener) {
        // The cast fails with ClassCastException for any listener that is not a BannerListener;
        // null passes through and clears the field.
        setListener((BannerListener) listener);
    }

    public void setListener(@Nullable BannerListener listener) {
        this.listener = listener;
    }

    private static void addBannerView(Activity activity, BannerView bannerView) {
        // The height is 50 dp converted to pixels and truncated: at density 2.0 it is 100 px, and
        // at 1.5 it is 75 px. The view fills the parent's width and sits at the bottom of the
        // content frame.
        int heightDp = 50;
        int heightPx = (int) (heightDp * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                heightPx);
        params.gravity = Gravity.BOTTOM;
        activity.addContentView(bannerView, params);
    }

    public void setAdConfig(@NonNull BannerSettings adConfig) {
        this.adConfig = adConfig;
    }

    @Override
    public void loadAd(@Nullable Activity activity, @NonNull Ad ad) {
        createBannerView(activity, adConfig);
        BannerAdapter bannerAdapter = createAdapter(ad);
        ad.setListener(this);
        ad.loadBanner(activity, bannerAdapter, this);
    }

    @Override
    public @NonNull BannerAdapter createAdapter(@NonNull Ad ad) {
        String networkAdapter = ClassNames.nameOf(ad.getClass());
        return new BannerAdapterImpl(this, networkAdapter);
    }

    @Override
    public void destroyAd(@NonNull Ad ad) {

        ad.destroyBanner();
    }

    private void createBannerView(@Nullable Activity activity, BannerSettings adConfig) {
        int attachId = adConfig.getViewId();
        // A viewId of 0 creates a new BannerView; any other id looks up an existing view in the
        // activity's layout.
        if (attachId == 0) {
            bannerView = new BannerView(activity);
        } else {
            bannerView = activity.findViewById(attachId);
        }
    }

    private void addBannerViewOnUiThread(@Nullable Activity activity, @NonNull BannerView bannerView) {
        activity.runOnUiThread(() -> addBannerView(activity, bannerView));
    }

    @Override
    public void onAdLoadFailed(AdError error) {
        error.setSource("BannerWaterfall");
        Log.i(getLogTag(), selectLogMessage("onBannerLoadFailed", "onWaterfallLoadFailed").concat(error.getMessage()));
        super.onAdLoadFailed(error);
        if (listener != null) {
            listener.onBannerLoadFailed(getAdInfo(), error);
        }
    }

    private void removeBannerView() {
        ViewGroup view = bannerView;
        if (view == null) {
            return;
        }
        // The child views are removed and the field is cleared; a BannerView this class added to
        // the activity (viewId 0) leaves its parent too, while one from the app's layout stays.
        view.removeAllViews();
        if (adConfig.getViewId() == 0 && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        bannerView = null;
    }

    private void postRemoveBannerView() {
        // A new Handler on the main looper is made on each call, so removeBannerView always runs
        // on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(this::removeBannerView);
    }
}
