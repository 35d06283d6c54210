/*
 * Base of the three format waterfalls: keeps the placement's state (idle, loading, loaded,
 * showing), drives the network Ad through the subclass's load, show and destroy calls, registers
 * each load with ISAnalyticService and reports shown and clicked ads to it. The subclasses log and
 * notify their listener after these steps.
 */
package dortanex.tech.core.mediation;

import ads.Ad;
import ads.Adapter;
import ads.MediationParams;
import ads.ShownAd;
import model.AdError;

import util.ClassNames;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.UUID;

import dortanex.tech.analytics.domain.models.MediationInfo;
import dortanex.tech.analytics.DummyCallback;
import dortanex.tech.analytics.ISAnalyticService;
import dortanex.tech.core.AdListenerBase;
import dortanex.tech.core.AdPayload;
import dortanex.tech.core.SdkController;

/**
 * State moves IDLE to LOADING in load, to LOADED in onAdLoaded and to SHOWING in onAdShown. It
 * returns to IDLE on load failure, close, a show failure while showing, or destroy.
 */
public abstract class WaterfallBase {

    enum State { IDLE, LOADING, LOADED, SHOWING }

    @NonNull
    protected final String placementId;
    @Nullable
    protected AdListenerBase adListener;
    /**
     * The network Ad of the current load; it is null before the first load and after destroy.
     */
    @Nullable
    private Ad ad;
    /**
     * Volatile because the state checks and the network callbacks read and write it outside the
     * synchronized load and destroy.
     */
    @NonNull
    private volatile State state = State.IDLE;
    /**
     * One analytics service per waterfall: each load gives it a new request id and destroy resets
     * it.
     */
    private final ISAnalyticService analyticService = new ISAnalyticService();

    public WaterfallBase(@NonNull String placementId) {
        this.placementId = placementId;
    }

    @NonNull
    public abstract String getAdType();

    public abstract String getLogTag();

    @NonNull
    public abstract Adapter createAdapter(@NonNull Ad ad);

    public abstract void loadAd(@Nullable Activity activity, @NonNull Ad ad);

    public abstract void showAd(@Nullable Activity activity, @NonNull Ad ad);

    public abstract void destroyAd(@NonNull Ad ad);

    /**
     * Comes from the SdkController singleton, so every waterfall sees the same live metadata map.
     */
    @NonNull
    public static HashMap<String, Object> getMetaData(WaterfallBase waterfall) {
        return SdkController.getInstance().getMetaData();
    }

    public static boolean hasUserConsent(WaterfallBase waterfall) {
        return SdkController.getInstance().hasUserConsent();
    }

    public static boolean isDebugMode(WaterfallBase waterfall) {
        return SdkController.getInstance().isDebugMode();
    }

    /**
     * A copy of the custom params with app_id and placement_id written last, so they replace
     * custom keys of the same name. For example, custom {"placement_id":"x","k":1} on
     * "example-banner" gives placement_id "example-banner"; app_id is null before initialization.
     */
    @NonNull
    public HashMap<String, Object> getServerParameters() {
        HashMap<String, Object> parameters = new HashMap<>(SdkController.getInstance().getCustomParams());
        parameters.put("app_id", SdkController.getInstance().getAppId());
        parameters.put("placement_id", placementId);
        return parameters;
    }

    /**
     * Builds a new params object on each call from the current Ad.
     */
    public MediationParams getMediationParams() {
        return new WaterfallParams(this, ad);
    }

    public void setListener(@Nullable AdListenerBase listener) {
        adListener = listener;
    }

    public boolean canLoad() {
        return state == State.IDLE;
    }

    public boolean isLoading() {
        return state == State.LOADING;
    }

    public boolean isLoaded() {
        return state == State.LOADED;
    }

    /**
     * Starts a load with a new network Ad unless one is loading, loaded or showing.
     */
    public synchronized void load(@Nullable Activity activity, @NonNull Ad ad) {
        // Any state other than IDLE ignores the call, so a repeated loadAd keeps the first network
        // Ad and drops the new one.
        if (!canLoad()) {
            Log.i(getLogTag(), selectLogMessage(null, "load ignored in state " + state));
            return;
        }
        // State is set before loadAd runs, so a network that reports onAdLoaded synchronously is
        // not overwritten back to LOADING.
        state = State.LOADING;
        this.ad = ad;
        // A new id per load, so each load registers under its own request.
        analyticService.setRequestID(UUID.randomUUID().toString());
        analyticService.setPlacementName(placementId);
        // The network name is derived from the Ad's class.
        analyticService.setMediationInfo(new MediationInfo(getAdType(), ClassNames.nameOf(ad.getClass())));
        // Registration is sent without waiting, and the load goes ahead whatever its outcome.
        analyticService.registerRequest(new DummyCallback(analyticService));
        loadAd(activity, ad);
    }

    /**
     * Fails through onAdShowFailed unless loaded. That keeps the current state, so a show on an
     * idle waterfall leaves it IDLE while the subclass reports the failure.
     */
    public void show(@Nullable Activity activity) {
        if (state != State.LOADED || ad == null) {
            onAdShowFailed(new AdError("The ad is not loaded"));
            return;
        }
        showAd(activity, ad);
    }

    /**
     * The network Ad is destroyed only once; a second call just resets analytics and state.
     */
    public synchronized void destroy() {
        if (ad != null) {
            destroyAd(ad);
            ad = null;
        }
        analyticService.reset();
        state = State.IDLE;
    }

    @NonNull
    public AdPayload getAdInfo() {
        return new AdPayload(placementId, getAdType());
    }

    /**
     * The listener-facing name is logged unless there is none or debug mode asks for the internal
     * one.
     */
    @NonNull
    protected String selectLogMessage(@Nullable String listenerName, @NonNull String internalName) {
        // For example, listenerName "onAdLoaded" with debug mode off logs "onAdLoaded
        // [example-banner] ", while a null name or debug mode logs the internal name instead.
        String name = listenerName == null || isDebugMode(this) ? internalName : listenerName;
        return name + " [" + placementId + "] ";
    }

    /**
     * Only logs at this level.
     */
    public void attachBanner(@Nullable Activity activity) {
        Log.i(getLogTag(), selectLogMessage(null, "attachBanner"));
    }

    /**
     * Sets LOADED whatever the current state is.
     */
    public void onAdLoaded() {
        state = State.LOADED;
    }

    public void onAdLoadFailed(AdError error) {
        state = State.IDLE;
    }

    /**
     * Each shown callback records one view.
     */
    public void onAdShown(@NonNull ShownAd ad) {
        state = State.SHOWING;
        analyticService.trackView();
    }

    /**
     * Only a failure while showing resets to IDLE. A failed show of a loaded ad stays LOADED, so
     * show can be called again.
     */
    public void onAdShowFailed(@NonNull AdError error) {
        if (state == State.SHOWING) {
            state = State.IDLE;
        }
    }

    public void onAdClicked() {
        Log.i(getLogTag(), selectLogMessage(null, "onAdClicked"));
        analyticService.trackClick();
    }

    /**
     * Returning to IDLE lets the next load start. The old Ad stays stored until destroy or the
     * next load replaces it.
     */
    public void onAdClosed() {
        state = State.IDLE;
    }
}
