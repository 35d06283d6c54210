/*
 * Shows and hides a view each time the Informer's button is tapped.
 */
package dortanex.tech.dsp.presentation;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class ToggleListener {
    @NonNull private final TextView view;
    private boolean visible;

    public ToggleListener(@NonNull TextView view, @NonNull Context context, boolean visible) {
        this.view = view;
        this.visible = visible;
    }

    public void toggle() {
        visible = !visible;
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
