/*
 * Supplies a waterfall's mediation settings to a network Ad by delegating each getter to a static
 * WaterfallBase accessor on the wrapped waterfall, so values are read at call time and are not
 * stored here.
 */
package dortanex.tech.core.mediation;

import ads.Ad;
import ads.MediationParams;

import androidx.annotation.NonNull;

import java.util.HashMap;

public final class WaterfallParams implements MediationParams {

    final WaterfallBase waterfall;
    Ad ad;

    public WaterfallParams(WaterfallBase waterfall, Ad ad) {
        this.waterfall = waterfall;
    }

    @NonNull
    public HashMap<String, Object> getMetaData() {
        // The map comes straight from WaterfallBase, and this method makes no copy of it.
        return WaterfallBase.getMetaData(waterfall);
    }

    @NonNull
    public HashMap<String, Object> getServerParameters() {
        HashMap<String, Object> parameters = waterfall.getServerParameters();
        return parameters != null ? parameters : new HashMap<>();
    }

    public boolean hasUserConsent() {
        return WaterfallBase.hasUserConsent(waterfall);
    }

    public boolean isDebugMode() {
        return WaterfallBase.isDebugMode(waterfall);
    }
}
