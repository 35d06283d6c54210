/*
 * Turns a Throwable into an "unexpected_error" event and hands it to an EventsService held by a
 * lazily created single instance. initialize replaces that EventsService with one that carries the
 * publisher ID and cabinet name. The Context variant also sets up the shared event storage. If
 * createUnexpectedEvent runs first, it creates a bare EventsService with neither name set.
 */
package dortanex.tech.analytics;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

import dortanex.tech.analytics.domain.models.EventIds;

/**
 * Creates and sends unexpected events about SDK exceptions.
 */
public class UnexpectedErrorService {
    @Nullable
    private static UnexpectedErrorService singleInstance;
    @Nullable
    private EventsService eventsService;

    /**
     * Uses Singleton pattern.
     *
     * @return the UnexpectedErrorService instance.
     */
    @NonNull
    public static synchronized UnexpectedErrorService getInstance() {
        if (singleInstance == null) {
            singleInstance = new UnexpectedErrorService();
        }
        return singleInstance;
    }

    /**
     * The throwable must be non-null. A null message or cause shows up as "null" in the text, and
     * the text opens with "Exception{, message='".
     */
    public void createUnexpectedEvent(final Throwable throwable) {
        // make a part of throwable stack trace for a json
        final String json = "Exception{" +
                ", message='" +
                throwable.getMessage() +
                '\'' +
                ", localizedMessage='" +
                throwable.getLocalizedMessage() +
                '\'' +
                ", stackTrace=" +
                Arrays.toString(throwable.getStackTrace()) +
                ", caused='" +
                throwable.getCause() +
                '\'' +
                '}';
        final StackTraceElement[] elements = throwable.getStackTrace();
        // get an information about the place where the error occurred
        final String codeMessage = elements.length > 0 ? String.valueOf(elements[0]) : "undefined";

        // A fallback so that events can be made before initialize. This EventsService carries no
        // publisher or cabinet name.
        if (this.eventsService == null) {
            this.eventsService = new EventsService();
        }
        // The empty request ID makes EventsService use its own random ID. The session ID is passed
        // empty as well.
        eventsService.makeEvent(
                "unexpected_error",
                new EventIds("", ""),
                json,
                codeMessage
        );
    }

    /**
     * Initializes the unexpected service without event storage.
     *
     * @param publisherID Publisher ID.
     * @param cabinetName Cabinet name.
     */
    public void initialize(
            final String publisherID,
            final String cabinetName
    ) {
        // Each call replaces the previous EventsService, so the step count and parent ID start
        // again.
        eventsService = new EventsService();
        eventsService.setPublisherID(publisherID);
        eventsService.setCabinetName(cabinetName);
    }

    /**
     * Initializes the unexpected service with event storage.
     *
     * @param context     The current context.
     * @param publisherID Publisher ID.
     * @param cabinetName Cabinet name.
     */
    public void initialize(
            final Context context,
            final String publisherID,
            final String cabinetName
    ) {
        // The Context constructor opens the shared storage and forwards stored events, but only if
        // no earlier instance has done so.
        eventsService = new EventsService(context);
        eventsService.setPublisherID(publisherID);
        eventsService.setCabinetName(cabinetName);
    }
}
