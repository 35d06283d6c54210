/*
 * Turns a string body and a URL into an OkHttp Request by parsing the body to JSON first and
 * passing both to the transport.
 */
package dortanex.tech.analytics.domain.usecases;

import repository.RequestSource;

import okhttp3.Request;

import org.json.JSONObject;

public final class RequestBuildUseCase {

    final RequestSource transport;

    public RequestBuildUseCase(RequestSource transport) {
        this.transport = transport;
    }

    public Request buildRequest(String content, String url) {
        // The transport receives the parsed JSON, not the raw string.
        JSONObject json = parseJson(content);
        return transport.build(url, json);
    }

    public JSONObject parseJson(String content) {
        return this.transport.parse(content);
    }

}
