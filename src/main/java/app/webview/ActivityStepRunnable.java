/*
 * Bundles a MainActivity and an action code into a Runnable that calls one of four MainActivity
 * static steps with no extra arguments. This lets those steps be deferred or run on another
 * thread.
 */
package app.webview;

import net.sfx.app.mrc.MainActivity;

/**
 * 依 action 呼叫 MainActivity 中不帶額外參數的方法：
 * <ul>
 *   <li>case 0: MainActivity#initDomainsAndStartSiteCheck</li>
 *   <li>case 1: MainActivity#invokeFetchLatestDomains</li>
 *   <li>case 2: MainActivity#showNoRouteToast</li>
 *   <li>其他: MainActivity#startSiteDomainCheckAgain</li>
 * </ul>
 */
public final class ActivityStepRunnable implements Runnable {

    public final int action;
    public final MainActivity activity;

    public ActivityStepRunnable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Codes 0 to 2 each pick a fixed step; any other value, such as 3 or -1, runs
        // startSiteDomainCheckAgain.
        switch (action) {
            case 0:
                MainActivity.initDomainsAndStartSiteCheck(activity);
                return;
            case 1:
                MainActivity.invokeFetchLatestDomains(activity);
                return;
            case 2:
                MainActivity.showNoRouteToast(activity);
                return;
            default:
                MainActivity.startSiteDomainCheckAgain(activity);
                return;
        }
    }
}
