/*
 * Banner that renders an ad's HTML in a WebView inside a card, with an optional close button with
 * a progress ring and an info button that opens a dialog. A caller sets uuid, config, response and
 * settings, then calls show, which builds the WebView and makes the view visible. Until then the
 * view stays GONE, as set in init. Attach, page navigation, close and detach each send an event
 * carrying the uuid.
 */
package dortanex.tech.dsp.presentation.views;

import utils.UiUtils;
import utils.WebViewConfigurator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.common.AdConfig;
import dortanex.tech.dsp.common.AdData;
import dortanex.tech.dsp.common.DortanexBannerSettings;
import dortanex.tech.dsp.common.WebViewCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DortanexBannerView extends RelativeLayout {

    @Nullable private String uuid;
    /**
     * Starts as default-built settings, so show can read it even if setBannerSettings is never
     * called.
     */
    @NonNull private DortanexBannerSettings bannerSettings;
    /**
     * Null until show runs, which is why onVisibilityChanged checks it.
     */
    @Nullable private WebView webView;
    @Nullable private AdConfig adConfig;
    @Nullable private AdData adResponse;

    public DortanexBannerView(Context context) {
        super(context);
        bannerSettings = DortanexBannerSettings.builder().build();
        init(context, null);
    }

    public DortanexBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bannerSettings = DortanexBannerSettings.builder().build();
        init(context, attrs);
    }

    public DortanexBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bannerSettings = DortanexBannerSettings.builder().build();
        init(context, attrs);
    }

    public void setAdResponse(@Nullable AdData adResponse) {
        this.adResponse = adResponse;
    }

    public void setAdConfig(@Nullable AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView(Context context) {
        WebView webView = new WebView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);

        WebViewConfigurator.configure(webView);
        webView.setWebViewClient(createWebViewClient());

        return webView;
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.banner_layout, this, true);

        // The banner stays hidden until show succeeds; the view is registered on the bus here
        // and unregistered on detach.
        setVisibility(GONE);
        EventBus.getDefault().register(this);
    }

    private void setAdvertTitle() {
        if (adConfig == null) {
            return;
        }

        TextView advertTitle = findViewById(R.id.advert_title);

        // Only the exact locale en selects the English label; any other value, including null,
        // gets the Russian one.
        if (Objects.equals(adConfig.locale, "en")) {
            advertTitle.setText(R.string.advert_en);
        } else{
            advertTitle.setText(R.string.advert_ru);
        }
    }

    public void closeView() {
        // Posting to the main looper lets this be called from any thread, such as a WebView
        // callback; the close event is sent before the view is hidden.
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        mainThreadHandler.post(() -> {
            EventBus.getDefault().post(
                    new BannerCloseEvent(uuid));

            setVisibility(View.GONE);
        });
    }

    public WebViewCallback createWebViewClient() {
        return new BannerWebViewClient(this);
    }

    public boolean handleWebViewUrl(WebView webView, String url) {
        // The click event is sent before the URL is handed on, and the method returns whatever
        // UiUtils.openUrl reports.
        EventBus.getDefault().post(
                new BannerClickEvent(uuid, adResponse));

        return UiUtils.openUrl(getContext(), url);
    }

    @Subscribe
    public void onSetViewEvent(ViewSetEvent event) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // uuid and adResponse are read at attach time, so they must be set before the view is
        // attached for the event to carry them.
        EventBus.getDefault().post(
                new BannerViewEvent(uuid, adResponse));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        // As in closeView, the destroyed event and the unregistering run later on the main thread rather
        // than inside the detach callback.
        mainThreadHandler.post(() -> {
            EventBus.getDefault().post(
                    new BannerDestroyEvent(uuid));
            EventBus.getDefault().unregister(this);
        });
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Any GONE change reported here, including the one from closeView, replaces the ad's page
        // with a blank one.
        if (webView != null && visibility == GONE) {
            webView.loadUrl("about:blank");
        }
    }

    public void setUuid(@Nullable String uuid) {
        this.uuid = uuid;
    }

    public void setBannerSettings(@NonNull DortanexBannerSettings bannerSettings) {
        this.bannerSettings = bannerSettings;
    }

    public void show(Context context) {
        // Without a response or its HTML, show returns and the view stays GONE.
        if (adResponse == null) {
            return;
        }

        if (adResponse.getHtml() == null) {
            return;
        }

        webView = createWebView(context);
        CardView container = findViewById(R.id.container);
        CircleActionButton closeButton = findViewById(R.id.action_button);
        Button informerButton = findViewById(R.id.info_button);
        ProgressBar progressBar = closeButton.findViewById(R.id.action_progress_bar);

        setAdvertTitle();
        container.addView(webView);
        // The HTML is loaded with a fixed base URL so relative links in it resolve against that
        // URL; encoding and history URL are left null.
        webView.loadDataWithBaseURL("https://demoads.example/ad", adResponse.getHtml(), "text/html", null, null);

        if (bannerSettings.isShowCloseButton()) {
            closeButton.setVisibility(VISIBLE);
            // This gives an 8 dp button in a 10 dp frame, with a 1 dp ring drawable for its
            // progress bar.
            closeButton.applySize(8, 2);
            progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.circular_progress_bar_1dp));
            closeButton.setOnClickListener(v -> closeView());
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            closeButton.setVisibility(INVISIBLE);
        }

        informerButton.setOnClickListener((v) -> {
            // The dialog needs a FragmentManager, so with any other context the tap does nothing.
            if (context instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) context;

                InfoDialogFragment informDialogFragment = new InfoDialogFragment(adConfig);
                informDialogFragment.show(activity.getSupportFragmentManager(), informDialogFragment.getTag());
            }
        });

        setVisibility(VISIBLE);
    }
}
