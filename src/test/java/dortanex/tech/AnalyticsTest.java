package dortanex.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Test;

import dortanex.tech.analytics.domain.models.MediationInfo;
import adserver.StandInAdServer;
import dortanex.tech.analytics.EventsService;
import dortanex.tech.analytics.ISAnalyticService;
import dortanex.tech.core.DortanexCore;
import dortanex.tech.core.InitializationListener;

public class AnalyticsTest extends SdkTestBase {

    @Test
    public void failedCommandIsStoredAndSentOnTheNextStart() throws Exception {
        SharedPreferences storage = app.getSharedPreferences("DortanexEventStorage", Context.MODE_PRIVATE);
        // Type 7 matches no ad type, so the load must leave one unexpected_error entry whose json
        // names that type; it is awaited in the preferences, not among server records.
        DortanexCore.loadAd(app, 7, "a-unknown");
        await(() -> storage.getAll().size() == 1);
        JSONObject stored = new JSONObject((String) storage.getAll().values().iterator().next());
        assertEquals(server.url() + "/analytics/events", stored.getString("url"));
        assertEquals("unexpected_error", stored.getJSONObject("body").getString("event"));
        assertTrue(stored.getJSONObject("body").getString("json").contains("Unknown ad type 7"));

        // With the static storage field cleared, the second initialize must send the stored entry
        // to /analytics/events and empty the preferences.
        resetStatic(EventsService.class, "storage");
        DortanexCore.initialize("app-1", (InitializationListener) listener);
        await(() -> storage.getAll().isEmpty());
        StandInAdServer.Record sent = server.records().stream().filter(r -> r.path.equals("/analytics/events")).findFirst().get();
        assertEquals("unexpected_error", new JSONObject(sent.body).getString("event"));
    }

    @Test
    public void mediationTrackingNeedsRequestIdAndMediationInfo() throws Exception {
        ISAnalyticService service = new ISAnalyticService();
        service.setRequestID("r-1");
        // The view lacks mediation info and the first click lacks a request id, so neither may
        // reach the server; the sleep gives stray requests time before exactly one record is
        // required.
        service.trackView();
        service.setMediationInfo(new MediationInfo("interstitial", "DspNetwork"));
        service.setRequestID(null);
        service.trackClick();
        service.setRequestID("r-1");
        service.trackClick();
        await(() -> paths().contains("/ssp_mediation/click"));
        Thread.sleep(200);
        assertEquals(1, server.records().size());
        assertEquals("r-1", new JSONObject(server.records().get(0).body).getString("request_id"));
    }
}
