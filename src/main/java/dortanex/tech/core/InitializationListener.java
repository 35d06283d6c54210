/*
 * Reports whether SDK initialization succeeded, or why it failed through an AdError.
 */
package dortanex.tech.core;

import model.AdError;

public interface InitializationListener {
    void onInitializeSuccess();

    void onInitializeFailed(AdError error);
}
