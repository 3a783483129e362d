/*
 * Bundles a MainActivity, a string and an action code into a Runnable so that one of three
 * MainActivity static methods can be handed off and run later with that string.
 */
package app.webview;

import net.sfx.app.mrc.MainActivity;

/**
 * 依 action 呼叫 MainActivity 中帶單一字串參數的方法：
 * <ul>
 *   <li>case 0: MainActivity#fetchCenterDomainResponse</li>
 *   <li>case 1: MainActivity#pingSiteDomain</li>
 *   <li>其他: MainActivity#loadUrlWithAuth</li>
 * </ul>
 */
public final class ActivityActionRunnable implements Runnable {

    public final int action;
    public final MainActivity activity;
    public final String argument;

    public ActivityActionRunnable(MainActivity activity, String argument, int action) {
        this.action = action;
        this.activity = activity;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Any code other than 0 or 1, for example 7, falls through to loadUrlWithAuth, so an
        // unexpected code still calls that method.
        switch (action) {
            case 0:
                MainActivity.fetchCenterDomainResponse(activity, argument);
                return;
            case 1:
                MainActivity.pingSiteDomain(activity, argument);
                return;
            default:
                MainActivity.loadUrlWithAuth(activity, argument);
                return;
        }
    }
}
