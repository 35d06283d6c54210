/*
 * A network's ad that has been shown.
 */
package ads;

public interface ShownAd {
}
