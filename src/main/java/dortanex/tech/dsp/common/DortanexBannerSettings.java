/*
 * How a banner of the SDK's network is shown: a layout id of 0 makes a new view, and the close
 * button is shown.
 */
package dortanex.tech.dsp.common;

public final class DortanexBannerSettings {
    private final int bannerLayoutID;
    private final boolean showCloseButton;

    private DortanexBannerSettings(int bannerLayoutID, boolean showCloseButton) {
        this.bannerLayoutID = bannerLayoutID;
        this.showCloseButton = showCloseButton;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getBannerLayoutID() {
        return bannerLayoutID;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public static final class Builder {
        public DortanexBannerSettings build() {
            return new DortanexBannerSettings(0, true);
        }
    }
}
