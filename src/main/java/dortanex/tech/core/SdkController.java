/*
 * Holds the SDK's state behind DortanexCore: the app id, the settings handed to networks, the
 * three format listeners and one waterfall per format and placement. Each waterfall loads through
 * a new DspNetwork, the SDK's own ad network.
 */
package dortanex.tech.core;

import model.AdError;
import model.BannerSettings;
import model.BannerView;

import android.app.Activity;
import android.app.ActivityThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dortanex.tech.analytics.UnexpectedErrorService;
import dortanex.tech.core.mediation.BannerWaterfall;
import dortanex.tech.core.mediation.InterstitialWaterfall;
import dortanex.tech.core.mediation.RewardedWaterfall;
import dortanex.tech.core.mediation.WaterfallBase;
import dortanex.tech.dsp.DspNetwork;

/**
 * A process-wide singleton. Plain fields are volatile or written in synchronized setters, and
 * waterfalls maps an ad type to a ConcurrentHashMap of placement id to waterfall.
 */
public final class SdkController {
    private static final String SDK_VERSION = "1.0.0";
    private static final SdkController instance = new SdkController();

    /**
     * Non-null means initialized. It is set only after a non-empty id has been accepted.
     */
    @Nullable
    private volatile String appId;
    private volatile boolean debugMode;
    private volatile boolean userConsent;
    private final HashMap<String, Object> metaData = new HashMap<>();
    private final HashMap<String, Object> customParams = new HashMap<>();
    @NonNull
    private BannerSettings bannerSettings = BannerSettings.builder().build();
    @Nullable
    private InterstitialListener interstitialListener;
    /**
     * Starts as a NoOpRewardedListener, unlike the nullable interstitial and banner listeners, so
     * a new rewarded waterfall always gets a listener object.
     */
    @NonNull
    private RewardedListener rewardedListener = new NoOpRewardedListener();
    @Nullable
    private BannerListener bannerListener;
    /**
     * Holds at most one waterfall per type and placement. getOrCreateWaterfall is the only place
     * that adds entries.
     */
    private final Map<Integer, Map<String, WaterfallBase>> waterfalls = new ConcurrentHashMap<>();

    public static SdkController getInstance() {
        return instance;
    }

    /**
     * A null or empty id reports failure synchronously and leaves any earlier appId in place.
     * Otherwise the error service is set up with the current application before appId is set, and
     * success is reported on the calling thread; a later call replaces appId.
     */
    public void initialize(String appId, InitializationListener listener) {
        if (appId == null || appId.isEmpty()) {
            listener.onInitializeFailed(new AdError("The app id is empty"));
            return;
        }
        UnexpectedErrorService.getInstance().initialize(ActivityThread.currentApplication(), appId, null);
        this.appId = appId;
        listener.onInitializeSuccess();
    }

    public boolean isInitialized() {
        return appId != null;
    }

    /**
     * True only when initialized with exactly this id.
     */
    public boolean isInitialized(String sspId) {
        return appId != null && appId.equals(sspId);
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    @Nullable
    public String getAppId() {
        return appId;
    }

    public void enableDebug(boolean enabled) {
        debugMode = enabled;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * The waterfall is created even when the SDK is not initialized, so the failure goes through
     * its onAdLoadFailed. Each call passes a new DspNetwork, which WaterfallBase.load drops unless
     * the waterfall is idle.
     */
    public void loadAd(Activity activity, int adType, String placementId) {
        WaterfallBase waterfall = getOrCreateWaterfall(adType, placementId);
        if (!isInitialized()) {
            waterfall.onAdLoadFailed(new AdError("The SDK is not initialized"));
            return;
        }
        waterfall.load(activity, new DspNetwork());
    }

    /**
     * When initialized, WaterfallBase.show still fails unless the placement is loaded.
     */
    public void showAd(Activity activity, int adType, String placementId) {
        WaterfallBase waterfall = getOrCreateWaterfall(adType, placementId);
        if (!isInitialized()) {
            waterfall.onAdShowFailed(new AdError("The SDK is not initialized"));
            return;
        }
        waterfall.show(activity);
    }

    /**
     * Removing the entry first means a later load creates a fresh waterfall. An unknown placement
     * is a no-op, though placements still creates the type's map.
     */
    public void destroyAd(int adType, String placementId) {
        WaterfallBase waterfall = placements(adType).remove(placementId);
        if (waterfall != null) {
            waterfall.destroy();
        }
    }

    /**
     * The key set of a ConcurrentHashMap can be iterated while destroyAd removes entries from it.
     */
    public void destroyAd(int adType) {
        for (String placementId : placements(adType).keySet()) {
            destroyAd(adType, placementId);
        }
    }

    /**
     * Stores the listener for waterfalls created later and pushes it onto existing ones. Sharing
     * the lock with getOrCreateWaterfall means a waterfall being created either reads the new
     * field or is already in the map when the setter walks it.
     */
    public synchronized void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
        setListener(DortanexCore.INTERSTITIAL, listener);
    }

    public synchronized void setRewardedListener(RewardedListener listener) {
        rewardedListener = listener;
        setListener(DortanexCore.REWARDED, listener);
    }

    public synchronized void setBannerListener(BannerListener listener) {
        bannerListener = listener;
        setListener(DortanexCore.BANNER, listener);
    }

    public synchronized void setMetaData(String key, Object value) {
        metaData.put(key, value);
    }

    /**
     * Returns the live map, not a copy, and WaterfallBase.getMetaData hands it on as is.
     */
    @NonNull
    public HashMap<String, Object> getMetaData() {
        return metaData;
    }

    public synchronized void setCustomParams(String key, Object value) {
        customParams.put(key, value);
    }

    /**
     * The live map; getServerParameters copies it before adding its own keys.
     */
    @NonNull
    public HashMap<String, Object> getCustomParams() {
        return customParams;
    }

    public void setUserConsent(boolean allowed) {
        userConsent = allowed;
    }

    public boolean hasUserConsent() {
        return userConsent;
    }

    /**
     * True when initialized and the placement has no waterfall yet or its waterfall is idle.
     */
    public boolean canLoadAd(int adType, String placementId) {
        WaterfallBase waterfall = findWaterfall(adType, placementId);
        return isInitialized() && (waterfall == null || waterfall.canLoad());
    }

    public boolean isAdLoading(int adType, String placementId) {
        WaterfallBase waterfall = findWaterfall(adType, placementId);
        return waterfall != null && waterfall.isLoading();
    }

    public boolean isAdLoaded(int adType, String placementId) {
        WaterfallBase waterfall = findWaterfall(adType, placementId);
        return waterfall != null && waterfall.isLoaded();
    }

    /**
     * Also applies the settings to existing banners. The cast holds because getOrCreateWaterfall
     * only creates BannerWaterfall for the BANNER type.
     */
    public synchronized void setBannerCustomSettings(@NonNull BannerSettings settings) {
        bannerSettings = settings;
        for (WaterfallBase waterfall : placements(DortanexCore.BANNER).values()) {
            ((BannerWaterfall) waterfall).setAdConfig(settings);
        }
    }

    /**
     * Null when the placement has no banner waterfall, for example before its first load or after
     * destroyAd.
     */
    @Nullable
    public BannerView getBannerView(@NonNull String placementId) {
        WaterfallBase waterfall = findWaterfall(DortanexCore.BANNER, placementId);
        return waterfall == null ? null : BannerWaterfall.getBannerView((BannerWaterfall) waterfall);
    }

    private void setListener(int adType, AdListenerBase listener) {
        for (WaterfallBase waterfall : placements(adType).values()) {
            waterfall.setListener(listener);
        }
    }

    /**
     * A read-only lookup: unlike placements, it does not create the type's map.
     */
    @Nullable
    private WaterfallBase findWaterfall(int adType, String placementId) {
        Map<String, WaterfallBase> placements = waterfalls.get(adType);
        return placements == null ? null : placements.get(placementId);
    }

    /**
     * Creates the type's map on first use, so callers always get a map.
     */
    private Map<String, WaterfallBase> placements(int adType) {
        return waterfalls.computeIfAbsent(adType, type -> new ConcurrentHashMap<>());
    }

    /**
     * Synchronized so that two calls for a new placement cannot both create a waterfall. For
     * example, the first loadAd for (INTERSTITIAL, "example-interstitial") creates and stores one,
     * and the later showAd finds that same one. An unknown type throws before anything is stored.
     */
    private synchronized WaterfallBase getOrCreateWaterfall(int adType, String placementId) {
        WaterfallBase waterfall = findWaterfall(adType, placementId);
        if (waterfall != null) {
            return waterfall;
        }
        switch (adType) {
            case DortanexCore.INTERSTITIAL:
                waterfall = new InterstitialWaterfall(placementId);
                waterfall.setListener(interstitialListener);
                break;
            case DortanexCore.REWARDED:
                waterfall = new RewardedWaterfall(placementId);
                waterfall.setListener(rewardedListener);
                break;
            case DortanexCore.BANNER:
                BannerWaterfall banner = new BannerWaterfall(placementId);
                banner.setAdConfig(bannerSettings);
                banner.setListener(bannerListener);
                waterfall = banner;
                break;
            default:
                throw new IllegalArgumentException("Unknown ad type " + adType);
        }
        placements(adType).put(placementId, waterfall);
        return waterfall;
    }
}
