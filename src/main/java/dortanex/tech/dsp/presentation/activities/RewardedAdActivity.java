/*
 * Runs rewarded ad playback as an Android activity that talks to the rest of the program through
 * EventBus events tagged with its activity id. On creation it registers and announces itself, then
 * waits for a matching AdReadyEvent that supplies the ad list, layout and start index, and builds
 * its views from it. Playback callbacks from the base class update one shared action button
 * (countdown, skip or close label) and the position counter, and post start, change, click,
 * completion and close events. Closing mid-ad goes through a confirmation dialog that pauses
 * playback while it is open.
 */
package dortanex.tech.dsp.presentation.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.views.BaseActionButton;
import dortanex.tech.dsp.common.AdData;

public class RewardedAdActivity extends AdActivityBase {

    private void onContinueClicked(DialogInterface dialog, int id) {
        dialog.dismiss();
        resumeAd();
    }

    private void onSoundClicked(View view) {
        // Toggles the volume between 0 and 1: a volume of 0 becomes 1, and 1 becomes 0.
        setVolume(1 - volume);
    }

    private void updateCounter() {
        ConstraintLayout counterView = findViewById(R.id.drum_counter_layout);
        Button counterButton = counterView.findViewById(R.id.action_btn);

        // The counter is 1-based. For example, index 0 of three ads shows "1/3". With fewer than
        // two ads the counter is hidden instead.
        int index = getCurrentIndex() + 1;
        int total = ads.size();

        if (total < 2) counterView.setVisibility(View.GONE);
        else counterButton.setText(String.format(Locale.getDefault(), "%d/%d", index, total));
    }

    private void showCloseButton() {
        BaseActionButton wrapper = findViewById(R.id.action_button);
        Button button = wrapper.findViewById(R.id.action_btn);
        // Only the label changes here. The button keeps whatever click listener was set before.
        button.setText("Закрыть");
    }

    private void onSkipClicked(View view) {
        finishPlayback();
    }

    private void showSkipButton() {
        BaseActionButton wrapper = findViewById(R.id.action_button);
        Button button = wrapper.findViewById(R.id.action_btn);

        wrapper.setVisibility(View.VISIBLE);
        button.setText("Пропустить");
        button.setOnClickListener(this::onSkipClicked);
    }

    /**
     * Every choice in this dialog resumes playback, because the dialog is only shown after
     * pauseCurrentAd. The confirm choice then also finishes playback.
     */
    private AlertDialog.Builder buildCloseDialog() {

        var dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setTitle("Закрыть видео");
        dialogBuilder.setMessage("Вы уверены? Вознаграждение \nбудет отменено.");
        dialogBuilder.setPositiveButton("Продолжить", this::onContinueClicked);
        dialogBuilder.setNegativeButton("Закрыть", this::onCloseConfirmed);
        dialogBuilder.setOnCancelListener(this::onDialogCancelled);

        return dialogBuilder;
    }

    private void onCloseConfirmed(DialogInterface dialog, int id) {
        dialog.dismiss();
        resumeAd();
        finishPlayback();
    }

    @Override
    public void onAdFinished() {
        super.onAdFinished();
        // The button update is posted to the UI thread, so this callback can be invoked from any
        // thread.
        runOnUiThread(this::showCloseButton);
    }

    @Override
    public void onAdStarted() {
        // The start event is posted only for the first ad. Later ads report through onAdChanged
        // instead.
        if (getCurrentIndex() == 0)
            EventBus.getDefault().post(new AdStartEvent(getActivityId()));
    }

    @Override
    public void advanceToNextAd() {

        var current = getCurrentAd();
        if (current == null) return;

        var nextIndex = getCurrentIndex() + 1;

        // If another ad follows, the current one is paused and the next started. After the last
        // ad, completion is posted before closeAd, so the close event follows the completion
        // event.
        if (nextIndex < ads.size()) {
            pauseCurrentAd();
            startNextAd();
        }
        else {
            EventBus.getDefault().post(new AdCompletedEvent(getActivityId()));
            closeAd();
        }
    }

    @Override
    public void onAdReady() {
        super.onAdReady();
        runOnUiThread(this::showSkipButton);
    }

    @Override
    public void goToPreviousAd() {
        var currentIndex = getCurrentIndex();
        var lastIndex = ads.size() - 1;

        var current = getCurrentAd();
        if (current == null) return;

        // Going back is allowed only from a middle ad, never from the first. At the last ad, the
        // request is handled as the ad finishing.
        if(currentIndex < lastIndex) {
            if(currentIndex > 0) {
                super.goToPreviousAd();
            }
        } else {
            onAdFinished();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the created event is posted, so this activity is already
        // subscribed when an AdReadyEvent addressed to it arrives.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new AdCreatedEvent(getActivityId()));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onSetViewEvent(AdReadyEvent readyEvent) {
        // The default bus is shared by all instances, so events for other activity ids are
        // ignored.
        if (!readyEvent.id.equals(getActivityId())) return;

        ads = readyEvent.ads;
        // setContentView must run before any findViewById below, or those lookups would not find
        // the supplied layout.
        setContentView(readyEvent.contentView);
        setAdIndex(readyEvent.index);
        initWebView();

        setupViews();

        float displayDensity = this.getResources().getDisplayMetrics().density;
        AdData ad = getCurrentAd();
        if (ad != null) {
            findViewById(R.id.webview).setVisibility(View.GONE);
            findViewById(R.id.action_button).setVisibility(View.GONE);

            setupLayout(ad, displayDensity);
            showContent();
            updateCounter();
            // Sound is muted when the ad has sound but its level is 0.
            if (ad.hasSound() && ad.getSoundLevel() == 0) applyVolume(0);
            updateProgress();

            WebView webView = getWebView();
            if (webView != null)
                webView.setWebViewClient(createWebViewClient());

            findViewById(R.id.sound_button).setOnClickListener(this::onSoundClicked);

            setCurrentAdIndex(ads.get(getCurrentIndex()));
            refreshControls();
        }
        setupButtons();
    }

    @Override
    public void onAdChanged() {
        super.onAdChanged();
        updateCounter();
        setupButtons();
        refreshControls();
        // The event carries the ad of the entry at the new current index.
        var ad = ads.get(getCurrentIndex()).data;
        EventBus.getDefault().post(new AdViewedEvent(getActivityId(), ad));
    }

    private void showCountdown(long duration, long playedMillis) {
        BaseActionButton wrapper = findViewById(R.id.action_button);
        Button skipButton = wrapper.findViewById(R.id.action_btn);

        // The seconds are rounded up by adding one after integer division. For example, 5000 and
        // 3200 give 1800 / 1000 + 1 = 2.
        long seconds = (duration - playedMillis) / 1000L + 1L;

        wrapper.setVisibility(View.VISIBLE);
        skipButton.setText(String.format(Locale.getDefault(), "Следующее через %d", seconds));
        setSkipAllowed(false);
    }

    @Override
    public void closeAd() {
        hideTimer();
        EventBus.getDefault().post(new AdClosedEvent(getActivityId()));
        finish();
    }

    private void onDialogCancelled(DialogInterface dialog) {
        resumeAd();
    }

    @Override
    public void onCountdownTick(long duration, long playedMillis) {
        runOnUiThread(() -> showCountdown(duration, playedMillis));
    }

    @Override
    public void onAdProgress(long position, long duration) {

        var current = getCurrentAd();
        if (current == null) return;

        boolean isFirst = getCurrentIndex() == 0;
        boolean hasSeveral = ads.size() > 1;

        // The countdown is shown only on the first ad, and only when more ads follow.
        if(isFirst && hasSeveral) {
            onCountdownTick(duration, position);
        }
    }

    @Override
    public boolean onUrlLoading(WebView webView, String url) {
        // The click is reported before the base class decides how the URL is loaded.
        EventBus.getDefault().post(new ClickTrackedEvent(getActivityId(), getCurrentAd()));
        return super.onUrlLoading(webView, url);
    }

    @Override
    public void setCurrentAd(int index, boolean checkBounds) {
        // The bounds check is always turned off, whatever the caller passes.
        super.setCurrentAd(index, false);
    }

    // Asks for confirmation before closing, since closing cancels the reward
    @Override
    public void onCloseRequested() {
        if(shouldConfirmClose()) {
            var dialog = buildCloseDialog();
            pauseCurrentAd();
            dialog.show();
        } else {
            closeAd();
        }
    }

    @Override
    public void onLinkClicked(String url){

        var nextIndex = getCurrentIndex() + 1;

        // The link click is posted first. Then the next ad starts if there is one; otherwise the
        // base class handles the link.
        EventBus.getDefault().post(new LinkClickedEvent(getActivityId(), url, getCurrentAd()));

        if(nextIndex < ads.size()) {
            startNextAd();
        }
        else {
            super.onLinkClicked(url);
        }
    }
}
