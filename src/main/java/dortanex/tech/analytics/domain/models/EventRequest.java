/*
 * One analytics event as it is sent: ids, step, event name, details and where it happened.
 */
package dortanex.tech.analytics.domain.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON is built once in the constructor and toJson returns that same object, so a caller's
 * changes to it also show up in toString and in any request built from it later.
 */
public final class EventRequest {
    @NonNull
    private final JSONObject json = new JSONObject();

    public EventRequest(@NonNull String requestId,
                        @NonNull String sessionId,
                        @NonNull String parentRequestId,
                        @NonNull String event,
                        int step,
                        @NonNull String details,
                        @NonNull String codeMessage,
                        @NonNull String bundleId,
                        @Nullable String publisherId,
                        @Nullable String placementName,
                        @Nullable String cabinetName,
                        @Nullable String adFormat) {
        // putOpt skips null values, so a null publisher, placement, cabinet or format is left out
        // of the body instead of being sent as null. A JSONException is rethrown unchecked, so
        // callers need no try block.
        try {
            // The details string goes under the key "json" as a plain string, not as a nested
            // object.
            json.put("request_id", requestId)
                    .put("session_id", sessionId)
                    .put("parent_request_id", parentRequestId)
                    .put("event", event)
                    .put("step", step)
                    .put("json", details)
                    .put("code_message", codeMessage)
                    .put("bundle_id", bundleId)
                    .putOpt("publisher_id", publisherId)
                    .putOpt("placement_name", placementName)
                    .putOpt("cabinet_name", cabinetName)
                    .putOpt("ad_format", adFormat);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @NonNull
    public JSONObject toJson() {
        return json;
    }

    @NonNull
    @Override
    public String toString() {
        return json.toString();
    }
}
