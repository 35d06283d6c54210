/*
 * Sends view and click tracking requests for one mediation request ID. Callers set the request ID
 * and mediation info, then call trackView or trackClick. Each of these first checks that both
 * values are present. It then builds a request for its endpoint path through RequestBuildUseCase
 * and runs it through RequestExecutor with one shared DummyCallback. reset clears both values
 * through their setters.
 */
package dortanex.tech.analytics;

import data.RequestSourceImpl;

import android.util.Log;

import androidx.annotation.Nullable;

import okhttp3.Callback;
import okhttp3.Request;

import dortanex.tech.analytics.domain.models.MediationInfo;
import dortanex.tech.analytics.domain.usecases.RegisterRequestUseCase;
import dortanex.tech.analytics.domain.usecases.RequestBuildUseCase;
import dortanex.tech.analytics.domain.usecases.RequestExecutor;

/**
 * Sends information about viewing and clicking
 * to the "/ssp_mediation/show" and "/ssp_mediation/click" endpoints.
 */
public class ISAnalyticService {
    static final String TAG = "dortanex-is-analytic";
    @Nullable
    private String placementName;
    @Nullable
    private String requestID;
    @Nullable
    private MediationInfo mediationInfo;
    /**
     * A single callback, built with this service, is reused for every request the service
     * executes.
     */
    private final Callback dummyCallback = new DummyCallback(this);

    /**
     * The request ID is checked first, so when both are null only its message is logged. Returns
     * true only when both are non-null.
     */
    private boolean isValidMediationInfo(
            @Nullable final String requestID,
            @Nullable final MediationInfo mediationInfo
    ) {
        if (requestID == null) {
            Log.e(
                    ISAnalyticService.TAG,
                    "Mediation info validation failed. requestID == null"
            );
            return false;
        }
        if (mediationInfo == null) {
            Log.e(
                    ISAnalyticService.TAG,
                    "Mediation info validation failed. mediationInfo == null"
            );
            return false;
        }
        return true;
    }

    public void registerRequest(final Callback callback) {
        if (!isValidMediationInfo(requestID, mediationInfo)) {
            return;
        }
        RequestSourceImpl requestBuilder = new RequestSourceImpl();
        Request request = new RegisterRequestUseCase(requestBuilder).buildRequest(requestID, placementName, mediationInfo);
        new RequestExecutor().execute(request, callback);
    }

    /**
     * Clears the values through the public setters, so it follows the same path as outside
     * callers.
     */
    public void reset() {
        setRequestID(null);
        setMediationInfo(null);
    }

    public void setMediationInfo(@Nullable final MediationInfo mediationInfo) {
        this.mediationInfo = mediationInfo;
    }

    public void setPlacementName(@Nullable final String name) {
        placementName = name;
    }

    public void setRequestID(@Nullable final String requestID) {
        this.requestID = requestID;
    }

    public void trackClick() {
        if (!isValidMediationInfo(requestID, mediationInfo)) {
            return;
        }
        RequestSourceImpl requestBuilder = new RequestSourceImpl();
        RequestBuildUseCase useCase = new RequestBuildUseCase(requestBuilder);
        // The stored request ID is passed together with the endpoint path. trackView differs only
        // in its path and log text.
        Request request = useCase.buildRequest(requestID, "/ssp_mediation/click");
        RequestExecutor executor = new RequestExecutor();
        // The shared callback receives the outcome. This method returns without waiting for it.
        executor.execute(request, dummyCallback);

        Log.i(TAG, "Tracked the click with request id " + requestID);
    }

    public void trackView() {
        if (!isValidMediationInfo(requestID, mediationInfo)) {
            return;
        }
        RequestSourceImpl requestBuilder = new RequestSourceImpl();
        RequestBuildUseCase buildUseCase = new RequestBuildUseCase(requestBuilder);
        Request request = buildUseCase.buildRequest(requestID, "/ssp_mediation/show");
        RequestExecutor executor = new RequestExecutor();
        executor.execute(request, dummyCallback);

        Log.i(TAG, "Tracked the view with request id " + requestID);
    }
}
