/*
 * Base of the SDK network's ads. Each ad has a random uuid that its screens' events carry, fetches
 * its creatives from the ad server over HTTP, hits the creative's view and click URLs, files
 * analytics events for load, show, click and failure, and tells its listener (the mediation
 * adapter) of each step on the activity's UI thread.
 */
package dortanex.tech.dsp.presentation.ads;

import ads.Adapter;
import ads.ShownAd;
import model.AdError;

import util.UrlValidator;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import dortanex.tech.analytics.domain.models.EventIds;
import dortanex.tech.analytics.EventsService;
import dortanex.tech.analytics.domain.usecases.RequestExecutor;
import dortanex.tech.dsp.common.AdConfig;
import dortanex.tech.dsp.common.AdRequest;
import dortanex.tech.dsp.common.ReporterPayload;
import dortanex.tech.dsp.common.RequestInfo;
import dortanex.tech.dsp.common.RewardedAdListener;

/**
 * Subclasses supply the layout, the ad type and their own fetch and show. The flags below make
 * canShowAd true only after onAdLoaded and before onAdShown, and only while the activity is still
 * alive.
 */
public abstract class AdBase implements ShownAd {
    private static final String TAG = "dortanex-dsp";
    /**
     * Media type of the JSON body that createRequest posts.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * A new random value for each instance. report pairs it with the payload id in every analytics
     * event, so events from separate ads stay apart even when they share a request.
     */
    @NonNull
    public final String uuid = UUID.randomUUID().toString();
    @NonNull
    protected final AdConfig adConfig;
    /**
     * Held weakly so the ad does not keep the activity alive. Once the activity is collected,
     * canShowAd returns false and notifyListener drops callbacks.
     */
    @NonNull
    protected final WeakReference<Activity> activity;
    /**
     * The layout the ad's screen is built from.
     */
    protected final int view;
    @Nullable
    protected Adapter listener;
    @Nullable
    RequestInfo requestInfo;
    /**
     * Volatile because these flags are set from load and show callbacks that may run on a thread
     * other than the one calling canShowAd.
     */
    private volatile boolean loaded;
    private volatile boolean shown;
    private final EventsService eventsService = new EventsService();

    public AdBase(@NonNull AdConfig config, @NonNull Activity activity) {
        this.adConfig = config;
        this.activity = new WeakReference<>(activity);
        // This runs inside the base constructor, before a subclass's own fields are initialized.
        // An override of getLayoutId must therefore not read subclass fields.
        this.view = getLayoutId();
    }

    public abstract int getLayoutId();

    public abstract int getAdType();

    public abstract void showAd(@NonNull Activity activity);

    public abstract void fetchAd(@NonNull Activity activity);

    public void setListener(@Nullable Adapter listener) {
        this.listener = listener;
    }

    public void setRequestInfo(@Nullable RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    @NonNull
    public AdRequest createAdRequest(@NonNull Activity activity, @Nullable String url) {
        // A null url falls back to the default endpoint: a server URL S gives S + "/ad".
        return new AdRequest(url != null ? url : AdConfig.serverUrl() + "/ad", getAdType(), adConfig);
    }

    @NonNull
    public Request createRequest(@NonNull Activity activity, @NonNull AdRequest adRequest) {
        // The body is the request's JSON, built with the host app's package name.
        RequestBody body = RequestBody.create(adRequest.toJson(activity.getPackageName()).toString(), JSON);
        return new Request.Builder().url(adRequest.getUrl()).post(body).build();
    }

    public void fetchAd(@NonNull Request request, @NonNull Callback callback) {
        new RequestExecutor().execute(request, callback);
    }

    @NonNull
    public String getRandomRequestID() {
        return EventsService.generateRandomRequestID();
    }

    /**
     * destroyAd clears loaded and onAdShown sets shown, so each load allows one show.
     */
    public boolean canShowAd() {
        return loaded && !shown && activity.get() != null;
    }

    public void trackView(@Nullable String url) {
        track(url);
    }

    public void trackClick(@Nullable String url) {
        track(url);
    }

    private void track(@Nullable String url) {
        // Null or malformed URLs are skipped silently. A failed hit is only logged and never
        // retried.
        if (!UrlValidator.isValid(url)) {
            return;
        }
        new RequestExecutor().execute(new Request.Builder().url(url).build(), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e(TAG, "Tracking failed: " + url, e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // The body is not needed, but closing the response releases its connection.
                response.close();
            }
        });
    }

    public void onTrackAdLoaded(@NonNull ReporterPayload payload) {
        report("ad_loaded", payload, null);
    }

    public void onTrackAdLoadFailed(@NonNull ReporterPayload payload, @NonNull Throwable error) {
        report("ad_load_failed", payload, error);
    }

    public void onTrackAdShown(@NonNull ReporterPayload payload) {
        report("ad_shown", payload, null);
    }

    public void onTrackAdClicked(@NonNull ReporterPayload payload) {
        report("ad_clicked", payload, null);
    }

    public void onTrackAdShowFailed(@NonNull ReporterPayload payload, @NonNull Throwable error) {
        report("ad_show_failed", payload, error);
    }

    private void report(@NonNull String event, @NonNull ReporterPayload payload, @Nullable Throwable error) {
        // A null error becomes an empty string. Any other error is recorded as
        // String.valueOf(error), which is the Throwable's toString.
        eventsService.makeEvent(event, new EventIds(payload.id, uuid), payload.message, error == null ? "" : String.valueOf(error));
    }

    /**
     * The listener is checked twice: once before posting and again on the UI thread. This covers a
     * setListener(null) that lands in between. Without a listener or a live activity, the callback
     * is dropped.
     */
    private void notifyListener(@NonNull Runnable callback) {
        Activity host = activity.get();
        if (listener != null && host != null) {
            host.runOnUiThread(() -> {
                if (listener != null) {
                    callback.run();
                }
            });
        }
    }

    public void onAdLoaded() {
        // The flag is set before posting, so a listener that calls canShowAd from onAdLoaded
        // already sees true.
        loaded = true;
        notifyListener(() -> listener.onAdLoaded());
    }

    public void onAdLoadFailed(@NonNull Throwable error, @Nullable RequestInfo info) {
        Log.e(TAG, "Load failed, request " + info, error);
        // String.valueOf turns a null message into the text "null", because AdError needs a
        // non-null message.
        notifyListener(() -> listener.onAdLoadFailed(new AdError(String.valueOf(error.getMessage()))));
    }

    public void onAdShown() {
        shown = true;
        notifyListener(() -> listener.onAdShown(this));
    }

    public void onAdShowFailed(@NonNull Exception error) {
        notifyListener(() -> listener.onAdShowFailed(new AdError(String.valueOf(error.getMessage()))));
    }

    public void onAdClicked() {
        notifyListener(() -> listener.onAdClicked());
    }

    public void onAdClosed() {
        notifyListener(() -> listener.onAdClosed());
    }

    /**
     * The listener must implement RewardedAdListener when this or onVideoCompleted is called,
     * because the cast happens inside the posted runnable.
     */
    public void onVideoStarted() {
        notifyListener(() -> ((RewardedAdListener) listener).onVideoStarted());
    }

    public void onVideoCompleted() {
        notifyListener(() -> ((RewardedAdListener) listener).onVideoCompleted());
    }

    public void destroyAd() {
        loaded = false;
        // The guard lets destroyAd be called for an ad that never registered, or called more than
        // once.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
