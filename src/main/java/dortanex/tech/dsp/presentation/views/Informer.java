/*
 * Ad disclosure view. bind either hides it entirely, or fills in an "Ad by" caption that opens the
 * publisher URL and wires a button that flips its look and calls a ToggleListener built around
 * that caption. The layout is inflated once in init, so bind can look up its children by id.
 */
package dortanex.tech.dsp.presentation.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.safedk.android.utils.Logger;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.ToggleListener;
import dortanex.tech.dsp.common.AdConfig;

public class Informer extends ConstraintLayout {

    public Informer(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public Informer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Informer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.informer_layout, this, true);
    }

    private static void openPublisherUrl(AdConfig config, Context context, View view) {
        Uri uri = Uri.parse(config.publisherUrl);
        // ACTION_VIEW lets the system choose the app for the URL; if no app can handle it, the tap
        // does nothing.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivityWithLogging(context, intent);
        } catch (ActivityNotFoundException e) {
            Log.w("dortanex-dsp", "No app opens " + config.publisherUrl);
        }
    }

    private static void toggleButton(Button button, Context context, ToggleListener toggleListener, View view) {
        // The tag records state. With no tag, or any tag other than inactive, the active drawable
        // is set and the tag becomes inactive; the next tap sets the inactive drawable and tag
        // active, so the two alternate.
        if ("inactive".equals(button.getTag())) {
            button.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_action_informer_inactive));
            button.setTag("active");
        } else {
            button.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_action_informer_active));
            button.setTag("inactive");
        }
        // toggle runs on every tap, after the button's look has changed.
        toggleListener.toggle();
    }

    public void bind(Context context, AdConfig adConfig) {
        // cabinetName must be non-null; an empty name hides the whole informer_layout and wires no
        // listeners.
        if (adConfig.cabinetName.isEmpty()) {
            findViewById(R.id.informer_layout).setVisibility(GONE);
        } else {
            TextView cabinetName = findViewById(R.id.infromer_text);
            cabinetName.setText("Ad by " + adConfig.cabinetName);
            // The caption starts invisible, and bind itself never makes it visible.
            cabinetName.setVisibility(INVISIBLE);
            cabinetName.setOnClickListener(v -> Informer.openPublisherUrl(adConfig, context, v));

            Button informerButton = findViewById(R.id.informer_button);

            ToggleListener toggleListener = new ToggleListener(cabinetName, context, false);

            informerButton.setOnClickListener(v -> toggleButton(informerButton, context, toggleListener, v));
        }
    }

    // Logs the call and starts the activity unless the intent is null
    public static void startActivityWithLogging(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
