/*
 * Error handed to the SDK's listeners when an ad fails to load or show; the mediation layer names
 * the part that raised it through setSource.
 */
package model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdError {
    @NonNull
    private final String message;
    @Nullable
    private String source;

    public AdError(@NonNull String message) {
        this.message = message;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    @Nullable
    public String getSource() {
        return source;
    }

    public void setSource(@Nullable String source) {
        this.source = source;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdError{source=" + source + ", message=" + message + "}";
    }
}
