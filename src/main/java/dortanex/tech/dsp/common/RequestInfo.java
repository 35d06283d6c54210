/*
 * The last ad request's id, URL and HTTP status, given with a load failure.
 */
package dortanex.tech.dsp.common;

import androidx.annotation.NonNull;

public final class RequestInfo {
    @NonNull
    public final String requestId;
    @NonNull
    public final String url;
    public final int code;

    public RequestInfo(@NonNull String requestId, @NonNull String url, int code) {
        this.requestId = requestId;
        this.url = url;
        this.code = code;
    }

    @NonNull
    @Override
    public String toString() {
        return requestId + " " + url + " HTTP " + code;
    }
}
