/*
 * Builds the analytics HTTP requests.
 */
package repository;

public interface RequestSource {
}
