/*
 * One request to the ad server: where it goes and the JSON body it carries.
 */
package dortanex.tech.dsp.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the target URL, a numeric ad type and the AdConfig whose consent flag, server parameters
 * and metadata go into every body. The request data is optional and is set after construction.
 */
public final class AdRequest {
    @NonNull
    private final String url;
    private final int adType;
    @NonNull
    private final AdConfig config;
    @Nullable
    private String requestData;

    public AdRequest(@NonNull String url, int adType, @NonNull AdConfig config) {
        this.url = url;
        this.adType = adType;
        this.config = config;
    }

    /**
     * With null, the body has no request_data key at all, because putOpt skips null values.
     */
    public void setRequestData(@Nullable String requestData) {
        this.requestData = requestData;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @NonNull
    public JSONObject toJson(@NonNull String packageName) {
        try {
            // The parameter and metadata maps are copied into new JSONObjects when the body is
            // built.
            return new JSONObject()
                    .put("ad_type", adType)
                    .put("package", packageName)
                    .put("consent", config.userConsent)
                    .put("params", new JSONObject(config.serverParameters))
                    .put("meta", new JSONObject(config.metaData))
                    .putOpt("request_data", requestData);
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so callers of toJson need not handle it.
            throw new IllegalArgumentException(e);
        }
    }
}
