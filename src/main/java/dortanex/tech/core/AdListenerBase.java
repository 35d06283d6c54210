/*
 * Common type of the format listeners an app sets on the SDK.
 */
package dortanex.tech.core;

public interface AdListenerBase {
}
