/*
 * Builds the request that registers a mediation request with its placement, format and network.
 */
package dortanex.tech.analytics.domain.usecases;

import data.RequestSourceImpl;

import androidx.annotation.Nullable;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import dortanex.tech.analytics.domain.models.MediationInfo;

/**
 * Builds the body for registering a mediation request; sending is left to the caller.
 */
public final class RegisterRequestUseCase {
    final RequestSourceImpl requestBuilder;

    public RegisterRequestUseCase(RequestSourceImpl requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    /**
     * A null placement name is left out by putOpt, while mediationInfo must be non-null. The path
     * starts with "/", so RequestSourceImpl prefixes the server URL, giving serverUrl +
     * "/ssp_mediation/register". A JSONException is rethrown as IllegalArgumentException.
     */
    public Request buildRequest(String requestID, @Nullable String placementName, MediationInfo mediationInfo) {
        JSONObject body = new JSONObject();
        try {
            body.put("request_id", requestID)
                    .putOpt("placement_name", placementName)
                    .put("ad_format", mediationInfo.adFormat)
                    .put("network", mediationInfo.network);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return requestBuilder.build("/ssp_mediation/register", body);
    }
}
