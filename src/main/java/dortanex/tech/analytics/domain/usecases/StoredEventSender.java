/*
 * Sends one stored request and removes it from the storage once the server has accepted it; a
 * failed send leaves it for the next start.
 */
package dortanex.tech.analytics.domain.usecases;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.io.IOException;

import data.RequestSourceImpl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import repository.PreferenceReader;

/**
 * Each instance owns a single storage key and is the callback of its own call, so the response
 * knows which entry to remove.
 */
public final class StoredEventSender implements Callback {
    final SharedPreferences storage;
    final String key;
    final PreferenceReader reader;

    public StoredEventSender(SharedPreferences storage, String key, PreferenceReader reader) {
        this.storage = storage;
        this.key = key;
        this.reader = reader;
    }

    public void send(RequestSourceImpl requestBuilder) {
        // The whole storage is read to find one entry; null means the key has no parseable entry,
        // for example because an earlier successful send already removed it.
        JSONObject entry = reader.read(storage).get(key);
        if (entry == null) {
            return;
        }
        JSONObject body = entry.optJSONObject("body");
        // A missing body is sent as {}. EventSaver stores the request's absolute URL, which does
        // not start with "/", so build uses it as is.
        new RequestExecutor().execute(requestBuilder.build(entry.optString("url"), body != null ? body : new JSONObject()), this);
    }

    /**
     * The entry stays in storage, so a later send can retry it.
     */
    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // Only a 2xx response removes the entry, and every response is closed to release its
        // connection.
        if (response.isSuccessful()) {
            storage.edit().remove(key).apply();
        }
        response.close();
    }
}
