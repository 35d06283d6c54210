/*
 * Small view helpers: dp to pixels, and opening a link in the app the system picks for it.
 */
package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import util.UrlValidator;

public final class UiUtils {
    private UiUtils() {
    }

    public static int dpToPx(int dp, float scale) {
        return Math.round(dp * scale);
    }

    /**
     * Opens a valid http(s) URL; returns whether an app was started for it.
     */
    public static boolean openUrl(Context context, String url) {
        if (!UrlValidator.isValid(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("dortanex-dsp", "No app opens " + url);
            return false;
        }
    }
}
