/*
 * Reads stored preferences into a map of JSON objects by passing the given SharedPreferences to
 * the injected reader.
 */
package dortanex.tech.analytics.domain.usecases;

import repository.PreferenceReader;

import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONObject;

public final class PreferenceReadUseCase {

    final PreferenceReader storage;

    public PreferenceReadUseCase(PreferenceReader storage) {
        this.storage = storage;
    }

    public HashMap<String, JSONObject> readPreferences(SharedPreferences pref) {
        return storage.read(pref);
    }
}
