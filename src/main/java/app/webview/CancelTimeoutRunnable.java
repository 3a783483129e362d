/*
 * Cancels the activity's pending verification timeout by removing it from the main handler and
 * clearing the stored reference.
 */
package app.webview;

import net.sfx.app.mrc.MainActivity;

/** 取消等待中的驗證逾時（11: TokenBridge，12: PageClient） */
public final class CancelTimeoutRunnable implements Runnable {

    public final int index;
    public final Object owner;

    public CancelTimeoutRunnable(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Any index other than 11 treats owner as a PageClient, so a mismatched owner throws
        // ClassCastException.
        MainActivity activity = index == 11 ? ((TokenBridge) owner).activity : ((PageClient) owner).activity;
        if (MainActivity.getTimeoutRunnable(activity) != null) {
            MainActivity.getMainHandler(activity).removeCallbacks(MainActivity.getTimeoutRunnable(activity));
            // Clearing the field means a second run finds nothing pending and does nothing.
            MainActivity.setTimeoutRunnable(activity, null);
        }
    }
}
