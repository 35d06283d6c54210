/*
 * Maps an analytics event to the request that posts it to the analytics endpoint.
 */
package dortanex.tech.analytics.domain.usecases;

import data.RequestSourceImpl;

import okhttp3.Request;

import dortanex.tech.analytics.domain.models.EventRequest;

public final class EventRequestMapper {
    public static final String EVENTS_PATH = "/analytics/events";

    final RequestSourceImpl requestBuilder;

    public EventRequestMapper(RequestSourceImpl requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    public Request map(EventRequest eventRequest) {
        return requestBuilder.build(EVENTS_PATH, eventRequest.toJson());
    }
}
