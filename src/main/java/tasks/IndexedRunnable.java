/*
 * Runs one of two actions chosen by index, both keyed to the activity's current IV: a blocking
 * verify request whose result is posted to the main thread, or a cookie write.
 */
package tasks;

import android.net.Uri;
import android.webkit.CookieManager;

import app.webview.DomainCheckRunnable;
import app.webview.PageClient;
import app.webview.TokenBridge;

import net.sfx.app.mrc.MainActivity;

/** 1: 在背景向中心驗證權杖，結果交給 DomainCheckRunnable；2: 將 IV 設為站點的 Authorization Cookie */
public final class IndexedRunnable implements Runnable {

    public final Object owner;
    public final int index;
    public final String arg;

    public IndexedRunnable(Object owner, int index, String arg) {
        this.owner = owner;
        this.index = index;
        this.arg = arg;
    }

    @Override
    public final void run() {
        if (index == 1) {
            TokenBridge bridge = (TokenBridge) owner;
            MainActivity activity = bridge.activity;
            // Both values are percent-encoded; only an exact body of "true" passes, so null from a
            // failed request counts as rejection.
            String answer = MainActivity.fetchCenterDomainResponse(activity, "verify?iv="
                    + Uri.encode(MainActivity.getCurrentSafeBase64IV(activity)) + "&token=" + Uri.encode(arg));
            MainActivity.getMainHandler(activity).post(
                    new DomainCheckRunnable(bridge, "true".equals(answer), MainActivity.getCurrentSiteDomain(activity)));
            return;
        }
        // Every index other than 1 reaches this line, so owner must be a PageClient and arg a URL.
        CookieManager.getInstance().setCookie(arg, "Authorization=" + MainActivity.getCurrentSafeBase64IV(((PageClient) owner).activity));
    }
}
