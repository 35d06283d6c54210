/*
 * Round action button whose outer frame and inner button are sized in dp, and whose circular
 * progress bar and overlay appear only while progress is non-zero. The layout is inflated and the
 * overlay loaded in init, which the BaseActionButton constructors call, so applySize and
 * setProgress rely on those views already existing.
 */
package dortanex.tech.dsp.presentation.views;

import utils.UiUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import dortanex.tech.dsp.R;

public class CircleActionButton extends BaseActionButton {
    /**
     * Assigned in init during the superclass constructor; since it has no initializer, it is not
     * reset to null when this class's own field setup runs afterwards.
     */
    @Nullable private Drawable overlay;

    public CircleActionButton(@NonNull Context context) {
        super(context);
    }

    public CircleActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleActionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applySize(int size, int padding) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;
        // The view and its container get size plus padding, while the inner button gets size
        // alone. For example, setButtonSize(30) gives a 44 dp frame around a 30 dp button.
        int actionButtonSize = size + padding;

        setViewSize(this, actionButtonSize, density);
        setViewSize(findViewById(R.id.action_button_container), actionButtonSize, density);
        setViewSize(findViewById(R.id.action_btn), size, density);
    }

    @Override
    public void init(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.circle_action_button_layout, this, true);

        overlay = ContextCompat.getDrawable(context, R.drawable.action_button_overlay);
    }

    public void setButtonSize(int size) {
        int padding = 14;
        applySize(size, padding);
    }

    @Override
    public void setProgress(int progress) {
        // The bar receives the value clamped to 0..100, so 130 draws a full bar.
        int clampedProgress = Math.max(0, Math.min(progress, 100));

        ConstraintLayout btnContainer = findViewById(R.id.action_button_container);
        ProgressBar progressBar = findViewById(R.id.action_progress_bar);

        // The overlay and bar are hidden only for an exact 0; any other value shows them.
        if (progress == 0) {
            btnContainer.setBackground(null);
            progressBar.setVisibility(GONE);
        }
        else {
            btnContainer.setBackground(overlay);
            progressBar.setVisibility(VISIBLE);
        }

        progressBar.setProgress(clampedProgress);
    }

    private void setViewWidth(View view, int widthInDp, float density) {
        // The view must already have layout params, because they are changed in place;
        // setLayoutParams is called again so the new size takes effect.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = UiUtils.dpToPx(widthInDp, density);
        view.setLayoutParams(params);
    }

    private void setViewHeight(View view, int heightInDp, float density) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = UiUtils.dpToPx(heightInDp, density);
        view.setLayoutParams(params);
    }

    private void setViewSize(View view, int sizeInDp, float density) {
        setViewWidth(view, sizeInDp, density);
        setViewHeight(view, sizeInDp, density);
    }
}
