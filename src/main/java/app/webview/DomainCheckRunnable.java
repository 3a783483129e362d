/*
 * Acts on the result of a token check for one domain. On success it marks the activity verified
 * and removes the splash view if both the splash and the root layout still exist. On failure it
 * reports the domain, stops the current load, advances the site index by one and restarts the
 * domain check directly.
 */
package app.webview;

import android.util.Log;

import net.sfx.app.mrc.MainActivity;

/**
 * 處理權杖驗證結果：成功時移除啟動畫面，失敗時回報網域、停止載入並改用下一個站點重新檢查
 */
public final class DomainCheckRunnable implements Runnable {

    public final TokenBridge owner;
    public final boolean authed;
    public final String domain;

    public DomainCheckRunnable(TokenBridge owner, boolean authed, String domain) {
        this.owner = owner;
        this.authed = authed;
        this.domain = domain;
    }

    @Override
    public final void run() {
        MainActivity activity = owner.activity;
        if (authed) {
            Log.i("WebViewDomainCheck", "Authed");
            MainActivity.markSecurityVerified(activity);
            // Both null checks cover a splash that is already gone, and clearing it afterwards
            // makes a second success do nothing.
            if (MainActivity.getSplashImageView(activity) != null && MainActivity.getRootLayout(activity) != null) {
                MainActivity.getRootLayout(activity).removeView(MainActivity.getSplashImageView(activity));
                MainActivity.clearSplashImageView(activity);
            }
            return;
        }
        Log.e("WebViewDomainCheck", "🚨 [網域劫持警報] 憑證校驗錯誤，判定可能遭遇 DNS 劫持！執行 status=1 報警");
        MainActivity.reportDomainFailureNow(activity, domain);
        MainActivity.getWebView(activity).stopLoading();
        // Example: index 2 becomes 3 before startSiteDomainCheckDirect runs, so the next site in
        // order is checked.
        MainActivity.setCurrentSiteIndex(activity, MainActivity.getCurrentSiteIndex(activity) + 1);
        MainActivity.startSiteDomainCheckDirect(activity);
    }
}
