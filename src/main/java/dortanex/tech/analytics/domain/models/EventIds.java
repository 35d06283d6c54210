/*
 * Request and session ids an analytics event is filed under.
 */
package dortanex.tech.analytics.domain.models;

import androidx.annotation.NonNull;

public final class EventIds {
    @NonNull
    public final String requestId;
    @NonNull
    public final String sessionId;

    public EventIds(@NonNull String requestId, @NonNull String sessionId) {
        this.requestId = requestId;
        this.sessionId = sessionId;
    }
}
