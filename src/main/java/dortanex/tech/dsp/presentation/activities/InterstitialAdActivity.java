/*
 * Runs an interstitial ad screen for either a single video or a sequence of story pages, driven by
 * events on the shared default EventBus. After onCreate announces the activity, a matching
 * InterstitialReadyEvent supplies the pages, layout and config, and onSetViewEvent builds the
 * screen from them. For stories with more than one page, a StoriesTimer counts down while one
 * progress bar per page marks the pages already passed. The timer pauses in onPause, resumes in
 * onResume and restarts on each page change. Base-class callbacks for skip, close, finish and
 * errors are re-routed by ad type, and closing posts AdClosedEvent before finishing.
 */
package dortanex.tech.dsp.presentation.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.views.BaseActionButton;
import dortanex.tech.dsp.presentation.views.CircleActionButton;
import dortanex.tech.dsp.common.AdData;
import dortanex.tech.dsp.common.PausableTimer;
import utils.UiUtils;

public class InterstitialAdActivity extends AdActivityBase {

    /**
     * One bar per story page; bar pageNumber - 1 is filled when that page is reached.
     */
    @NonNull
    private final ArrayList<ProgressBar> progressBars = new ArrayList<>();
    /**
     * Stays null unless startCountdown ran, which only happens for stories with more than one
     * page, so null means no countdown to pause, resume or restart.
     */
    @Nullable
    private PausableTimer timer;

    @Override
    public void onActionClick() {
        performAction();
    }

    @Override
    public void onLoadError(String reason) {
        EventBus.getDefault().post(new ShowFailEvent(getActivityId(), reason, getCurrentAd()));
        super.onLoadError(reason);
    }

    private void setAdvertTitle() {
        TextView view = findViewById(R.id.advert_title);
        if (Objects.equals(getSettings().locale, "en")) {
            view.setText(R.string.advert_en);
        } else {
            view.setText(R.string.advert_ru);
        }
    }

    @Override
    public void onPlaybackError() {
        hideTimer();
        closeAd();
    }

    private void setActionButtonSize(int size) {
        CircleActionButton button = findViewById(R.id.action_button);
        button.setButtonSize(size);
    }

    private void createProgressBars() {
        LinearLayout storiesContainer = findViewById(R.id.stories_container);
        // Zero width with weight 1 splits the row equally between the bars, so 4 pages each get a
        // quarter of it; the height and margins are raw pixels.
        for (int i = 0; i < pages.size(); i++) {
            ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.stories_progress_bar_style));
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, 4);
            params.weight = 1.0f;
            params.setMargins(4, 0, 4, 0);
            progressBar.setLayoutParams(params);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            storiesContainer.addView(progressBar);
            progressBars.add(progressBar);
        }
    }

    private void onSoundClick(View v) {
        // Flips between 1 and 0: a volume of 1 becomes 0 (muted) and 0 becomes 1.
        setVolume(1 - volume);
    }

    private void onVideoFinished(AdData ad) {
        // A video ad closes the screen at its end, while stories leave the end of content to the
        // base class.
        if (ad.getAdType().equals("video")) {
            closeAd();
        } else {
            super.onContentFinished();
        }
    }

    @Override
    public void onPageChanged() {
        super.onPageChanged();
        int pageNumber = getCurrentIndex();
        pages.get(pageNumber).show();
        progressBars.get(pageNumber - 1).setProgress(100);
        // Only a countdown that was already running is restarted, so that it is rebuilt for the
        // pages left from the new page onward.
        if (timer != null) {
            timer.cancel();
            timer = null;
            startCountdown();
        }
        setupActionButton();
        EventBus.getDefault().post(new ViewTrackedEvent(getActivityId(), getCurrentAd()));
    }

    @Subscribe
    public void onSetViewEvent(InterstitialReadyEvent readyEvent) {
        // Every instance on the default bus receives this event, so any event for another user id
        // is ignored.
        if (!readyEvent.id.equals(getActivityId())) {
            return;
        }
        pages = readyEvent.pages;
        setContentView(readyEvent.contentView);
        setConfig(readyEvent.config);
        initViews();
        setupButtons();
        float scale = getResources().getDisplayMetrics().density;

        AdData ad = getAd();
        // Without an ad only the content view and config are applied; no views are shown and no
        // playback starts.
        if (ad != null) {
            findViewById(R.id.webview).setVisibility(View.GONE);
            findViewById(R.id.action_button).setVisibility(View.GONE);
            setupLayout(ad, scale);
            initPlayer();
            // start muted when the ad asks for it
            if (ad.isMuted() && ad.getSoundMode() == 0) {
                applyVolume(0.0f);
            }

            // Video loads the current page into the web view and plays it; stories show the first
            // page and get a header, bars and a countdown only when there is more than one page.
            if (ad.getAdType().equals("video")) {
                findViewById(R.id.drum_header).setVisibility(View.GONE);
                findViewById(R.id.remaning_time_layout).setVisibility(View.GONE);
                showContent();
                WebView webView = getWebView();
                if (webView != null) {
                    webView.setWebViewClient(createWebViewClient());
                }
                findViewById(R.id.sound_button).setOnClickListener(this::onSoundClick);
                loadPage(pages.get(getCurrentIndex()));
                startPlayback();
            } else {
                findViewById(R.id.sound_layout).setVisibility(View.GONE);
                findViewById(R.id.remaning_time_layout).setVisibility(View.GONE);
                showContent();
                pages.get(0).show();
                if (pages.size() > 1) {
                    setAdvertTitle();
                    createProgressBars();
                    startCountdown();
                } else {
                    findViewById(R.id.drum_header).setVisibility(View.GONE);
                }
            }
            setupActionButton();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the post so that an InterstitialReadyEvent sent in reply can
        // reach this activity.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new AdCreatedEvent(getActivityId()));
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops bus events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void startCountdown() {
        AdData ad = getAd();
        if (ad == null) {
            return;
        }

        long duration = ad.getDuration();
        // The pages still to show include the current one: 3 pages while on page 1 gives 2.
        int remainingPages = pages.size() - getCurrentIndex();
        timer = new StoriesTimer(this, duration, remainingPages, duration);
        timer.start();
    }

    private void showCloseButton(AdData ad) {
        BaseActionButton actionBtnCont = findViewById(R.id.action_button);
        Button actionButton = actionBtnCont.findViewById(R.id.action_btn);
        actionButton.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_action_close));
        setActionButtonSize(ad.getCloseButtonSize());
    }

    private void showNextButton(AdData ad) {
        BaseActionButton actionBtnCont = findViewById(R.id.action_button);
        Button actionButton = actionBtnCont.findViewById(R.id.action_btn);
        Log.d("dortanex", "1211");
        actionButton.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_action_next));
        setActionButtonSize(ad.getNextButtonSize());
    }

    @Override
    public void onCanClose() {
        AdData ad = getAd();
        if (ad != null) {
            // The view change is posted to the UI thread, because this callback may be invoked off
            // the main thread.
            runOnUiThread(() -> showCloseButton(ad));
        }
        super.onCanClose();
    }

    @Override
    public void onCanSkip() {
        AdData ad = getAd();
        if (ad != null) {
            runOnUiThread(() -> showNextButton(ad));
        }
        super.onCanSkip();
    }

    @Override
    public void onContentFinished() {
        AdData ad = getAd();
        if (ad == null) {
            return;
        }
        runOnUiThread(() -> onVideoFinished(ad));
    }

    @Override
    public void updateRemainingTime(long millisUntilFinished, long millisPassed) {
        ConstraintLayout remainingTimeLayout = findViewById(R.id.remaning_time_layout);
        if (remainingTimeLayout.getVisibility() != View.VISIBLE) {
            remainingTimeLayout.setVisibility(View.VISIBLE);
        }
        // Integer division drops the fraction and the +1 rounds it up: 4500 ms until finish with 0
        // ms passed shows 5; the text reaches 0 only once millisPassed exceeds millisUntilFinished
        // by at least 1000 ms, and then the timer is hidden.
        long secondsLeft = (millisUntilFinished - millisPassed) / 1000 + 1;

        TextView countdown = findViewById(R.id.progress_text);
        String newText = MessageFormat.format("Осталось {0} секунд", secondsLeft);
        if (countdown.getText() != newText) {
            countdown.setText(newText);
            if (secondsLeft <= 0) {
                hideTimer();
            }
        }
    }

    @Override
    public void onProgressTick(long secondsLeft, long millisPassed) {
    }

    @Override
    public void hideTimer() {
        super.hideTimer();
        if (findViewById(R.id.remaning_time_layout).getVisibility() != View.GONE)
        {
            findViewById(R.id.remaning_time_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCountdownFinished() {
        AdData ad = getAd();
        // When the countdown of a video ends, the ad becomes closable through onCanClose instead
        // of the base handling.
        if (ad != null && ad.getAdType().equals("video")) {
            onCanClose();
        } else {
            super.onCountdownFinished();
        }
    }

    @Override
    public boolean onUrlClicked(WebView view, String url) {
        AdData ad = getCurrentAd();
        if (ad == null) {
            return false;
        }
        EventBus.getDefault().post(new ClickTrackedEvent(getActivityId(), ad));
        int page = this.getCurrentIndex();
        // Video ads and the last story page get the base click handling; any earlier story page
        // moves to the next page and opens the link here.
        if (ad.getAdType().equals("video")
                || page >= pages.size() - 1) {
            return super.onUrlClicked(view, url);
        }
        // stories with pages left: move on and open the link
        runOnUiThread(this::nextPage);
        return UiUtils.openUrl(this, url);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timer != null) {
            timer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.pause();
        }
    }

    @Override
    public void setupActionButton() {
        // While a close delay is pending, the button is hidden but still takes up its space in the
        // layout.
        if (getCloseDelay() > 0) {
            findViewById(R.id.action_button).setVisibility(View.INVISIBLE);
        }
        super.setupActionButton();
    }

    @Override
    public void onWebViewError(String description, WebView webView) {
        AdData ad = getAd();
        // Web view errors are dropped for banner ads and when no ad is set.
        if (ad == null || ad.getAdType().equals("banner")) {
            return;
        }
        super.onWebViewError(description, webView);
    }

    @Override
    public void closeAd() {
        // The timer is hidden before the closed event is posted and the activity finishes.
        hideTimer();
        EventBus.getDefault().post(new AdClosedEvent(getActivityId()));
        finish();
    }

    public static ArrayList<ProgressBar> getProgressBars(InterstitialAdActivity parent) {
        return parent.progressBars;
    }

    @Override
    public void onAdDisplayed() {
    }
}
