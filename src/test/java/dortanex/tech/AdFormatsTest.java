/*
 * Runs each ad format end to end through DortanexCore. Each test loads and shows a placement, then
 * acts on its screen or banner view. Results are checked three ways: the listener calls recorded
 * in `calls`, the request paths the server saw through `paths()`, and the links opened through
 * `nextLink()`. The helpers load, show, await, idleFor and click come from SdkTestBase. Timed
 * steps are driven with idleFor, and callbacks posted from network threads are waited for with
 * await.
 */
package dortanex.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import dortanex.tech.core.DortanexCore;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;

/**
 * Each format from the facade through the SDK's network and its screen, with the tracking the
 * stand-in server sees.
 */
public class AdFormatsTest extends SdkTestBase {

    @Test
    public void initializeSucceedsOnlyWithAnAppId() throws Exception {
        // isInitialized is answered per app id, so an id that was never used reports false.
        assertTrue(DortanexCore.isInitialized("app-1"));
        assertFalse(DortanexCore.isInitialized("other"));
        // Failure reaches the listener asynchronously, hence the await instead of a direct
        // assertion.
        DortanexCore.initialize("", (dortanex.tech.core.InitializationListener) listener);
        await(() -> calls.stream().anyMatch(c -> c.startsWith("onInitializeFailed")));
    }

    @Test
    public void interstitialStoriesAreShownPagedClickedAndClosed() throws Exception {
        load(DortanexCore.INTERSTITIAL, "i-flow");
        InterstitialAdActivity screen = show(DortanexCore.INTERSTITIAL, "i-flow", InterstitialAdActivity.class);
        await(() -> calls.contains("onInterstitialShown"));
        // There is one progress bar per story page, and the page index starts at 0.
        assertEquals(2, InterstitialAdActivity.getProgressBars(screen).size());
        assertEquals(0, screen.getCurrentIndex());

        // The action button moves to the next page. On the last page, the same button closes the
        // screen.
        screen.findViewById(R.id.action_btn).performClick();
        assertEquals(1, screen.getCurrentIndex());
        // click returns true when the creative's WebView client took the link. The link then shows
        // up as the next started intent.
        assertTrue(click(screen.getWebView(), "https://example.com/l"));
        assertEquals("https://example.com/l", nextLink().getDataString());
        screen.findViewById(R.id.action_btn).performClick();

        assertTrue(screen.isFinishing());
        // Close and click tracking arrive from background callbacks, so they are awaited rather
        // than asserted at once.
        await(() -> calls.contains("onInterstitialClosed") && paths().contains("/click/s2") && paths().contains("/ssp_mediation/click"));
        assertTrue(paths().containsAll(List.of("/view/s1", "/ssp_mediation/register", "/ssp_mediation/show")));
        // After the close, the placement accepts a new load.
        assertTrue(DortanexCore.canLoadAd(DortanexCore.INTERSTITIAL, "i-flow"));
    }

    @Test
    public void storiesPageOnByThemselvesAndCloseAtTheEnd() throws Exception {
        load(DortanexCore.INTERSTITIAL, "i-timer");
        InterstitialAdActivity screen = show(DortanexCore.INTERSTITIAL, "i-timer", InterstitialAdActivity.class);
        // After one interval, the timer's tick pages forward and the first page's bar is full at
        // 100.
        idleFor(1000);
        assertEquals(1, screen.getCurrentIndex());
        assertEquals(100, InterstitialAdActivity.getProgressBars(screen).get(0).getProgress());
        // The tick that ends the countdown does not page past the last story, so the index stays
        // at 1.
        idleFor(1000);
        assertEquals(1, screen.getCurrentIndex());
        screen.findViewById(R.id.action_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rewardedCountsDownPlaysEveryAdRewardsAndCloses() throws Exception {
        load(DortanexCore.REWARDED, "r-flow");
        RewardedAdActivity screen = show(DortanexCore.REWARDED, "r-flow", RewardedAdActivity.class);
        Button counter = screen.findViewById(R.id.drum_counter_layout).findViewById(R.id.action_btn);
        // The counter shows the current ad and the total, counting from 1.
        assertEquals("1/2", counter.getText().toString());
        idleFor(1000);
        Button action = screen.findViewById(R.id.action_button).findViewById(R.id.action_btn);
        // After one second, the action button's text carries the countdown value 2.
        assertEquals("Следующее через 2", action.getText().toString());

        idleFor(1000);
        assertEquals(1, screen.getCurrentIndex());
        assertEquals("2/2", counter.getText().toString());
        // The second ad plays out within these two seconds, and the screen then finishes by
        // itself.
        idleFor(2000);

        assertTrue(screen.isFinishing());
        await(() -> calls.contains("onRewardedClosed"));
        // From shown onwards, the listener must see exactly this order: video started, video
        // completed, reward, and closed last.
        assertEquals(List.of("onRewardedShown", "onRewardedVideoStarted", "onRewardedVideoCompleted", "onUserRewarded", "onRewardedClosed"),
                calls.subList(calls.indexOf("onRewardedShown"), calls.size()));
    }

    @Test
    public void rewardedCloseAsksFirstAndCancelsTheReward() throws Exception {
        load(DortanexCore.REWARDED, "r-close");
        RewardedAdActivity screen = show(DortanexCore.REWARDED, "r-close", RewardedAdActivity.class);
        // On this screen, back asks for confirmation instead of closing.
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        idleFor(5000);
        // Five idle seconds would otherwise let the ad run out, so a screen that is not finishing
        // proves playback is paused.
        assertFalse("playback pauses while the dialog is open", screen.isFinishing());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the tasks posted by the button's handler before checking the result.
        idleFor(0);
        assertTrue(screen.isFinishing());
        await(() -> calls.contains("onRewardedClosed"));
        // Leaving before the end must not grant the reward.
        assertFalse(calls.contains("onUserRewarded"));
    }

    @Test
    public void rewardedThatFailedClosesWithoutAsking() throws Exception {
        load(DortanexCore.REWARDED, "r-error");
        RewardedAdActivity screen = show(DortanexCore.REWARDED, "r-error", RewardedAdActivity.class);
        WebView page = screen.getWebView();
        // A WebView load error alone finishes the screen, without the confirmation dialog.
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_CONNECT, "offline", "https://example.com");
        assertTrue(screen.isFinishing());
        // A back press on a finishing screen must not raise the dialog, and the close is still
        // reported.
        screen.onBackPressed();
        await(() -> calls.contains("onRewardedClosed"));
    }

    @Test
    public void bannerIsShownClickedDisclosedClosedAndDestroyed() throws Exception {
        load(DortanexCore.BANNER, "b-flow");
        DortanexCore.showAd(app, DortanexCore.BANNER, "b-flow");
        await(() -> calls.contains("onBannerImpression"));
        // The banner's shown callback must come before its impression.
        assertTrue(calls.indexOf("onBannerShown") < calls.indexOf("onBannerImpression"));
        // The banner's WebView is the first child of the container view.
        WebView page = (WebView) ((ViewGroup) app.findViewById(R.id.container)).getChildAt(0);
        assertTrue(click(page, "https://example.com/b"));
        assertEquals("https://example.com/b", nextLink().getDataString());
        await(() -> paths().containsAll(List.of("/view/b1", "/click/b1", "/ssp_mediation/click")));

        app.findViewById(R.id.info_button).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog info = ShadowDialog.getLatestDialog();
        TextView caption = info.findViewById(R.id.infromer_text);
        assertEquals("Ad by Shop", caption.getText().toString());
        // The caption stays hidden until the informer button is pressed.
        assertEquals(View.INVISIBLE, caption.getVisibility());
        info.findViewById(R.id.informer_button).performClick();
        assertEquals(View.VISIBLE, caption.getVisibility());
        caption.performClick();
        assertEquals("https://example.com/shop", nextLink().getDataString());
        // From here, Robolectric fails any started intent that no activity resolves, so the next
        // tap finds no app for the link.
        shadowOf(app.getApplication()).checkActivities(true);
        caption.performClick(); // no app opens the link: the tap must not crash

        app.findViewById(R.id.action_btn).performClick();
        await(() -> calls.contains("onBannerClosed"));
        // Destroying the banner clears both its loaded state and its view.
        DortanexCore.destroyAd(DortanexCore.BANNER, "b-flow");
        await(() -> !DortanexCore.isAdLoaded(DortanexCore.BANNER, "b-flow"));
        assertNull(DortanexCore.getBannerView("b-flow"));
    }
}
