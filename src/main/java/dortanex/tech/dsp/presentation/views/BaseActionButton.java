/*
 * Base for action buttons that inflate their own layout, in which a child with id action_btn is
 * the real click target. Every constructor calls the abstract init, so subclasses build their
 * views before their own constructor bodies run.
 */
package dortanex.tech.dsp.presentation.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import dortanex.tech.dsp.R;

public abstract class BaseActionButton extends ConstraintLayout {

    public BaseActionButton(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public BaseActionButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BaseActionButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Clickability is mirrored onto action_btn, which findViewById must find, so init has to
        // have inflated it.
        var actionBtn = findViewById(R.id.action_btn);
        actionBtn.setClickable(clickable);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener onClickListener) {
        // The listener goes only to action_btn and not to this container, so taps outside that
        // child do not reach it.
        var actionBtn = findViewById(R.id.action_btn);
        actionBtn.setOnClickListener(onClickListener);
    }

    public abstract void init(Context context, @Nullable AttributeSet attrs);
    public abstract void setProgress(int progress);
}
