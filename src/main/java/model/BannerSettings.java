/*
 * Banner placement settings: a viewId of 0 lets the SDK create the banner's view at the bottom of
 * the activity, any other id names a BannerView in the app's own layout.
 */
package model;

import androidx.annotation.IdRes;

public class BannerSettings {
    private final int viewId;

    private BannerSettings(int viewId) {
        this.viewId = viewId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getViewId() {
        return viewId;
    }

    public static class Builder {
        private int viewId;

        public Builder setViewId(@IdRes int viewId) {
            this.viewId = viewId;
            return this;
        }

        public BannerSettings build() {
            return new BannerSettings(viewId);
        }
    }
}
