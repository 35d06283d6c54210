/*
 * Turns analytics events into stored requests. Each instance holds two random hex IDs and a step
 * counter. makeEvent numbers each event, builds an EventRequest, maps it to an okhttp Request and
 * passes it to EventSaver with the shared storage. The storage and bundle ID are static and shared
 * by all instances. Only the first construction with a Context sets them and forwards every stored
 * entry to StoredEventSender. Until that happens, makeEvent drops every event.
 */
package dortanex.tech.analytics;

import data.PreferenceReaderImpl;
import data.RequestSourceImpl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;

import dortanex.tech.analytics.domain.models.EventIds;
import dortanex.tech.analytics.domain.models.EventRequest;
import dortanex.tech.analytics.domain.usecases.EventRequestMapper;
import dortanex.tech.analytics.domain.usecases.EventSaver;
import dortanex.tech.analytics.domain.usecases.PreferenceReadUseCase;
import dortanex.tech.analytics.domain.usecases.StoredEventSender;

/**
 * Builds analytics events with request, session and placement information.
 */
public class EventsService {
    private static final String TAG = "dortanex-event-service";
    @NonNull
    private final String parentRequestID;
    @NonNull
    private final String randomRequestID;
    /**
     * Starts at 0 and is raised before each event is built, so the first event carries step 1.
     */
    private int step;
    @Nullable
    public String publisherID;
    @Nullable
    public String cabinetName;
    @Nullable
    public String placementName;
    @Nullable
    public String adFormat;
    /**
     * Shared by all instances and taken from the first Context's package name. While it is null,
     * makeEvent returns at once.
     */
    @Nullable
    private static String bundleID;
    /**
     * Shared by all instances. It is opened once, by the first constructor call that gets a
     * Context.
     */
    @Nullable
    private static SharedPreferences storage;

    /**
     * Leaves storage and bundleID as they are, so events from this instance are kept only if a
     * Context-built instance already set them.
     */
    public EventsService() {
        parentRequestID = generateRandomRequestID();
        randomRequestID = generateRandomRequestID();
    }

    public EventsService(@NonNull final Context context) {
        // The null check limits opening and replaying to the first Context construction. The field
        // must be set before sendExistedEvents, which reads it.
        if (storage == null) {
            setStorage(context.getSharedPreferences("DortanexEventStorage", Context.MODE_PRIVATE));
            sendExistedEvents();
        }
        if (bundleID == null) {
            setBundleID(context.getPackageName());
        }
        parentRequestID = generateRandomRequestID();
        randomRequestID = generateRandomRequestID();
    }

    @NonNull
    public static String generateRandomRequestID() {
        // 12 random bytes become 24 lowercase hex characters. "%02x" pads each byte to two digits
        // and shows a negative byte unsigned, so -1 gives "ff" and 5 gives "05".
        final SecureRandom random = new SecureRandom();
        final byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        final StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            stringBuilder.append(String.format("%02x", bytes[i]));
        }
        return stringBuilder.toString();
    }

    // Passes every event kept in the storage on for sending.
    private void sendExistedEvents() {
        // One builder and one reader serve all senders. Each key found in the storage gets its own
        // StoredEventSender.
        RequestSourceImpl requestBuilder = new RequestSourceImpl();
        PreferenceReaderImpl preferenceReader = new PreferenceReaderImpl();
        PreferenceReadUseCase readUseCase = new PreferenceReadUseCase(preferenceReader);
        Map<String, ?> preferences = readUseCase.readPreferences(storage);
        Set<String> preferenceNames = preferences.keySet();
        for (String preferenceName : preferenceNames) {
            StoredEventSender sender = new StoredEventSender(storage, preferenceName, preferenceReader);
            sender.send(requestBuilder);
        }
    }

    private static void setBundleID(@NonNull final String bundleID) {
        EventsService.bundleID = bundleID;
    }

    private void setStep(int step) {
        this.step = step;
    }

    private static void setStorage(@NonNull final SharedPreferences storage) {
        EventsService.storage = storage;
    }

    /**
     * Creates an event, maps it to a request and hands the request to the event saver.
     *
     * @param event       Event name.
     * @param eventIds    Request and session ID.
     * @param json        Additional information.
     * @param codeMessage Error or debug information, or results.
     */
    public void makeEvent(@NonNull final String event,
                          @NonNull final EventIds eventIds,
                          @NonNull final String json,
                          @NonNull final String codeMessage) {
        // The return comes before the step is raised, so a dropped event does not use up a step
        // number.
        if (bundleID == null) {
            return;
        }
        setStep(step + 1);

        // An empty request ID falls back to randomRequestID. The parent ID and the current step
        // come from this instance.
        final EventRequest eventRequest = new EventRequest(
                eventIds.requestId.isEmpty() ? randomRequestID : eventIds.requestId,
                eventIds.sessionId,
                parentRequestID,
                event,
                step,
                json,
                codeMessage,
                bundleID,
                publisherID,
                placementName,
                cabinetName,
                adFormat
        );
        Log.i(TAG, "Prepared event: " + eventRequest);
        RequestSourceImpl requestBuilder = new RequestSourceImpl();
        PreferenceReaderImpl preferenceReader = new PreferenceReaderImpl();
        EventRequestMapper mapper = new EventRequestMapper(requestBuilder);
        Request request = mapper.map(eventRequest);
        // When the mapper gives no request, the event is neither saved nor sent.
        if (request == null) {
            return;
        }
        // Written to the shared storage. Entries left there are forwarded by sendExistedEvents the
        // next time storage is opened.
        EventSaver saver = new EventSaver(storage, preferenceReader);
        saver.save(request);
    }

    public void setAdFormat(@NonNull final String adFormat) {
        this.adFormat = adFormat;
    }

    public void setCabinetName(@Nullable final String cabinetName) {
        this.cabinetName = cabinetName;
    }

    public void setPlacementName(@Nullable final String placementName) {
        this.placementName = placementName;
    }

    public void setPublisherID(@Nullable final String publisherID) {
        this.publisherID = publisherID;
    }
}
