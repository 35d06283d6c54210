/*
 * Base of the SDK's WebView clients.
 */
package dortanex.tech.dsp.common;

import android.webkit.WebViewClient;

public class WebViewCallback extends WebViewClient {
}
