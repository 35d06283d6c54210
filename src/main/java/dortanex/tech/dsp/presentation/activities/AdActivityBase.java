/*
 * Base of the full-screen ad activities. It holds the creatives a screen shows, either as story
 * pages of one ad (pages) or as a sequence of ads (ads), and the index of the current one. A
 * creative's WebView is shown in the layout's card; its playback runs on a PausableTimer over the
 * creative's duration, whose ticks drive the remaining-time and progress hooks and whose end leads
 * through onCountdownFinished, onContentFinished and onAdFinished to the next ad or to closing.
 * The action button skips to the next page or closes; links clicked in a creative are opened.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.ads.Creative;
import dortanex.tech.dsp.presentation.views.BaseActionButton;
import dortanex.tech.dsp.common.AdConfig;
import dortanex.tech.dsp.common.AdData;
import dortanex.tech.dsp.common.PausableTimer;
import dortanex.tech.dsp.common.WebViewCallback;
import utils.UiUtils;
import utils.WebViewConfigurator;

/**
 * Subclasses supply closeAd and override the empty hooks at the end. When ads holds anything, it
 * takes the place of pages for indexing, playback, volume and content.
 */
public abstract class AdActivityBase extends AppCompatActivity {

    /**
     * Story pages of one ad (interstitial screen).
     */
    @NonNull protected ArrayList<Creative> pages = new ArrayList<>();
    /**
     * Ads played one after another (rewarded screen).
     */
    @NonNull protected ArrayList<Creative> ads = new ArrayList<>();
    /**
     * Applied to every media element of the creatives. The sound button flips it between 0 and 1.
     */
    protected float volume = 1.0f;
    @Nullable private AdConfig config;
    /**
     * Index into creatives(). setAdIndex and nextPage do not check it against that list, so the
     * getters below compare it with the list size before use.
     */
    private int index;
    /**
     * Set by onCanClose and cleared by onCanSkip; it decides whether the action button and back
     * close the screen.
     */
    private boolean canClose;
    /**
     * Time until the close button may show; set to the creative's duration while it plays.
     */
    private long closeDelay;
    /**
     * Milliseconds played of the current creative, updated on each tick; updateProgress divides it
     * by duration.
     */
    private long played;
    private long duration;
    @Nullable private PausableTimer playback;

    @NonNull
    private ArrayList<Creative> creatives() {
        // If both lists are filled, pages is ignored by everything that goes through this method,
        // though nextPage still counts against pages.
        return ads.isEmpty() ? pages : ads;
    }

    /**
     * The id of the ad this screen shows, which its events carry. (Context already has an int
     * getUserId, so the screens use this name only.)
     */
    public String getActivityId() {
        // Null when the launching intent carries no "ID" extra.
        return getIntent().getStringExtra("ID");
    }

    @Nullable
    public AdConfig getSettings() {
        return config;
    }

    public void setConfig(@Nullable AdConfig config) {
        this.config = config;
    }

    /**
     * The first creative's data, which describes the whole screen.
     */
    @Nullable
    public AdData getAd() {
        return creatives().isEmpty() ? null : creatives().get(0).data;
    }

    @Nullable
    public AdData getCurrentAd() {
        // Null once the index runs past the end; with 3 creatives, index 3 gives null.
        return index < creatives().size() ? creatives().get(index).data : null;
    }

    public int getCurrentIndex() {
        return index;
    }

    public void setAdIndex(int index) {
        this.index = index;
    }

    public long getCloseDelay() {
        return closeDelay;
    }

    @Nullable
    public WebView getWebView() {
        return index < creatives().size() ? creatives().get(index).getWebView() : null;
    }

    /**
     * With checkBounds false, an out-of-range index throws from get. The order is: show the page,
     * restart the timer, then the started and ready hooks.
     */
    public void setCurrentAd(int index, boolean checkBounds) {
        if (checkBounds && (index < 0 || index >= creatives().size())) {
            return;
        }
        this.index = index;
        loadPage(creatives().get(index));
        startPlayback();
        onAdStarted();
        onAdReady();
    }

    public void setCurrentAdIndex(@NonNull Creative creative) {
        setCurrentAd(creatives().indexOf(creative), true);
    }

    /**
     * On the last creative, setCurrentAd returns without doing anything, yet onAdChanged is still
     * called; the same holds for goToPreviousAd at index 0.
     */
    public void startNextAd() {
        setCurrentAd(index + 1, true);
        onAdChanged();
    }

    public void goToPreviousAd() {
        setCurrentAd(index - 1, true);
        onAdChanged();
    }

    public void pauseCurrentAd() {
        if (playback != null) {
            playback.pause();
        }
    }

    public void resumeAd() {
        if (playback != null) {
            playback.resume();
        }
    }

    /**
     * Only moves the index and calls onPageChanged. Unlike setCurrentAd, it neither shows the page
     * nor restarts playback.
     */
    public void nextPage() {
        if (index + 1 < pages.size()) {
            index++;
            onPageChanged();
        }
    }

    public void performAction() {
        if (canClose) {
            closeAd();
        } else {
            nextPage();
        }
    }

    public void onActionClick() {
        performAction();
    }

    /**
     * While closeDelay is above zero, that is, while a creative plays, the button keeps its
     * current visibility. Otherwise it appears as close on the last creative and as skip before
     * it.
     */
    public void setupActionButton() {
        View button = findViewById(R.id.action_button);
        button.setOnClickListener(v -> onActionClick());
        if (getCloseDelay() > 0) {
            return;
        }
        button.setVisibility(View.VISIBLE);
        if (index >= creatives().size() - 1) {
            onCanClose();
        } else {
            onCanSkip();
        }
    }

    public void onCanClose() {
        canClose = true;
        // A zero delay lets a later setupActionButton show the button straight away.
        closeDelay = 0;
        runOnUiThread(() -> findViewById(R.id.action_button).setVisibility(View.VISIBLE));
    }

    public void onCanSkip() {
        canClose = false;
        runOnUiThread(() -> findViewById(R.id.action_button).setVisibility(View.VISIBLE));
    }

    public void setSkipAllowed(boolean allowed) {
        // Changes only clickability; visibility is set by onCanClose and onCanSkip.
        findViewById(R.id.action_button).setClickable(allowed);
    }

    public void initViews() {
        initWebView();
        setupViews();
    }

    public void initWebView() {
        WebViewConfigurator.configure(findViewById(R.id.webview));
    }

    public void setupViews() {
        findViewById(R.id.action_button).setOnClickListener(v -> onActionClick());
    }

    public void setupButtons() {
        // 1 - volume toggles between 1 and 0 only when the volume is one of these; a volume of 0.3
        // would become 0.7.
        findViewById(R.id.sound_button).setOnClickListener(v -> setVolume(1 - volume));
    }

    /**
     * Sizes the card to the ad once its container is laid out.
     */
    public void setupLayout(@NonNull AdData ad, float scale) {
        CardView card = findViewById(R.id.container);
        // The card's parent has to be a LinearLayout, or this cast throws ClassCastException. A
        // new layout listener is added on each call.
        LinearLayout layout = (LinearLayout) card.getParent();
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new FullscreenLayoutListener(this, layout, ad, scale, card));
    }

    /**
     * Puts every creative's WebView into the card, each handing its clicks and errors to this screen.
     */
    public void showContent() {
        CardView card = findViewById(R.id.container);
        for (Creative creative : creatives()) {
            WebView webView = creative.getWebView();
            // WebViews that already have a parent are skipped, so calling this again neither
            // duplicates views nor throws.
            if (webView != null && webView.getParent() == null) {
                webView.setWebViewClient(createWebViewClient());
                card.addView(webView, new CardView.LayoutParams(CardView.LayoutParams.MATCH_PARENT, CardView.LayoutParams.MATCH_PARENT));
            }
        }
        // Called even when no WebView was added.
        onAdDisplayed();
    }

    public void initPlayer() {
        refreshControls();
    }

    public void loadPage(@NonNull Creative creative) {
        creative.show();
    }

    /**
     * Plays the current creative for its duration.
     */
    public void startPlayback() {
        AdData ad = getCurrentAd();
        // An index past the last creative ends the screen through onPlaybackError.
        if (ad == null) {
            onPlaybackError();
            return;
        }
        // The previous timer is cancelled so that only one timer drives the hooks.
        if (playback != null) {
            playback.cancel();
        }
        duration = ad.getDuration();
        played = 0;
        // setupActionButton returns early while this is above zero; onCanClose sets it back to
        // zero.
        closeDelay = duration;
        // One-second interval. A 5000 ms creative (the AdData default) ticks at 0, 1000, 2000,
        // 3000, 4000 and 5000 ms, six ticks in all, then reaches onCountdownFinished.
        playback = new PausableTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished, long millisPassed) {
                played = millisPassed;
                updateRemainingTime(duration, millisPassed);
                // Integer division truncates, so 4500 ms left reports 4 seconds.
                onProgressTick(millisUntilFinished / 1000, millisPassed);
                onAdProgress(millisPassed, duration);
                updateProgress();
            }

            @Override
            public void onFinish() {
                onCountdownFinished();
            }
        };
        playback.start();
    }

    public void updateProgress() {
        BaseActionButton button = findViewById(R.id.action_button);
        // Percent played, for example 2500 of 5000 gives 50. A zero duration shows 0 instead of
        // dividing by zero.
        button.setProgress(duration > 0 ? (int) (played * 100 / duration) : 0);
    }

    public void applyVolume(float volume) {
        this.volume = volume;
        for (Creative creative : creatives()) {
            WebView webView = creative.getWebView();
            if (webView != null) {
                // The volume is written into the script as text, for example m.volume=0.0. It
                // affects only media elements present in each page when the script runs.
                webView.evaluateJavascript("document.querySelectorAll('video,audio').forEach(function(m){m.volume=" + volume + ";});", null);
            }
        }
        refreshControls();
    }

    public void setVolume(float volume) {
        applyVolume(volume);
    }

    /**
     * A muted screen shows its sound button faded.
     */
    public void refreshControls() {
        findViewById(R.id.sound_button).setAlpha(volume > 0 ? 1.0f : 0.5f);
    }

    public void hideTimer() {
        if (playback != null) {
            playback.cancel();
        }
    }

    public void onCountdownFinished() {
        onContentFinished();
    }

    public void onContentFinished() {
        onAdFinished();
    }

    public void onAdFinished() {
        // Clicks on the action button are enabled again before moving on.
        setSkipAllowed(true);
        advanceToNextAd();
    }

    public void advanceToNextAd() {
        // Advances by itself to the next creative; after the last one, the screen only becomes
        // closable.
        if (index + 1 < creatives().size()) {
            startNextAd();
        } else {
            onCanClose();
        }
    }

    public void finishPlayback() {
        hideTimer();
        closeAd();
    }

    public abstract void closeAd();

    public boolean shouldConfirmClose() {
        // True until finish has been called on this activity.
        return !isFinishing();
    }

    public void onCloseRequested() {
        // Back does nothing until onCanClose has run.
        if (canClose) {
            closeAd();
        }
    }

    @Override
    public void onBackPressed() {
        onCloseRequested();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Continues the current creative's timer from where onPause stopped it.
        resumeAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCurrentAd();
    }

    public void onLoadError(String reason) {
        // Every load, WebView and playback error ends up here and finishes the activity.
        finish();
    }

    public void onWebViewError(String description, WebView webView) {
        onLoadError(description);
    }

    public void onPlaybackError() {
        onLoadError("The ad has nothing to play");
    }

    @NonNull
    public WebViewCallback createWebViewClient() {
        return new WebViewCallback() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onWebViewError(description, view);
            }
        };
    }

    public boolean onUrlLoading(WebView webView, String url) {
        return onUrlClicked(webView, url);
    }

    /**
     * Returning true stops the WebView from loading the URL itself; the link is handed to
     * UiUtils.openUrl instead.
     */
    public boolean onUrlClicked(WebView view, String url) {
        onLinkClicked(url);
        return true;
    }

    public void onLinkClicked(String url) {
        UiUtils.openUrl(this, url);
    }

    public void onPageChanged() {
    }

    public void onAdDisplayed() {
    }

    public void onAdStarted() {
    }

    public void onAdReady() {
    }

    public void onAdChanged() {
    }

    public void updateRemainingTime(long millisUntilFinished, long millisPassed) {
    }

    public void onProgressTick(long secondsLeft, long millisPassed) {
    }

    public void onCountdownTick(long duration, long playedMillis) {
    }

    public void onAdProgress(long position, long duration) {
    }
}
