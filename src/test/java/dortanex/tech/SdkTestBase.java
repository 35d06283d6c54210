package dortanex.tech;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adserver.StandInAdServer;
import dortanex.tech.analytics.EventsService;
import dortanex.tech.core.BannerListener;
import dortanex.tech.core.DortanexCore;
import dortanex.tech.core.InitializationListener;
import dortanex.tech.core.InterstitialListener;
import dortanex.tech.core.RewardedListener;
import dortanex.tech.dsp.presentation.activities.AdActivityBase;
import dortanex.tech.dsp.common.AdConfig;
import model.AdError;

/**
 * Runs the SDK as an app does, against the stand-in ad server, and records every listener call.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * A bare host activity standing in for the app; its started-activity queue is what show and
     * nextLink read.
     */
    public static class AppActivity extends FragmentActivity {
    }

    /**
     * Interstitial and rewarded hold two creatives each, so a first request gets s1 or v1 with
     * additional_count 1 and request data, the next request with that data gets s2 or v2, and a
     * third gets 204.
     */
    protected static final String CREATIVES = "{"
            + "\"interstitial\": [{\"id\": \"s1\", \"html\": \"<p>1</p>\", \"duration\": 1000, \"landing_url\": \"https://example.com/l\","
            + " \"view_url\": \"${SERVER}/view/s1\", \"click_url\": \"${SERVER}/click/s1\"},"
            + " {\"id\": \"s2\", \"html\": \"<p>2</p>\", \"duration\": 1000, \"view_url\": \"${SERVER}/view/s2\", \"click_url\": \"${SERVER}/click/s2\"}],"
            + "\"rewarded\": [{\"id\": \"v1\", \"type\": \"video\", \"html\": \"<video></video>\", \"duration\": 2000, \"view_url\": \"${SERVER}/view/v1\", \"click_url\": \"${SERVER}/click/v1\"},"
            + " {\"id\": \"v2\", \"type\": \"video\", \"html\": \"<video></video>\", \"duration\": 2000, \"view_url\": \"${SERVER}/view/v2\"}],"
            + "\"banner\": [{\"id\": \"b1\", \"html\": \"<a href='x'>b</a>\", \"cabinet_name\": \"Shop\", \"publisher_url\": \"https://example.com/shop\","
            + " \"view_url\": \"${SERVER}/view/b1\", \"click_url\": \"${SERVER}/click/b1\"}]}";

    protected StandInAdServer server;
    protected AppActivity app;
    /**
     * Written by the proxy on whatever thread the SDK calls it from while the test thread reads
     * it.
     */
    protected final List<String> calls = new CopyOnWriteArrayList<>();
    protected final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{InitializationListener.class, InterstitialListener.class, RewardedListener.class, BannerListener.class},
            (proxy, method, args) -> {
                // For example onBannerLoadFailed with an AdError whose message is x is logged as
                // onBannerLoadFailed:x, and a call with no arguments as its bare name.
                calls.add(method.getName() + (args != null && args[args.length - 1] instanceof AdError ? ":" + ((AdError) args[args.length - 1]).getMessage() : ""));
                return null;
            });

    protected String creatives() {
        return CREATIVES;
    }

    @Before
    public void startSdk() throws Exception {
        // Static fields are not reset by a new test instance, so the event storage and bundle id
        // are cleared before each run.
        resetStatic(EventsService.class, "storage");
        resetStatic(EventsService.class, "bundleID");
        server = new StandInAdServer(creatives());
        // Set before initialize so the SDK's requests go to this test's server.
        System.setProperty(AdConfig.SERVER_URL_PROPERTY, server.url());
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        DortanexCore.initialize("app-1", (InitializationListener) listener);
        await(() -> calls.contains("onInitializeSuccess"));
        DortanexCore.setInterstitialListener((InterstitialListener) listener);
        DortanexCore.setRewardedListener((RewardedListener) listener);
        DortanexCore.setBannerListener((BannerListener) listener);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void resetStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Up to 1000 rounds, each running due main-looper tasks and sleeping 10 ms, so it gives up
     * after about ten seconds and fails with timed out.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Advances the main looper's clock by millis and runs what falls due; 0 runs only what is due
     * now.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected List<String> paths() {
        return server.records().stream().map(r -> r.path).collect(Collectors.toList());
    }

    protected void load(int adType, String placement) throws InterruptedException {
        DortanexCore.loadAd(app, adType, placement);
        await(() -> DortanexCore.isAdLoaded(adType, placement));
    }

    /**
     * Shows a loaded ad and opens the screen the SDK starts for it, from the SDK's own thread.
     */
    protected <T extends AdActivityBase> T show(int adType, String placement, Class<T> screen) throws InterruptedException {
        DortanexCore.showAd(app, adType, placement);
        Intent started = null;
        // Up to 600 polls, sleeping 50 ms while the queue is empty, consuming any intent started
        // for another class on the way.
        for (int i = 0; i < 600 && (started == null || !screen.getName().equals(started.getComponent().getClassName())); i++) {
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(started == null ? 50 : 0);
        }
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    protected static boolean click(WebView page, String url) {
        // Returns the page client's decision; true means the client handled the URL instead of the
        // WebView loading it.
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    protected Intent nextLink() {
        Intent intent;
        // Drains started intents, discarding any that are not ACTION_VIEW, and returns null once
        // the queue is empty.
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction()));
        return intent;
    }
}
