/*
 * Wraps one IntrstWrapper, built in init with the given ad type and a local-request flag of false,
 * and forwards load, show, destroy and listener registration to it. Every call goes through a
 * null-safe reference, so after destroy all calls do nothing and both status properties read
 * false.
 */
package com.cymevia.sdk.ads.fullscreen

import android.app.Activity
import com.cymevia.sdk.KPError
import com.cymevia.sdk.ads.AdType
import com.cymevia.sdk.ads.fullscreen.internal.IntrstWrapper
import com.cymevia.sdk.omid.OMService
import com.cymevia.sdk.server.APIManager

class FullScreenAdManager(
    activity: Activity,
    instanceId: String,
    apiManager: APIManager,
    omidService: OMService,
    adType: AdType
) {

    private var mInterstitialView: IntrstWrapper? = null

    init{
        mInterstitialView = IntrstWrapper(activity, instanceId, apiManager, omidService)
        mInterstitialView!!.adType = adType
        mInterstitialView!!.setIsLocalRequest(false)
    }

    fun destroy() {
        mInterstitialView?.destroy()
        mInterstitialView = null
    }

    /**
     * Reads false after destroy, the same as an ad that is not closed; KPFullScreenAd reports the
     * destroyed case as closed instead.
     */
    val isClosed: Boolean
        get() = mInterstitialView?.isInterstitialClosed ?: false

    val isLoaded: Boolean
        get() = mInterstitialView?.isInterstitialLoaded ?: false

    /**
     * Synchronized on this manager, so load and show run one at a time; the local-request flag is
     * reset to false before each load, and the wrapper's own adType is passed back to it.
     */
    @Synchronized
    fun loadAd() {
        mInterstitialView?.setIsLocalRequest(false)
        mInterstitialView?.load(mInterstitialView?.adType)
    }

    @Synchronized
    fun show() {
        mInterstitialView?.show()
    }

    /**
     * Listeners go to the wrapper's placementHelper; after destroy, or if that helper is null,
     * registration is silently skipped.
     */
    fun setOnInterstitialEventListener(externalInterstitialListener: IOnInterstitialEventListener?) {
        mInterstitialView?.placementHelper?.setExternalInterstitialListener(externalInterstitialListener)
    }

    fun setOnInterstitialRewardedEventListener(
        externalRewardedListener: IOnInterstitialRewardedEventListener?
    ) {
        mInterstitialView?.placementHelper?.setExternalRewardedListener(externalRewardedListener)
    }

    companion object {
        @JvmField
        var TAG: String = FullScreenAdManager::class.java.simpleName
    }

    interface IOnInterstitialEventListener {
        fun onErrorReceived(error: KPError)

        fun onAdLoaded()

        fun onFailedToLoad(error: KPError)

        fun onAdShown()

        fun onAdFailedToShow(error: KPError)

        fun onAdImpression()

        fun onClosed()
    }

    interface IOnInterstitialRewardedEventListener {
        fun onRewardReceived()
    }
}
