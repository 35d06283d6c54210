/*
 * Public handle for one full-screen ad: it records the instance id, the ad type and the activity's
 * hash code, and delegates everything else to a FullScreenAdManager it creates. After destroy the
 * manager is null, so calls do nothing, show logs an error, and the ad reports itself closed and
 * not loaded.
 */
package com.cymevia.sdk.ads.fullscreen

import android.app.Activity
import com.cymevia.general.utils.KPLogger
import com.cymevia.sdk.ads.AdType
import com.cymevia.sdk.omid.OMService
import com.cymevia.sdk.server.APIManager

open class KPFullScreenAd(
    activity: Activity,
    instanceId: String,
    apiManager: APIManager,
    omidService: OMService,
    adType: AdType
) {
    val instanceId: String
    var contextId: Int
        private set
    private var fullScreenAdManager: FullScreenAdManager? = null
    private val adType: AdType

    init {
        this.instanceId = instanceId
        this.adType = adType

        fullScreenAdManager = FullScreenAdManager(
            activity,
            instanceId,
            apiManager,
            omidService,
            adType
        )
        // The loader compares this hash with the value passed to clearActivitySession to find the
        // ads of one activity.
        contextId = activity.hashCode()
    }

    fun destroy() {
        fullScreenAdManager?.destroy()
        fullScreenAdManager = null
    }

    /**
     * Defaults to true once destroyed, so the loader replaces a destroyed ad just as it replaces a
     * closed one.
     */
    internal val isClosed: Boolean
        get() = fullScreenAdManager?.isClosed ?: true

    fun isLoaded(): Boolean = (fullScreenAdManager?.isLoaded ?: false)

    fun isRewarded(): Boolean = (AdType.Rewarded == adType)

    internal fun load() = fullScreenAdManager?.loadAd() ?: Unit


    internal fun setInternalFullScreenEventListener(listener: FullScreenAdManager.IOnInterstitialEventListener?) =
        fullScreenAdManager?.setOnInterstitialEventListener(listener) ?: Unit

    internal fun setRewardedEventListener(callback: FullScreenAdManager.IOnInterstitialRewardedEventListener?) =
        fullScreenAdManager?.setOnInterstitialRewardedEventListener(callback) ?: Unit


    fun show() {
        fullScreenAdManager?.show() ?: KPLogger.e("Show called on a destroyed ${javaClass.simpleName}")
    }
}
