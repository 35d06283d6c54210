/*
 * Reads every stored analytics request, each kept as a JSON string under its own key; entries that
 * are not JSON are left out.
 */
package data;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import repository.PreferenceReader;

public final class PreferenceReaderImpl implements PreferenceReader {
    @Override
    public HashMap<String, JSONObject> read(SharedPreferences preferences) {
        HashMap<String, JSONObject> entries = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            try {
                entries.put(entry.getKey(), new JSONObject(String.valueOf(entry.getValue())));
            } catch (JSONException ignored) {
            }
        }
        return entries;
    }
}
