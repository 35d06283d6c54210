/*
 * Reads the stored analytics requests.
 */
package repository;

public interface PreferenceReader {
}
