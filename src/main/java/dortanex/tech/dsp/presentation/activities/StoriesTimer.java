/*
 * Countdown of the story pages left on the interstitial screen: every interval that passes before
 * the end moves the screen to its next page, and the end of the last page finishes the countdown.
 */
package dortanex.tech.dsp.presentation.activities;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.common.PausableTimer;

public final class StoriesTimer extends PausableTimer {
    @NonNull private final AdActivityBase activity;
    private final long total;

    public StoriesTimer(@NonNull AdActivityBase activity, long duration, int pages, long interval) {
        super(duration * pages, interval);
        this.activity = activity;
        this.total = duration * pages;
    }

    @Override
    public void onTick(long millisUntilFinished, long millisPassed) {
        if (millisPassed > 0 && millisPassed < total) {
            activity.nextPage();
        }
    }

    @Override
    public void onFinish() {
        activity.onCountdownFinished();
    }
}
