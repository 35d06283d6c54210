/*
 * Checks how loads end on answers with nothing usable, how the video screen counts down before it
 * can close, and that the screen ignores links it rejects and events posted for other ads.
 */
package dortanex.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import dortanex.tech.core.DortanexCore;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.AdClosedEvent;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.dsp.presentation.activities.InterstitialReadyEvent;

/**
 * The SDK network's answers and events, and the screens' countdowns.
 */
public class NetworkAndScreenRulesTest extends SdkTestBase {

    @Override
    protected String creatives() {
        return "{\"interstitial\": [{\"id\": \"v\", \"type\": \"video\", \"html\": \"<video></video>\", \"duration\": 2000}],"
                + " \"banner\": [{\"id\": \"no-html\"}]}";
    }

    @Test
    public void emptyOrInvalidAnswerFailsTheLoad() throws Exception {
        DortanexCore.loadAd(app, DortanexCore.REWARDED, "n-empty");
        await(() -> calls.stream().anyMatch(c -> c.startsWith("onRewardedLoadFail:")));
        DortanexCore.loadAd(app, DortanexCore.BANNER, "n-invalid");
        // A banner answer without html fails with its own message and leaves the placement free
        // for another load.
        await(() -> calls.contains("onBannerLoadFailed:The answer holds no creative"));
        assertTrue(DortanexCore.canLoadAd(DortanexCore.BANNER, "n-invalid"));
    }

    @Test
    public void videoBecomesClosableWhenItsCountdownEnds() throws Exception {
        load(DortanexCore.INTERSTITIAL, "n-video");
        InterstitialAdActivity screen = show(DortanexCore.INTERSTITIAL, "n-video", InterstitialAdActivity.class);
        // Halfway through the 2000 ms duration the close button stays hidden, the countdown shows
        // and back press must not finish the screen.
        idleFor(1000);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.action_button).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.remaning_time_layout).getVisibility());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        // The second 1000 ms reaches the duration, so the button appears and a click finishes the
        // screen and reports onInterstitialClosed.
        idleFor(1000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.action_button).getVisibility());
        screen.findViewById(R.id.action_btn).performClick();
        assertTrue(screen.isFinishing());
        await(() -> calls.contains("onInterstitialClosed"));
    }

    @Test
    public void invalidLinkIsNotOpened() throws Exception {
        load(DortanexCore.INTERSTITIAL, "n-link");
        InterstitialAdActivity screen = show(DortanexCore.INTERSTITIAL, "n-link", InterstitialAdActivity.class);
        // True means the page's WebViewClient kept the javascript: URL for itself, and no
        // ACTION_VIEW intent may follow.
        assertTrue(click(screen.getWebView(), "javascript:alert(1)"));
        assertNull(nextLink());
    }

    @Test
    public void eventsForAnotherAdAreIgnored() throws Exception {
        load(DortanexCore.INTERSTITIAL, "n-other");
        InterstitialAdActivity screen = show(DortanexCore.INTERSTITIAL, "n-other", InterstitialAdActivity.class);
        // Both events name another ad id; after the sleep and idleFor(0) run what they queued, the
        // screen must not have closed or swapped its ad away from v.
        EventBus.getDefault().post(new AdClosedEvent("another-ad"));
        EventBus.getDefault().post(new InterstitialReadyEvent("another-ad", null, new ArrayList<>(), R.layout.activity_rewarded_ad));
        await(() -> calls.contains("onInterstitialShown"));
        Thread.sleep(200);
        idleFor(0);
        assertFalse(calls.contains("onInterstitialClosed"));
        assertEquals("v", screen.getAd().getId());
    }
}
