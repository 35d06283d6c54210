/*
 * Steps of one creative request.
 */
package dortanex.tech.dsp.presentation.ads;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.common.RequestInfo;

public interface AdLoadListener {
    void onLoadStart(@NonNull String requestId);

    void onCreativeLoaded(@NonNull Creative creative);

    void onLoadFailed(@NonNull String requestId, @NonNull Throwable e);

    /**
     * RequestLoadCallback sends the request id, URL and status code before it parses the answer's
     * body.
     */
    void onRequestInfo(@NonNull RequestInfo info);
}
