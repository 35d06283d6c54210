/*
 * Outcome of a mediation tracking request, which nothing waits for: failures are logged and
 * responses closed.
 */
package dortanex.tech.analytics;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class DummyCallback implements Callback {
    @NonNull
    final ISAnalyticService service;

    public DummyCallback(@NonNull ISAnalyticService service) {
        this.service = service;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Log.e(ISAnalyticService.TAG, "Tracking request failed: " + call.request().url(), e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        response.close();
    }
}
