/*
 * Posted by the rewarded screen when a link in a creative is clicked.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.common.AdData;

public final class LinkClickedEvent {
    public final String id;
    public final String url;
    public final AdData clickData;

    public LinkClickedEvent(String id, String url, AdData clickData) {
        this.id = id;
        this.url = url;
        this.clickData = clickData;
    }
}
