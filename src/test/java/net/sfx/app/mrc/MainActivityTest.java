/*
 * Runs MainActivity under Robolectric against a local CenterServer on port 8088 acting as both
 * centre and site, polling the main looper until the asynchronous startup loads a page. Tests then
 * call the installed WebViewClient, WebChromeClient and JavaScript bridge directly and check the
 * IV header, cookie, reports, toasts and started activities.
 */
package net.sfx.app.mrc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.*;
import android.view.WindowInsets;
import android.webkit.*;

import app.webview.*;

import center.CenterServer;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String SITE = "http://127.0.0.1:8088/site/";
    /**
     * Results posted through mainHandler run only when this looper is idled.
     */
    final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    HttpServer server;
    MainActivity activity;
    WebView webView;
    ShadowWebView shadow;

    @After
    public void stopServer() {
        // Stops at once so the next test can bind port 8088 again.
        server.stop(0);
    }

    void start(String site) throws Exception {
        // Started first, so the activity's background requests find it.
        server = CenterServer.start(8088, site);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = MainActivity.getWebView(activity);
        shadow = shadowOf(webView);
    }

    WebViewClient loadSite(String site) throws Exception {
        start(site);
        await(() -> site.equals(shadow.getLastLoadedUrl()));
        return shadow.getWebViewClient();
    }

    void await(BooleanSupplier condition) throws Exception {
        // Polls up to 500 times at 10 ms each, about five seconds, idling the main looper so
        // posted results run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            looper.idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * reportsBefore is the list size before the failing step, so the checked report is the first
     * one that step added.
     */
    void awaitReportAndNoRoute(int reportsBefore) throws Exception {
        await(() -> activity.getString(R.string.no_route).equals(ShadowToast.getTextOfLatestToast()));
        // The server's URI decodes the query, so the percent-encoded site URL appears here as
        // plain text.
        assertEquals("status=1&domain=" + SITE, CenterServer.reports.get(reportsBefore));
    }

    String iv() {
        // Headers of the latest loadUrl; null when that load carried none.
        return shadow.getLastAdditionalHttpHeaders().get("Authorization");
    }

    static WebResourceRequest request(String url) {
        // getUrl returns the given URL and every other method returns true, so only getUrl and
        // boolean queries may be called.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : true);
    }

    @Test
    public void startShowsWebViewUnderSplashAndPadsRootBySystemBars() throws Exception {
        start(SITE);
        var root = MainActivity.getRootLayout(activity);
        // The splash is still there at start; the token test later expects one child once it is
        // removed.
        assertEquals(2, root.getChildCount());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Insets 1, 2, 3, 4 are left, top, right, bottom, so bottom padding must be 4.
        root.dispatchApplyWindowInsets(new WindowInsets.Builder().setInsets(WindowInsets.Type.systemBars(), Insets.of(1, 2, 3, 4)).build());
        assertEquals(4, root.getPaddingBottom());
    }

    @Test
    public void domainCheckSkipsUnreachableSiteAndLoadsTheCentresNewOneWithFreshIv() throws Exception {
        // Here the server serves and lists only /other/, and the test waits until that URL is
        // loaded.
        loadSite("http://127.0.0.1:8088/other/");
        // A 16-byte IV in unpadded URL-safe Base64 is 22 letters, digits, '_' or '-'.
        assertTrue(iv().matches("[\\w-]{22}"));
    }

    @Test
    public void pageTokenRemovesSplashAndWrongTokenReportsTheDomain() throws Exception {
        loadSite(SITE);
        // Sending the same IV header makes the server embed the token for that IV.
        var page = new URL(SITE).openConnection();
        page.setRequestProperty("Authorization", iv());
        var bridge = (TokenBridge) shadow.getJavascriptInterface("Android");
        // The page holds Android.verifyToken('TOKEN'), so the text between the first two quotes is
        // the token.
        bridge.verifyToken(new String(page.getInputStream().readAllBytes()).split("'")[1]);
        await(() -> MainActivity.getRootLayout(activity).getChildCount() == 1);
        int reports = CenterServer.reports.size();
        // A wrong token must report the domain and show the no-route toast.
        bridge.verifyToken("wrong");
        awaitReportAndNoRoute(reports);
    }

    @Test
    public void unverifiedPageFailsAfterThreeSeconds() throws Exception {
        // Finishing the page without a token arms the timeout, which three seconds of looper time
        // then fires.
        loadSite(SITE).onPageFinished(webView, SITE);
        int reports = CenterServer.reports.size();
        looper.idleFor(Duration.ofSeconds(3));
        awaitReportAndNoRoute(reports);
    }

    @Test
    public void pageFinishedPostsDeviceIdAndPageStartCancelsTimeoutAndSetsIvCookie() throws Exception {
        var client = loadSite(SITE);
        // A page on another host evaluates no script.
        client.onPageFinished(webView, "http://example.org/");
        assertNull(shadow.getLastEvaluatedJavascript());
        client.onPageFinished(webView, SITE);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("\"type\":\"DEVICE_ID_NOTIFICATION\""));
        // Idling lets the work posted by page start run before the checks.
        client.onPageStarted(webView, SITE, null);
        looper.idle();
        assertNull(MainActivity.getTimeoutRunnable(activity));
        assertEquals("Authorization=" + iv(), CookieManager.getInstance().getCookie(SITE));
    }

    @Test
    public void onlyLinksToTheSiteHostCarryTheIv() throws Exception {
        var client = loadSite(SITE);
        client.shouldOverrideUrlLoading(webView, request("http://127.0.0.1/page"));
        assertNotNull(iv());
        client.shouldOverrideUrlLoading(webView, request("http://example.org/"));
        assertNull(iv());
    }

    @Test
    public void newWindowsOpenLinksInAnOutsideApp() throws Exception {
        start(SITE);
        var chrome = shadow.getWebChromeClient();
        var transport = webView.new WebViewTransport();
        // A message carrying the transport gets a new WebView handed back through it, and the call
        // returns true.
        assertTrue(chrome.onCreateWindow(webView, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
        var links = shadowOf(transport.getWebView()).getWebViewClient();
        // A link followed in the new window starts an outside activity for that URL.
        links.shouldOverrideUrlLoading(null, request(SITE));
        assertEquals(SITE, shadowOf(activity).getNextStartedActivity().getDataString());
        shadow.setHitTestResult(ShadowWebView.createHitTestResult(0, SITE));
        // Without a message the hit-test URL is opened outside at once and false is returned.
        assertFalse(chrome.onCreateWindow(webView, false, true, null));
        assertEquals(SITE, shadowOf(activity).getNextStartedActivity().getDataString());
        // From here an intent no activity can handle throws ActivityNotFoundException, so the next
        // calls must cope with that.
        shadowOf(activity.getApplication()).checkActivities(true);
        links.shouldOverrideUrlLoading(null, request(SITE));
        assertFalse(chrome.onCreateWindow(webView, false, true, null));
    }

    @Test
    public void fileChooserResultReachesThePageAndCancelGivesNull() throws Exception {
        start(SITE);
        var received = new ArrayList<Uri[]>();
        var params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return null; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        };
        // Each round opens the chooser and answers it; both answers carry Uri.EMPTY as data.
        for (int result : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            assertTrue(shadow.getWebChromeClient().onShowFileChooser(webView, received::add, params));
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, result, new Intent().setData(Uri.EMPTY));
        }
        assertArrayEquals(new Uri[] {Uri.EMPTY}, received.get(0));
        // A cancel gives null even though its intent had data.
        assertNull(received.get(1));
    }
}
