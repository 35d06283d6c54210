/*
 * Receives a network's banner results for one banner waterfall.
 */
package ads;

public interface BannerAdapter extends Adapter {
}
