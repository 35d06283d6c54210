/*
 * What one ad of the SDK's network is requested with (placement, app, consent, metadata, taken
 * from the mediation parameters) and the advertiser details its screens show, taken from the
 * answer. serverUrl is the one setting that points the SDK at its server.
 */
package dortanex.tech.dsp.common;

import ads.MediationParams;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public final class AdConfig {
    public static final String SERVER_URL_PROPERTY = "dortanex.server.url";

    @Nullable
    public String locale;
    @Nullable
    public String publisherUrl;
    @NonNull
    public String cabinetName = "";
    @NonNull
    final HashMap<String, Object> serverParameters;
    @NonNull
    final HashMap<String, Object> metaData;
    final boolean userConsent;

    public AdConfig(@NonNull MediationParams params) {
        serverParameters = new HashMap<>(params.getServerParameters());
        metaData = new HashMap<>(params.getMetaData());
        userConsent = params.hasUserConsent();
    }

    @NonNull
    public static String serverUrl() {
        return System.getProperty(SERVER_URL_PROPERTY, "https://ads.dortanex.tech");
    }

    public void apply(@NonNull AdData data) {
        locale = data.getLocale();
        publisherUrl = data.getPublisherUrl();
        cabinetName = data.getCabinetName();
    }
}
