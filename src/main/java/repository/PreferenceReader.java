/*
 * Reads the stored analytics requests.
 */
package repository;

import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONObject;

public interface PreferenceReader {
    HashMap<String, JSONObject> read(SharedPreferences preferences);
}
