/*
 * The format and network a mediation request is registered for.
 */
package dortanex.tech.analytics.domain.models;

import androidx.annotation.NonNull;

public final class MediationInfo {
    @NonNull
    public final String adFormat;
    @NonNull
    public final String network;

    public MediationInfo(@NonNull String adFormat, @NonNull String network) {
        this.adFormat = adFormat;
        this.network = network;
    }
}
