/*
 * A rewarded waterfall as a network sees it.
 */
package ads;

public interface RewardedAd extends InterstitialAd {
}
