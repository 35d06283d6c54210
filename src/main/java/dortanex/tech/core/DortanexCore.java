/*
 * Exposes the SDK as static methods that forward every call to the SdkController singleton.
 * Commands such as initialize, load, show, destroy, listener and setting updates go through
 * executeTaskWithHandler, which runs each one on its own new thread and returns at once. Their
 * failures therefore reach listeners or UnexpectedErrorService rather than the caller as
 * exceptions. Queries such as isInitialized, isAdLoaded, hasUserConsent and getBannerView run
 * synchronously on the calling thread. Because each command gets a separate thread, two commands
 * issued back to back have no guaranteed order, and a query made right after a command may not yet
 * see its effect.
 */
package dortanex.tech.core;

import model.BannerSettings;
import model.BannerView;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dortanex.tech.analytics.UnexpectedErrorService;

public class DortanexCore {

    /**
     * Codes for the adType argument; this class forwards any int unchanged, so values other than
     * these reach SdkController as given.
     */
    public final static int INTERSTITIAL = 1;
    public final static int BANNER = 2;
    public final static int REWARDED = 3;

    /**
     * Инициализация SDK
     *
     * @param listener Ответ на вызов инициализации SDK
     */
    public static void initialize(String appId, InitializationListener listener) {
        // Returns before initialization has run, so the result must come from the listener;
        // isInitialized called right afterwards can still report false.
        executeTaskWithHandler(() -> SdkController.getInstance().initialize(appId, listener));
    }

    /**
     * Метод даёт обратную связь о статусе SDK.
     */
    public static boolean isInitialized(String sspId) {
        return SdkController.getInstance().isInitialized(sspId);
    }

    /**
     * Метод даёт обратную связь о статусе SDK.
     */
    public static boolean isInitialized() {
        return SdkController.getInstance().isInitialized();
    }

    /**
     * Используйте данный метод, чтобы получить текущую версию SDK.
     */
    public static String getSdkVersion() {
        return SdkController.getInstance().getSdkVersion();
    }

    /**
     * Этот метод включает или отключает режим отладки SDK.
     *
     * @param enabled - включить или отключить режим отладки
     */
    public static void enableDebug(boolean enabled) {
        executeTaskWithHandler(() -> SdkController.getInstance().enableDebug(enabled));
    }

    /**
     * Загрузить рекламу
     *
     * @param adType      - тип объявления
     * @param placementId - идентификационный ключ рекламного места
     */
    public static void loadAd(Activity activity, int adType, String placementId) {
        // The activity is captured by the worker thread and stays referenced until that task
        // finishes.
        executeTaskWithHandler(() -> SdkController.getInstance().loadAd(activity, adType, placementId));
    }

    /**
     * Показать рекламу
     *
     * @param adType      - тип объявления
     * @param placementId - идентификационный ключ рекламного места
     */
    public static void showAd(Activity activity, int adType, String placementId) {
        // A show issued straight after loadAd runs on a different thread and may execute before
        // the load, so check isAdLoaded first.
        executeTaskWithHandler(() -> SdkController.getInstance().showAd(activity, adType, placementId));
    }

    /**
     * Уничтожить рекламную единицу.
     *
     * @param adType      - тип объявления
     * @param placementId - идентификационный ключ рекламного места
     */
    public static void destroyAd(int adType, String placementId) {
        executeTaskWithHandler(() -> SdkController.getInstance().destroyAd(adType, placementId));
    }

    /**
     * Уничтожить рекламные единицы нужного типа.
     *
     * @param adType - тип объявления
     */
    public static void destroyAd(int adType) {
        executeTaskWithHandler(() -> SdkController.getInstance().destroyAd(adType));
    }

    /**
     * Установить слушатель межстраничной рекламы
     */
    public static void setInterstitialListener(@NonNull InterstitialListener listener) {
        // Registration is asynchronous too, so a listener set just before loadAd may be attached
        // after that load's events have fired.
        executeTaskWithHandler(() -> SdkController.getInstance().setInterstitialListener(listener));
    }

    /**
     * Установить слушатель рекламы с вознаграждением
     */
    public static void setRewardedListener(@NonNull RewardedListener listener) {
        executeTaskWithHandler(() -> SdkController.getInstance().setRewardedListener(listener));
    }

    /**
     * Установить слушатель баннера
     */
    public static void setBannerListener(@NonNull BannerListener listener) {
        executeTaskWithHandler(() -> SdkController.getInstance().setBannerListener(listener));
    }

    /**
     * Добавление метаданных
     *
     * @param key   - ключ отдельного параметра
     * @param value - значение параметра
     */
    public static void setMetaData(String key, Object value) {
        executeTaskWithHandler(() -> SdkController.getInstance().setMetaData(key, value));
    }

    public static void setCustomParams(String key, Object value) {
        executeTaskWithHandler(() -> SdkController.getInstance().setCustomParams(key, value));
    }

    public static void setUserConsent(boolean allowed) {
        executeTaskWithHandler(() -> SdkController.getInstance().setUserConsent(allowed));
    }

    public static boolean hasUserConsent() {
        // Read synchronously, so right after setUserConsent it can still return the old value
        // until that task has run.
        return SdkController.getInstance().hasUserConsent();
    }

    public static boolean canLoadAd(int adType, String placementId) {
        return SdkController.getInstance().canLoadAd(adType, placementId);
    }

    public static boolean isAdLoading(int adType, String placementId) {
        return SdkController.getInstance().isAdLoading(adType, placementId);
    }

    public static boolean isAdLoaded(int adType, String placementId) {
        return SdkController.getInstance().isAdLoaded(adType, placementId);
    }


    /**
     * Установка настройки баннера
     */
    public static void setBannerCustomSettings(@NonNull BannerSettings bannerSettings) {
        executeTaskWithHandler(() -> SdkController.getInstance().setBannerCustomSettings(bannerSettings));
    }

    @Nullable
    public static BannerView getBannerView(@NonNull String placementId) {
        // Runs on the caller's thread and may return null, as the annotation states.
        return SdkController.getInstance().getBannerView(placementId);
    }


    private static void executeTaskWithHandler(Runnable runnable) {
        // A new thread is started for every call, with no pool or queue, so concurrent calls each
        // get their own thread and run in no fixed order.
        Thread thread = new Thread(() -> {
            try {
                runnable.run();
            } catch (Exception e) {
                UnexpectedErrorService.getInstance().createUnexpectedEvent(e);
            }
        });
        thread.setName("dortanex.tech.thread");
        // Catches what the try block lets through, such as Errors, so those are reported to the
        // same service.
        thread.setUncaughtExceptionHandler((t, e) -> UnexpectedErrorService.getInstance().createUnexpectedEvent(e));
        thread.start();
    }
}
