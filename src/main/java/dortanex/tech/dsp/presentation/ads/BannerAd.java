/*
 * Shows a banner ad. fetchAd sends one request whose result goes to a BannerFetchCallback, and the
 * four handlers react to banner click, view, close and destroy events, acting only on those whose
 * adId equals this ad's uuid. Each handler turns the event into tracking calls and listener
 * callbacks, and listener callbacks are posted to the activity's UI thread. bannerView is read by
 * showAd and getBannerView, and destroyAd clears it on the main thread, so showAd does nothing
 * until a view has been assigned to the field.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.Request;

import dortanex.tech.core.DortanexCore;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.views.BannerClickEvent;
import dortanex.tech.dsp.presentation.views.BannerCloseEvent;
import dortanex.tech.dsp.presentation.views.BannerDestroyEvent;
import dortanex.tech.dsp.presentation.views.BannerViewEvent;
import dortanex.tech.dsp.presentation.views.DortanexBannerView;
import dortanex.tech.dsp.common.AdConfig;
import dortanex.tech.dsp.common.AdRequest;
import dortanex.tech.dsp.common.BannerListener;
import dortanex.tech.dsp.common.ReporterPayload;
import dortanex.tech.dsp.common.DortanexBannerSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BannerAd extends AdBase {

    @Nullable
    DortanexBannerView bannerView;
    /**
     * Starts from the builder's default settings until setBannerSettings replaces them, which
     * matters because getOrCreateBannerView reads the layout ID from here.
     */
    DortanexBannerSettings bannerSettings = DortanexBannerSettings.builder().build();

    public BannerAd(@NonNull AdConfig config, @NonNull Activity activity) {
        super(config, activity);

        // Subscribe to the ad events only once
        if (EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().register(this);
        Log.i("dortanex-dsp", "Create new banner ad");
    }

    @Nullable
    final DortanexBannerView getOrCreateBannerView(Activity activity) {
        int resID = bannerSettings.getBannerLayoutID();
        // A layout ID of 0 means no layout was configured, so a new view is built; any other ID is
        // looked up in the activity, which gives null if no view with that ID exists.
        if (resID == 0) {
            return new DortanexBannerView(activity);
        }
        return activity.findViewById(resID);
    }
    private void onImpression() {
        // The cast assumes the listener set on this ad is a BannerListener.
        if (listener != null) {
            activity.get().runOnUiThread(() -> ((BannerListener) listener).onImpression());
        }
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // Posting to the main looper lets destroyAd be called from any thread while the view is
        // hidden and released on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // Returns early if no view was ever set or it was already cleared, so repeated
            // destroyAd calls do nothing extra.
            if (bannerView == null) {
                return;
            }
            bannerView.setVisibility(View.GONE);
            bannerView = null;
        });
    }

    @Override
    public void fetchAd(@NonNull Activity activity) {
        AdRequest adRequest = createAdRequest(activity, null);
        Request request = createRequest(activity, adRequest);
        // A fresh request ID is made for each fetch and handed to the callback together with this
        // ad.
        String requestID = getRandomRequestID();
        fetchAd(request, new BannerFetchCallback(this, requestID, activity));
    }

    @Nullable
    public DortanexBannerView getBannerView() {
        return bannerView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.banner_layout;
    }

    @Subscribe
    public void onCloseEvent(BannerCloseEvent event) {
        if (event.adId.equals(uuid)) {
            onAdClosed();
        }
    }

    @Subscribe
    public void onDestroyEvent(BannerDestroyEvent event) {
        if (event.adId.equals(uuid)) {
            // The ad is torn down first and only then is the listener told the banner was
            // destroyed.
            destroyAd();
            if (listener != null) {
                activity.get().runOnUiThread(() -> ((BannerListener) listener).onBannerDestroy());
            }
        }
    }

    @Subscribe
    public void onTrackClickEvent(BannerClickEvent event) {
        if (event.adId.equals(uuid)) {
            // Order is click URL, then the report, then the listener callback.
            trackClick(event.creativeData.getClickUrl());
            onTrackAdClicked(new ReporterPayload(event.creativeData.getId(), ""));
            onAdClicked();
        }
    }

    @Subscribe
    public void onTrackViewEvent(BannerViewEvent event) {
        if (event.adId.equals(uuid)) {
            trackView(event.creativeData.getViewUrl());
            onTrackAdShown(new ReporterPayload(event.creativeData.getId(), ""));
            onAdShown();
            // Unlike a click, a view also fires onImpression on the listener after onAdShown.
            onImpression();
        }
    }

    public void setBannerSettings(DortanexBannerSettings bannerSettings) {
        this.bannerSettings = bannerSettings;
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        if (bannerView == null) {
            return;
        }
        bannerView.show(activity);
    }

    @Override
    public int getAdType() {
        return DortanexCore.BANNER;
    }
}
