/*
 * What the mediation layer hands a network for one waterfall.
 */
package ads;

import java.util.HashMap;

public interface MediationParams {
    HashMap<String, Object> getMetaData();

    HashMap<String, Object> getServerParameters();

    boolean hasUserConsent();

    boolean isDebugMode();
}
