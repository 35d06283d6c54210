/*
 * Sends a request without waiting for it; the callback gets the outcome.
 */
package dortanex.tech.analytics.domain.usecases;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class RequestExecutor {
    private static final OkHttpClient client = new OkHttpClient();

    public void execute(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }
}
