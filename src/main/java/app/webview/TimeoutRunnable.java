/*
 * When it fires, fails the page exactly as a rejected token would, unless the activity was already
 * marked verified.
 */
package app.webview;

import net.sfx.app.mrc.MainActivity;

/** 驗證逾時：未通過驗證時與驗證失敗相同處理 */
public final class TimeoutRunnable implements Runnable {

    public final PageClient owner;
    public final String url;

    public TimeoutRunnable(PageClient owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        MainActivity activity = owner.activity;
        if (!MainActivity.isSecurityVerified(activity)) {
            // Runs synchronously on the calling thread, with a new TokenBridge on the same
            // activity.
            new DomainCheckRunnable(new TokenBridge(activity), false, owner.url).run();
        }
    }
}
