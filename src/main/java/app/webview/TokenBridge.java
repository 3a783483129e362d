/*
 * Exposes verifyToken to page JavaScript. Each call posts a CancelTimeoutRunnable with code 11 to
 * the main handler, then runs an IndexedRunnable with the token on the activity's executor.
 */
package app.webview;

import android.webkit.JavascriptInterface;

import tasks.IndexedRunnable;

import net.sfx.app.mrc.MainActivity;

/**
 * 提供給網頁 JavaScript 呼叫的權杖驗證介面
 */
public final class TokenBridge {

    public final MainActivity activity;

    public TokenBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void verifyToken(final String token) {
        // JavaScript interface methods are called off the main thread, so work meant for the main
        // thread is posted to its handler.
        MainActivity.getMainHandler(activity).post(new CancelTimeoutRunnable(11, this));
        MainActivity.getExecutor(activity).execute(new IndexedRunnable(this, 1, token));
    }
}
