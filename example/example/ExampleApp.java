/*
 * The example app: one activity that embeds the SDK, run under Robolectric against the stand-in
 * ad server (stubs/adserver) with the creatives file given by -Dexample.creatives. It initializes
 * the SDK, loads and shows an interstitial, a rewarded ad and a banner, drives the ad screens,
 * prints the banner's Info disclosure, every listener callback and every request the server received.
 *
 *   mvn -q test -Dtest=ExampleApp -Dsurefire.failIfNoSpecifiedTests=false -Dexample.creatives=example/creatives.json
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import adserver.StandInAdServer;
import dortanex.tech.core.BannerListener;
import dortanex.tech.core.DortanexCore;
import dortanex.tech.core.InitializationListener;
import dortanex.tech.core.InterstitialListener;
import dortanex.tech.core.RewardedListener;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.AdActivityBase;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.common.AdConfig;

/**
 * Runs under RobolectricTestRunner, so Android classes and the main looper are simulated, and
 * main-thread work posted by the SDK only runs when this code idles the looper.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    /**
     * An empty host activity that gives the SDK an activity to start ad screens from and to place
     * the banner views in.
     */
    public static class AppActivity extends FragmentActivity {
    }

    /**
     * Polls up to 1000 times, draining the main looper and sleeping 10 ms each round, so it gives
     * up after roughly 10 seconds plus looper work. Idling is needed because callbacks posted to
     * the main thread would otherwise never run on the test thread.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("Timed out waiting for " + what);
        }
    }

    private static <T extends AdActivityBase> T open(AppActivity app, Class<T> screen) throws InterruptedException {
        // A one-slot array lets the loop condition both store the polled intent and test it.
        Intent[] started = new Intent[1];
        // The SDK starts the screen from its own thread, which the main looper is left alone for;
        // links opened by the ads before it are skipped.
        for (int i = 0; i < 600 && !isScreen(started[0] = shadowOf(app).getNextStartedActivity(), screen); i++) {
            // Each poll consumes one recorded start, so a non-matching intent such as an ad's
            // landing link is dropped and the next is checked at once. Only an empty poll sleeps,
            // and 600 such polls at 50 ms cap the wait at 30 seconds.
            Thread.sleep(started[0] == null ? 50 : 0);
        }
        // The loop also ends when its rounds run out, so the last polled intent is checked again.
        if (!isScreen(started[0], screen)) {
            throw new AssertionError(screen.getSimpleName() + " was not started");
        }
        // Builds the ad screen from the intent the SDK started, so it sees that intent's extras;
        // setup moves it through create, start, resume and visible.
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /**
     * Intents without a component, such as implicit link intents, never match.
     */
    private static boolean isScreen(Intent intent, Class<?> screen) {
        return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName());
    }

    /**
     * Robolectric's WebView renders no page, so a tap on a link is simulated by calling the page's
     * WebViewClient directly.
     */
    private static void click(WebView page, String url) {
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    @Test
    public void run() throws Exception {
        // Falls back to example/creatives.json when the property is unset.
        StandInAdServer server = new StandInAdServer(Path.of(System.getProperty("example.creatives", "example/creatives.json")));
        // Set before any SDK call so that the server URL is in place before the SDK first reads
        // it.
        System.setProperty(AdConfig.SERVER_URL_PROPERTY, server.url());
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();

        // A single dynamic proxy implements all four listener interfaces and prints each
        // callback's method name and arguments; args is null for callbacks without parameters.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InitializationListener.class, InterstitialListener.class, RewardedListener.class, BannerListener.class},
                (proxy, method, args) -> {
                    System.out.println("callback " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    return null;
                });
        DortanexCore.initialize("example-app", (InitializationListener) listener);
        await("initialization", DortanexCore::isInitialized);
        DortanexCore.setInterstitialListener((InterstitialListener) listener);
        DortanexCore.setRewardedListener((RewardedListener) listener);
        DortanexCore.setBannerListener((BannerListener) listener);
        DortanexCore.setUserConsent(true);

        DortanexCore.loadAd(app, DortanexCore.INTERSTITIAL, "example-interstitial");
        await("interstitial load", () -> DortanexCore.isAdLoaded(DortanexCore.INTERSTITIAL, "example-interstitial"));
        DortanexCore.showAd(app, DortanexCore.INTERSTITIAL, "example-interstitial");
        InterstitialAdActivity interstitial = open(app, InterstitialAdActivity.class);
        // Simulates a tap on a link in the interstitial before it is closed.
        click(interstitial.getWebView(), "https://example.com/landing");
        // Presses the action button at most 10 times, advancing simulated time by one second after
        // each press so that tasks posted with a delay become due, and stops once the screen is
        // finishing.
        for (int i = 0; i < 10 && !interstitial.isFinishing(); i++) {
            interstitial.findViewById(R.id.action_btn).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        DortanexCore.loadAd(app, DortanexCore.REWARDED, "example-rewarded");
        await("rewarded load", () -> DortanexCore.isAdLoaded(DortanexCore.REWARDED, "example-rewarded"));
        DortanexCore.showAd(app, DortanexCore.REWARDED, "example-rewarded");
        RewardedAdActivity rewarded = open(app, RewardedAdActivity.class);
        click(rewarded.getWebView(), "https://example.com/rewarded-landing");
        // The rewarded screen gets no press: up to 30 seconds of simulated time pass, ending early
        // once it finishes.
        for (int i = 0; i < 30 && !rewarded.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        DortanexCore.loadAd(app, DortanexCore.BANNER, "example-banner");
        await("banner load", () -> DortanexCore.isAdLoaded(DortanexCore.BANNER, "example-banner"));
        DortanexCore.showAd(app, DortanexCore.BANNER, "example-banner");
        // The banner counts as shown once its Info button is present and visible in the app's own
        // view tree.
        await("banner view", () -> app.findViewById(R.id.info_button) != null && app.findViewById(R.id.info_button).isShown());
        app.findViewById(R.id.info_button).performClick();
        await("the info dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The disclosure text is read from the dialog the Info button opened.
        TextView disclosure = ShadowDialog.getLatestDialog().findViewById(R.id.infromer_text);
        System.out.println("info " + disclosure.getText());
        ShadowDialog.getLatestDialog().dismiss();
        // The banner's WebView is taken as the first child of the container view.
        WebView banner = (WebView) ((android.view.ViewGroup) app.findViewById(R.id.container)).getChildAt(0);
        click(banner, "https://example.com/banner-landing");
        app.findViewById(R.id.action_btn).performClick();
        DortanexCore.destroyAd(DortanexCore.BANNER, "example-banner");
        // Waits until no banner view is found for the placement any more.
        await("the banner's removal", () -> DortanexCore.getBannerView("example-banner") == null);
        // RequestExecutor sends requests on OkHttp's background threads, so the pause and the
        // final idle let those requests and any main-thread follow-up finish before the server's
        // records are printed.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        server.records().forEach(r -> System.out.println("server " + r));
        server.stop();
    }
}
