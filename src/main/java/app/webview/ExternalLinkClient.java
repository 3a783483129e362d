/*
 * Serves WebViews opened as new windows: every URL they try to load is handed to an external
 * ACTION_VIEW app, and the WebView itself never loads it.
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ExternalLinkClient extends WebViewClient {

    public final ChromeClient host;

    public ExternalLinkClient(ChromeClient host) {
        super();
        this.host = host;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        try {
            host.activity.startActivity(new Intent(Intent.ACTION_VIEW, webResourceRequest.getUrl()));
        } catch (ActivityNotFoundException unused) {
        }
        // True is returned even when no app can open the URL, so the link is dropped rather than
        // shown in the WebView.
        return true;
    }
}
