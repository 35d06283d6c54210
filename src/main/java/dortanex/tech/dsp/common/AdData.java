/*
 * One creative as the ad server describes it: its HTML, tracking and landing URLs, how it is
 * played (type, size, duration, sound, button sizes) and, for a primary creative, how many extra
 * creatives to fetch with which request data.
 */
package dortanex.tech.dsp.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdData {
    @NonNull
    private final JSONObject json;

    public AdData(@NonNull JSONObject json) {
        this.json = json;
    }

    /**
     * Reads a creative from an ad server answer; an unsuccessful or empty answer, or one that is not
     * a JSON creative with an id and HTML, is an IOException.
     */
    @NonNull
    public static AdData from(@NonNull Response response) throws IOException {
        try (response) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful() || body.isEmpty()) {
                throw new IOException("No ad: HTTP " + response.code());
            }
            AdData data = new AdData(new JSONObject(body));
            if (data.getId().isEmpty() || data.getHtml() == null) {
                throw new IOException("The answer holds no creative");
            }
            return data;
        } catch (JSONException e) {
            throw new IOException("Invalid ad answer", e);
        }
    }

    @NonNull
    public String getId() {
        return json.optString("id");
    }

    @Nullable
    public String getHtml() {
        return json.isNull("html") ? null : json.optString("html");
    }

    @Nullable
    public String getViewUrl() {
        return json.isNull("view_url") ? null : json.optString("view_url");
    }

    @Nullable
    public String getClickUrl() {
        return json.isNull("click_url") ? null : json.optString("click_url");
    }

    @Nullable
    public String getLandingUrl() {
        return json.isNull("landing_url") ? null : json.optString("landing_url");
    }

    @Nullable
    public String getRequestUrl() {
        return json.isNull("request_url") ? null : json.optString("request_url");
    }

    @Nullable
    public String getRequestData() {
        return json.isNull("request_data") ? null : json.optString("request_data");
    }

    public int getAdditionalCount() {
        return json.optInt("additional_count");
    }

    /**
     * "video" or "stories".
     */
    @NonNull
    public String getAdType() {
        return json.optString("type", "stories");
    }

    public int getWidth() {
        return json.optInt("width", 320);
    }

    public int getHeight() {
        return json.optInt("height", 480);
    }

    public long getDuration() {
        return json.optLong("duration", 5000);
    }

    public boolean isMuted() {
        return json.optBoolean("muted");
    }

    public int getSoundMode() {
        return json.optInt("sound_mode");
    }

    public boolean hasSound() {
        return json.optBoolean("has_sound");
    }

    public int getSoundLevel() {
        return json.optInt("sound_level", 100);
    }

    public int getCloseButtonSize() {
        return json.optInt("close_button_size", 30);
    }

    public int getNextButtonSize() {
        return json.optInt("next_button_size", 30);
    }

    @NonNull
    public String getCabinetName() {
        return json.optString("cabinet_name");
    }

    @Nullable
    public String getPublisherUrl() {
        return json.isNull("publisher_url") ? null : json.optString("publisher_url");
    }

    @Nullable
    public String getLocale() {
        return json.isNull("locale") ? null : json.optString("locale");
    }
}
