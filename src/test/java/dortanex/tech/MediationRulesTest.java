/*
 * Drives the public facade to check placement rules: showing before a load, repeated loads,
 * destroy, loading with no app id, and the fields a load request carries.
 */
package dortanex.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;

import adserver.StandInAdServer;
import dortanex.tech.core.DortanexCore;
import dortanex.tech.core.SdkController;

/**
 * The waterfall's rules as the facade reaches them.
 */
public class MediationRulesTest extends SdkTestBase {

    /**
     * Counts recorded requests whose path is exactly the given one, so repeated calls show up as a
     * count above one.
     */
    private long count(String path) {
        return paths().stream().filter(path::equals).count();
    }

    @Test
    public void showBeforeLoadFails() throws Exception {
        DortanexCore.showAd(app, DortanexCore.INTERSTITIAL, "m-show");
        await(() -> calls.contains("onInterstitialShowFailed:The ad is not loaded"));
    }

    @Test
    public void loadWhileLoadingOrLoadedIsIgnored() throws Exception {
        DortanexCore.loadAd(app, DortanexCore.REWARDED, "m-twice");
        // The second call lands while the first is still loading and the third once the ad is
        // loaded; the sleep gives any extra register request time to arrive before the count must
        // be one.
        DortanexCore.loadAd(app, DortanexCore.REWARDED, "m-twice");
        await(() -> DortanexCore.isAdLoaded(DortanexCore.REWARDED, "m-twice"));
        DortanexCore.loadAd(app, DortanexCore.REWARDED, "m-twice");
        Thread.sleep(300);
        assertEquals(1, count("/ssp_mediation/register"));
        assertFalse(DortanexCore.canLoadAd(DortanexCore.REWARDED, "m-twice"));
    }

    @Test
    public void destroyFreesThePlacement() throws Exception {
        load(DortanexCore.INTERSTITIAL, "m-destroy");
        DortanexCore.destroyAd(DortanexCore.INTERSTITIAL, "m-destroy");
        // Polls until canLoadAd turns true after destroy, then the placement must also report no
        // loaded ad.
        await(() -> DortanexCore.canLoadAd(DortanexCore.INTERSTITIAL, "m-destroy"));
        assertFalse(DortanexCore.isAdLoaded(DortanexCore.INTERSTITIAL, "m-destroy"));
    }

    @Test
    public void loadBeforeInitializeFails() throws Exception {
        // Clearing the controller's appId through reflection makes the SDK act as if never
        // initialized, so the load must fail through the banner listener and send no /ad request.
        Field appId = SdkController.class.getDeclaredField("appId");
        appId.setAccessible(true);
        appId.set(SdkController.getInstance(), null);
        DortanexCore.loadAd(app, DortanexCore.BANNER, "m-uninitialized");
        await(() -> calls.contains("onBannerLoadFailed:The SDK is not initialized"));
        assertEquals(0, count("/ad"));
    }

    @Test
    public void consentMetadataAndCustomParamsReachTheAdRequest() throws Exception {
        DortanexCore.setUserConsent(true);
        DortanexCore.setMetaData("age", 30);
        DortanexCore.setCustomParams("segment", "gold");
        // Consent is awaited and the sleep lets metadata and params settle before the load builds
        // its request; the body must carry all three next to the app_id and placement_id the SDK
        // adds.
        await(() -> DortanexCore.hasUserConsent());
        Thread.sleep(200);
        load(DortanexCore.INTERSTITIAL, "m-params");
        StandInAdServer.Record request = server.records().stream().filter(r -> r.path.equals("/ad")).findFirst().get();
        JSONObject body = new JSONObject(request.body);
        assertTrue(body.getBoolean("consent"));
        assertEquals(30, body.getJSONObject("meta").getInt("age"));
        JSONObject params = body.getJSONObject("params");
        assertEquals("gold", params.getString("segment"));
        assertEquals("app-1", params.getString("app_id"));
        assertEquals("m-params", params.getString("placement_id"));
    }
}
