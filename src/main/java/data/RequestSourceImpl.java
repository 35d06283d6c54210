/*
 * Builds analytics requests: a JSON body posted to a path of the SDK's server, or to a full URL.
 */
package data;

import androidx.annotation.NonNull;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import dortanex.tech.dsp.common.AdConfig;
import repository.RequestSource;

public final class RequestSourceImpl implements RequestSource {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    @Override
    @NonNull
    public Request build(@NonNull String url, @NonNull JSONObject body) {
        String target = url.startsWith("/") ? AdConfig.serverUrl() + url : url;
        return new Request.Builder().url(target).post(RequestBody.create(body.toString(), JSON)).build();
    }

    /**
     * A content that is not a JSON object, such as a bare request id, becomes {"request_id": content}.
     */
    @Override
    @NonNull
    public JSONObject parse(@NonNull String content) {
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            JSONObject json = new JSONObject();
            try {
                json.put("request_id", content);
            } catch (JSONException ignored) {
            }
            return json;
        }
    }
}
