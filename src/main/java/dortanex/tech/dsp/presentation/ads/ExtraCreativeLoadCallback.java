/*
 * Puts an extra creative into its slot of the MultiCreativeAd. Once every extra request has been
 * answered, loaded or failed, the ad counts as loaded.
 */
package dortanex.tech.dsp.presentation.ads;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.common.ReporterPayload;
import dortanex.tech.dsp.common.RequestInfo;

public final class ExtraCreativeLoadCallback implements AdLoadListener {
    final CreativeLoadCallback parent;
    final Creative primary;
    /**
     * Key under which this extra creative is stored in the ad's creatives.
     */
    final int slot;
    final String requestID;

    public ExtraCreativeLoadCallback(CreativeLoadCallback parent, Creative primary, int slot, String requestID) {
        this.parent = parent;
        this.primary = primary;
        this.slot = slot;
        this.requestID = requestID;
    }

    @Override
    public void onLoadStart(@NonNull String requestId) {
    }

    @Override
    public void onCreativeLoaded(@NonNull Creative creative) {
        // A failed extra never reaches this put, so its slot stays unfilled.
        parent.ad.creatives.put(slot, creative);
        parent.ad.onTrackAdLoaded(new ReporterPayload(creative.id, requestID));
        onAnswered();
    }

    @Override
    public void onLoadFailed(@NonNull String requestId, @NonNull Throwable e) {
        parent.ad.onTrackAdLoadFailed(new ReporterPayload(requestId, ""), e);
        onAnswered();
    }

    @Override
    public void onRequestInfo(@NonNull RequestInfo info) {
    }

    private void onAnswered() {
        // The == check fires exactly once, on the last answer. With an additional count of 2, the
        // first answer yields 1, and the second yields 2, which calls onAdLoaded.
        if (parent.extrasAnswered.incrementAndGet() == primary.data.getAdditionalCount()) {
            parent.ad.onAdLoaded();
        }
    }
}
