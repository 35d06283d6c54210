/*
 * A waterfall as a network sees it: the source of its mediation parameters.
 */
package ads;

public interface InterstitialAd {
    MediationParams getMediationParams();
}
