/*
 * Base of the SDK's WebView clients.
 */
package dortanex.tech.dsp.unfiled;

import android.webkit.WebViewClient;

public class WebViewCallback extends WebViewClient {
}
