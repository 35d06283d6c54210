/*
 * Builds the analytics HTTP requests.
 */
package repository;

import androidx.annotation.NonNull;

import okhttp3.Request;

import org.json.JSONObject;

public interface RequestSource {
    Request build(@NonNull String url, @NonNull JSONObject body);

    /**
     * Turns an analytics response's text back into a JSON object.
     */
    JSONObject parse(@NonNull String content);
}
