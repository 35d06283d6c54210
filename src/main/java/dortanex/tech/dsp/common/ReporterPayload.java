/*
 * What an ad report is about: a creative or request id and a detail.
 */
package dortanex.tech.dsp.common;

import androidx.annotation.NonNull;

public final class ReporterPayload {
    @NonNull
    public final String id;
    @NonNull
    public final String message;

    public ReporterPayload(@NonNull String id, @NonNull String message) {
        this.id = id;
        this.message = message;
    }
}
