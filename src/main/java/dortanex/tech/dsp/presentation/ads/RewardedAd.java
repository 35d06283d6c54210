/*
 * Rewarded ad that shows its content in RewardedAdActivity and reacts to events about that
 * showing. showAd starts the activity with this ad's uuid. Every @Subscribe handler below acts only on
 * events whose id equals that uuid, so several ads can exist at once without reacting to each
 * other's events. Creation leads to an AdReadyEvent and impression tracking, clicks lead to click
 * tracking, and completion leads to both the completion callback and the reward callback.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.safedk.android.utils.Logger;

import dortanex.tech.core.DortanexCore;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.AdClosedEvent;
import dortanex.tech.dsp.presentation.activities.AdCompletedEvent;
import dortanex.tech.dsp.presentation.activities.AdCreatedEvent;
import dortanex.tech.dsp.presentation.activities.AdReadyEvent;
import dortanex.tech.dsp.presentation.activities.AdStartEvent;
import dortanex.tech.dsp.presentation.activities.AdViewedEvent;
import dortanex.tech.dsp.presentation.activities.ClickTrackedEvent;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.common.AdConfig;
import dortanex.tech.dsp.common.ReporterPayload;
import dortanex.tech.dsp.common.RewardedAdListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RewardedAd extends MultiCreativeAd {
    public RewardedAd(@NonNull AdConfig config, @NonNull Activity activity) {
        super(config, activity);
        // When this ad is already registered the constructor stops here, so it is not registered
        // again and nothing is logged.
        if (EventBus.getDefault().isRegistered(this))  {
            return;
        }

        EventBus.getDefault().register(this);
        Log.i("demoads-dsp", "Create new rewarded ad");
    }

    @Subscribe
    public void onVideoCompletedEvent(AdCompletedEvent event) {
        if (event.adId.equals(uuid)) {
            // Completion is reported first and the reward second, so listeners always see
            // onVideoCompleted before onUserRewarded.
            onVideoCompleted();
            onUserRewarded();
        }
    }

    @Subscribe
    public void onVideoStartedEvent(AdStartEvent event) {
        if (event.adId.equals(uuid)) {
            onVideoStarted();
        }
    }

    @Subscribe
    public void onCloseEvent(AdClosedEvent event) {
        if (event.adId.equals(uuid)) {
            onAdClosed();
        }
    }

    @Subscribe
    public void onCreatedEvent(AdCreatedEvent event) {
        if (event.adId.equals(uuid)) {
            var validCreatives = createValidCreatives();
            // AdReadyEvent is sent even when the list is empty; only the tracking below depends on
            // having a creative.
            EventBus.getDefault().post(new AdReadyEvent(uuid, adConfig, validCreatives, view));

            if (!validCreatives.isEmpty()) {
                // Only the first valid creative's response is tracked and reported. For example,
                // with three valid creatives the impression trackers of index 0 are hit and the
                // other two are ignored.
                Creative creative = validCreatives.get(0);
                var response = creative.data;
                this.trackView(response.getViewUrl());
                this.onTrackAdShown(new ReporterPayload(response.getId(), ""));
            }

            this.onAdShown();
        }
    }

    @Subscribe
    public void onTrackClickEvent(ClickTrackedEvent event) {
        if (event.adId.equals(uuid)) {
            this.trackClick(event.creativeData.getClickUrl());
            this.onTrackAdClicked(new ReporterPayload(event.creativeData.getId(), ""));
            this.onAdClicked();
        }
    }

    @Subscribe
    public void onTrackViewEvent(AdViewedEvent event) {
        if (event.adId.equals(uuid)) {
            this.onTrackAdShown(new ReporterPayload(event.creativeData.getId(), ""));
        }
    }

    private void onUserRewarded() {
        if (listener != null) {
            // The listener must be a RewardedAdListener, because it is cast here. The callback is
            // delivered on the stored activity's UI thread, whatever thread the event arrived on.
            activity.get().runOnUiThread(() -> {
                ((RewardedAdListener) listener).onUserRewarded();
            });
        }
    }

    @Override
    public int getAdType() {
        return DortanexCore.REWARDED;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rewarded_ad;
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        if (!canShowAd()) {
            return;
        }

        Intent intent = new Intent(activity, RewardedAdActivity.class);
        // The uuid is passed under the key ID; it is the same value every handler in this class
        // matches event ids against.
        intent.putExtra("ID", uuid);
        startActivityWithLogging(activity, intent);
    }

    // Logs the call and starts the activity unless the intent is null
    public static void startActivityWithLogging(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
