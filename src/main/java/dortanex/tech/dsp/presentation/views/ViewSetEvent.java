/*
 * Event a banner view subscribes to; it carries nothing.
 */
package dortanex.tech.dsp.presentation.views;

public final class ViewSetEvent {
}
