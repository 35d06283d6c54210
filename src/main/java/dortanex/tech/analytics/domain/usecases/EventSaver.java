/*
 * Keeps a request in the event storage, as {"url": ..., "body": ...} under a new key, until
 * StoredEventSender has sent it. Without a storage the request is dropped.
 */
package dortanex.tech.analytics.domain.usecases;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Request;
import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import repository.PreferenceReader;

public final class EventSaver {
    @Nullable
    final SharedPreferences storage;
    final PreferenceReader reader;

    public EventSaver(@Nullable SharedPreferences storage, PreferenceReader reader) {
        this.storage = storage;
        this.reader = reader;
    }

    public void save(Request request) {
        if (storage == null || request.body() == null) {
            return;
        }
        try {
            Buffer body = new Buffer();
            request.body().writeTo(body);
            JSONObject entry = new JSONObject()
                    .put("url", request.url().toString())
                    .put("body", new JSONObject(body.readUtf8()));
            storage.edit().putString(UUID.randomUUID().toString(), entry.toString()).apply();
        } catch (IOException | JSONException e) {
            Log.e("dortanex-event-saver", "The event was not saved", e);
        }
    }
}
