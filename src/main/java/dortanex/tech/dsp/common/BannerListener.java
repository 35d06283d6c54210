/*
 * Listener of a banner of the SDK's network: adds impression and destroy.
 */
package dortanex.tech.dsp.common;

import ads.Adapter;

public interface BannerListener extends Adapter {
    void onImpression();

    void onBannerDestroy();
}
