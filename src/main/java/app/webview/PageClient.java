/*
 * Drives the main page around site verification and same-host requests. Each page start posts a
 * CancelTimeoutRunnable and an IndexedRunnable carrying the base URL. Until the activity is
 * verified, each page finish restarts a 3000 ms TimeoutRunnable for that page. Main-frame
 * navigations are reloaded here so that requests to the site host carry an Authorization header.
 * Finished pages on that host get a DEVICE_ID_NOTIFICATION message through window.postMessage.
 * Both checks use isSiteHost, a case-insensitive host match.
 */
package app.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tasks.IndexedRunnable;

import java.util.HashMap;

import net.sfx.app.mrc.MainActivity;

import org.json.JSONObject;

/**
 * WebViewClient：處理 shouldOverrideUrlLoading、onPageStarted 與 onPageFinished
 */
public final class PageClient extends WebViewClient {

    public final MainActivity activity;
    /**
     * Base site URL; isSiteHost compares against its host, or against the whole string when it has
     * no host.
     */
    public final String url;

    public PageClient(MainActivity activity, String url) {
        super();
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (!MainActivity.isSecurityVerified(activity)) {
            // Removing the earlier timeout first keeps at most one pending, so a page that
            // finishes twice restarts the 3000 ms wait instead of queuing two timeouts.
            if (MainActivity.getTimeoutRunnable(activity) != null) {
                MainActivity.getMainHandler(activity).removeCallbacks(MainActivity.getTimeoutRunnable(activity));
            }
            MainActivity.setTimeoutRunnable(activity, new TimeoutRunnable(this, url));
            MainActivity.getMainHandler(activity).postDelayed(MainActivity.getTimeoutRunnable(activity), 3000L);
        }
        if (!isSiteHost(Uri.parse(url))) {
            return;
        }
        try {
            // A missing ANDROID_ID is sent as UNKNOWN_DEVICE, so the message always carries a
            // deviceId.
            String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId == null) {
                deviceId = "UNKNOWN_DEVICE";
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("type", "DEVICE_ID_NOTIFICATION");
            jSONObject.put("deviceId", deviceId);
            // The JSON text is embedded as an object literal, and the '*' target origin lets any
            // listener on the page receive it. Any JSON or script failure is swallowed.
            webView.evaluateJavascript("window.postMessage(" + jSONObject.toString() + ", '*');", null);
        } catch (Exception unused) {
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        // Both tasks go onto the WebView's message queue, so they run after onPageStarted returns,
        // in this order.
        MainActivity.getWebView(activity).post(new CancelTimeoutRunnable(12, this));
        MainActivity.getWebView(activity).post(new IndexedRunnable(this, 2, this.url));
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Subframe requests return false, so the WebView loads them itself without the header.
        if (!webResourceRequest.isForMainFrame()) {
            return false;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        if (isSiteHost(webResourceRequest.getUrl())) {
            hashMap.put("Authorization", MainActivity.getCurrentSafeBase64IV(activity));
        }
        // Reloading here and returning true is what allows headers to be attached; URLs on other
        // hosts get an empty header map.
        webView.loadUrl(webResourceRequest.getUrl().toString(), hashMap);
        return true;
    }

    private boolean isSiteHost(Uri target) {
        String host = target != null ? target.getHost() : null;
        // Example: base host a.example matches target host A.EXAMPLE. A null target, a target with
        // no host, or a null base returns false.
        if (host == null || this.url == null) {
            return false;
        }
        String baseHost = Uri.parse(this.url).getHost();
        if (baseHost == null) {
            // If the base URL parses with no host, as with a bare host name, the raw string is
            // compared instead.
            baseHost = this.url;
        }
        return host.equalsIgnoreCase(baseHost);
    }
}
