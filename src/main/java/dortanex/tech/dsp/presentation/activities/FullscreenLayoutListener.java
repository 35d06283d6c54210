/*
 * Sizes an ad card once, on the first global layout of its container, to the ad's width and height
 * converted from dp with the display scale. Each side is capped at the container's measured size,
 * so the card never exceeds it.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import dortanex.tech.dsp.common.AdData;
import utils.UiUtils;

public final class FullscreenLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AdActivityBase activity;

    final LinearLayout layout;

    final AdData ad;

    final float scale;

    final CardView card;

    public FullscreenLayoutListener(AdActivityBase activity, LinearLayout layout, AdData ad, float scale, CardView card) {
        this.activity = activity;
        this.layout = layout;
        this.ad = ad;
        this.scale = scale;
        this.card = card;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first keeps the later layout pass caused by setLayoutParams from running
        // this again.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int width = UiUtils.dpToPx(ad.getWidth(), scale);
        int height = UiUtils.dpToPx(ad.getHeight(), scale);
        ViewGroup.LayoutParams cardLayout = card.getLayoutParams();
        // Taking the minimum keeps an ad larger than the container within the measured bounds.
        cardLayout.width = Math.min(width, layout.getMeasuredWidth());
        cardLayout.height = Math.min(height, layout.getMeasuredHeight());
        card.setLayoutParams(cardLayout);
    }
}
