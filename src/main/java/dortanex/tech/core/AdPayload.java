/*
 * Describes the ad a listener callback is about: its placement and format.
 */
package dortanex.tech.core;

import androidx.annotation.NonNull;

/**
 * An immutable pair of placement and format handed to listener callbacks.
 */
public final class AdPayload {
    @NonNull
    private final String placementId;
    @NonNull
    private final String adType;

    public AdPayload(@NonNull String placementId, @NonNull String adType) {
        this.placementId = placementId;
        this.adType = adType;
    }

    @NonNull
    public String getPlacementId() {
        return placementId;
    }

    @NonNull
    public String getAdType() {
        return adType;
    }

    @NonNull
    @Override
    public String toString() {
        // For example, an adType "banner" with placement "example-banner" prints as
        // "banner/example-banner".
        return adType + "/" + placementId;
    }
}
