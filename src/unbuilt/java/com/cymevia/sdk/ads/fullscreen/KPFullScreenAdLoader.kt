/*
 * Base for loaders that keep at most one live full-screen ad per instance id, created by the
 * subclass through getNewAdInstance. Ads are held only through weak references, so an ad the
 * caller stops referencing counts as absent. loadFullScreenAd wires the ad's events to a
 * KPAdCallback and starts loading, and clearActivitySession destroys one activity's ads.
 */
package com.cymevia.sdk.ads.fullscreen

import android.app.Activity
import com.cymevia.sdk.KPError
import com.cymevia.sdk.ads.KPAdCallback
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

abstract class KPFullScreenAdLoader {

    protected var TAG: String = javaClass.simpleName
    private var adInstances = ConcurrentHashMap<String, WeakReference<KPFullScreenAd>>()

    /**
     * Destroys the ad only if it has not been collected; an unknown id does nothing.
     */
    private fun removeAdInstance(instanceId: String) {
        val adInstanceReference = adInstances.remove(instanceId)
        val adInstance = if (adInstanceReference != null) adInstanceReference.get() else null
        if (adInstance != null) adInstance.destroy()
    }

    /**
     * Removing entries while iterating the key set is allowed, since ConcurrentHashMap iterators
     * never throw ConcurrentModificationException.
     */
    fun clearActivitySession(contextId: Int) {
        val instanceIds = adInstances.keys
        for (instanceId in instanceIds) {
            val adInstanceWeakReference = adInstances[instanceId]
            val kpFullScreenAd = if (adInstanceWeakReference != null) adInstanceWeakReference.get() else null
            if (kpFullScreenAd != null && contextId == kpFullScreenAd.contextId) {
                removeAdInstance(kpFullScreenAd.instanceId)
            }
        }
    }

    protected abstract fun getNewAdInstance(activity: Activity, instanceId: String): KPFullScreenAd

    protected fun loadFullScreenAd(activity: Activity, instanceId: String, callback: KPAdCallback<KPFullScreenAd>) {
        val adInstanceReference = adInstances[instanceId]
        val existingAdInstance = if (adInstanceReference != null) adInstanceReference.get() else null
        // A reachable ad that is not closed is left alone and the callback is not called, so a
        // second call while the first ad is loaded does nothing, while a call after it closes
        // destroys it and starts a new one.
        if (existingAdInstance == null || existingAdInstance.isClosed) {
            removeAdInstance(instanceId)
            val newAdInstance = getNewAdInstance(activity, instanceId)
            newAdInstance.setInternalFullScreenEventListener(object :FullScreenAdManager.IOnInterstitialEventListener{
                override fun onAdLoaded() {
                    callback.onAdLoaded(newAdInstance)
                }

                override fun onFailedToLoad(error: KPError) {
                    callback.onAdFailedToLoad(error)
                }

                override fun onAdFailedToShow(error: KPError) {
                    callback.onAdFailedToShow(newAdInstance, error)
                }

                override fun onAdImpression() {
                    callback.onAdImpression(newAdInstance)
                }

                override fun onClosed() {
                    callback.onAdClosed(newAdInstance)
                }
                override fun onErrorReceived(error: KPError) {
                    TODO("KP Not yet implemented")
                }

                override fun onAdShown() {
                    callback.onAdShown(newAdInstance)
                }
            })
            // Rewarded ads need a KPRewardedAdCallback; any other callback makes this cast throw
            // when the reward arrives.
            if (newAdInstance.isRewarded()) {
                newAdInstance.setRewardedEventListener(object : FullScreenAdManager.IOnInterstitialRewardedEventListener {
                    override fun onRewardReceived() { (callback as KPRewardedAdCallback<KPFullScreenAd>).onRewardReceived(newAdInstance) }
                })
            }
            // The listeners are attached and the ad is recorded before load starts, so events from
            // the load reach the callback.
            adInstances[instanceId] = WeakReference(newAdInstance)
            newAdInstance.load()
        }
    }

    fun resetSession() {
        // Ads in the old map are dropped without destroy being called.
        adInstances = ConcurrentHashMap()
    }

}
