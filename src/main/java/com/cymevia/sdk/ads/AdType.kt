/*
 * Enumerates interstitial, rewarded and banner ad kinds, each with an integer code.
 */
package com.cymevia.sdk.ads

enum class AdType(val value: Int) {
    Interstitial(0),
    Rewarded(1),
    Banner(2);
}
