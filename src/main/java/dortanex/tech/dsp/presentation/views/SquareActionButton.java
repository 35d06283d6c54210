/*
 * Square action button that shows progress by clipping one layer of its button background.
 */
package dortanex.tech.dsp.presentation.views;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dortanex.tech.dsp.R;

public class SquareActionButton extends BaseActionButton {
    public SquareActionButton(@NonNull Context context) {
        super(context);
    }

    public SquareActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareActionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.square_action_button_layout, this, true);
    }

    @Override
    public void setProgress(int progress) {
        // ClipDrawable levels run from 0 to 10000, so the clamped percent is scaled by 100. For
        // example, 45 becomes level 4500 and shows 45% of the layer, while 150 is clamped to 100
        // and fills it.
        progress = Math.max(0, Math.min(progress, 100)) * 100;

        Button actionBtn = findViewById(R.id.action_btn);
        // The action_btn background must be a LayerDrawable holding a ClipDrawable with id
        // progress_layer, or these casts fail.
        LayerDrawable layerDrawable = (LayerDrawable) actionBtn.getBackground();
        ClipDrawable progressLayer = (ClipDrawable) layerDrawable.findDrawableByLayerId(R.id.progress_layer);
        progressLayer.setLevel(progress);
    }
}
