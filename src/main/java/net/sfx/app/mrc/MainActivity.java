/*
 * Hosts a WebView showing one of a list of site domains, found by probing each in turn on a single
 * background thread and posting outcomes to the main thread through mainHandler. Each load sends a
 * fresh random IV as its Authorization header, and the page's token is later checked against that
 * IV by the centre, which also serves the latest domain list and takes failure reports. The static
 * accessors let runnables and clients in other packages share the activity's state: domain index,
 * pending timeout and file-chooser callback.
 */
package net.sfx.app.mrc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.webview.ActivityActionRunnable;
import app.webview.ActivityResultCallbacks;
import app.webview.ActivityStepRunnable;
import app.webview.ChromeClient;
import app.webview.PageClient;
import app.webview.TokenBridge;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.json.JSONArray;

public class MainActivity extends ComponentActivity {

    private WebView webView;
    private CoordinatorLayout rootLayout;
    private ImageView splashImageView;
    /**
     * Only ever set to true here; TimeoutRunnable reads it to skip failing a page that already
     * passed.
     */
    private boolean securityVerified;
    /**
     * Pending verification timeout; CancelTimeoutRunnable removes it from mainHandler and sets it
     * back to null.
     */
    private Runnable timeoutRunnable;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so probes, centre requests and reports run one at a time in submission
     * order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set through setFilePathCallback and answered once by handleFileChooserResult.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ActivityResultLauncher<Intent> fileChooserLauncher;
    /**
     * Null until initDomainsAndStartSiteCheck runs; replaced when the centre returns a different
     * list.
     */
    private List<String> siteDomains;
    /**
     * Index of the domain being tried; equal to siteDomains.size() once every domain has failed
     * its ping.
     */
    private int currentSiteIndex;
    /**
     * IV of the latest load, reused for the Authorization cookie and the verify request.
     */
    private String currentSafeBase64IV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rootLayout = findViewById(R.id.root_layout);
        webView = findViewById(R.id.web_view);
        splashImageView = findViewById(R.id.splash_image_view);
        ActivityResultCallbacks callbacks = new ActivityResultCallbacks(this);
        // Registered in onCreate because activity-result launchers must be registered before the
        // activity is started.
        fileChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), callbacks);
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, callbacks);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebChromeClient(new ChromeClient(this));
        // Page scripts reach TokenBridge as window.Android, for example
        // Android.verifyToken(token).
        webView.addJavascriptInterface(new TokenBridge(this), "Android");
        executor.execute(new ActivityStepRunnable(this, 0));
    }

    public static WebView getWebView(MainActivity activity) { return activity.webView; }
    public static CoordinatorLayout getRootLayout(MainActivity activity) { return activity.rootLayout; }
    public static ImageView getSplashImageView(MainActivity activity) { return activity.splashImageView; }
    public static void clearSplashImageView(MainActivity activity) { activity.splashImageView = null; }
    public static boolean isSecurityVerified(MainActivity activity) { return activity.securityVerified; }
    public static void markSecurityVerified(MainActivity activity) { activity.securityVerified = true; }
    public static Runnable getTimeoutRunnable(MainActivity activity) { return activity.timeoutRunnable; }
    public static void setTimeoutRunnable(MainActivity activity, Runnable runnable) { activity.timeoutRunnable = runnable; }
    public static Handler getMainHandler(MainActivity activity) { return activity.mainHandler; }
    public static ExecutorService getExecutor(MainActivity activity) { return activity.executor; }
    public static ValueCallback<Uri[]> getFilePathCallback(MainActivity activity) { return activity.filePathCallback; }
    public static void setFilePathCallback(MainActivity activity, ValueCallback<Uri[]> callback) { activity.filePathCallback = callback; }
    public static ActivityResultLauncher<Intent> getFileChooserLauncher(MainActivity activity) { return activity.fileChooserLauncher; }
    public static int getCurrentSiteIndex(MainActivity activity) { return activity.currentSiteIndex; }
    public static void setCurrentSiteIndex(MainActivity activity, int index) { activity.currentSiteIndex = index; }
    public static String getCurrentSafeBase64IV(MainActivity activity) { return activity.currentSafeBase64IV; }
    /**
     * Throws IndexOutOfBoundsException once currentSiteIndex has passed the last domain, and
     * NullPointerException before siteDomains is loaded.
     */
    public static String getCurrentSiteDomain(MainActivity activity) { return activity.siteDomains.get(activity.currentSiteIndex); }

    public static void initDomainsAndStartSiteCheck(MainActivity activity) {
        activity.siteDomains = Arrays.asList(activity.getResources().getStringArray(R.array.site_domains));
        startSiteDomainCheckDirect(activity);
    }

    public static void startSiteDomainCheckDirect(MainActivity activity) {
        // With three domains, indexes 0 to 2 are probed in turn; at index 3 the list is used up
        // and step 1 runs instead.
        if (activity.currentSiteIndex < activity.siteDomains.size()) {
            activity.executor.execute(new ActivityActionRunnable(activity, getCurrentSiteDomain(activity), 1));
        } else {
            activity.executor.execute(new ActivityStepRunnable(activity, 1));
        }
    }

    public static void startSiteDomainCheckAgain(MainActivity activity) {
        activity.currentSiteIndex = 0;
        startSiteDomainCheckDirect(activity);
    }

    /**
     * Blocks on the calling thread: any response below 400 picks this domain and posts action 2 to
     * the main thread, while a failure advances the index and queues the next probe.
     */
    public static void pingSiteDomain(MainActivity activity, String url) {
        if (request(url) != null) {
            activity.mainHandler.post(new ActivityActionRunnable(activity, url, 2));
        } else {
            activity.currentSiteIndex++;
            startSiteDomainCheckDirect(activity);
        }
    }

    public static void loadUrlWithAuth(MainActivity activity, String url) {
        // 16 random bytes become 22 URL-safe Base64 characters without padding (128 bits need 22
        // six-bit digits), so the value has no '+', '/' or '=' to escape in a query or cookie.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        activity.currentSafeBase64IV = Base64.encodeToString(iv, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        // The client is replaced before loading, so its callbacks and its timeout refer to this
        // URL.
        activity.webView.setWebViewClient(new PageClient(activity, url));
        activity.webView.loadUrl(url, Collections.singletonMap("Authorization", activity.currentSafeBase64IV));
    }

    public static void invokeFetchLatestDomains(MainActivity activity) {
        // Starts as the current list, so a missing or unparsable answer leaves the domains as they
        // are.
        List<String> latest = activity.siteDomains;
        try {
            JSONArray array = new JSONArray(fetchCenterDomainResponse(activity, "domains"));
            latest = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                latest.add(array.getString(i));
            }
        } catch (Exception noAnswer) {
        }
        // List.equals compares elements in order, so the same domains in another order count as a
        // change and lead to step 3.
        if (latest.equals(activity.siteDomains)) {
            activity.mainHandler.post(new ActivityStepRunnable(activity, 2));
        } else {
            activity.siteDomains = latest;
            activity.mainHandler.post(new ActivityStepRunnable(activity, 3));
        }
    }

    public static String fetchCenterDomainResponse(MainActivity activity, String path) {
        // The path is appended as is, so the center_domain resource must end with any needed
        // slash; failures give null.
        return request(activity.getString(R.string.center_domain) + path);
    }

    public static void reportDomainFailureNow(MainActivity activity, String domain) {
        // Percent-encoding keeps the domain's ':' and '/' inside the query value.
        activity.executor.execute(new ActivityActionRunnable(activity, "report?status=1&domain=" + Uri.encode(domain), 0));
    }

    public static void showNoRouteToast(MainActivity activity) {
        Toast.makeText(activity, R.string.no_route, Toast.LENGTH_LONG).show();
    }

    public static void handleFileChooserResult(MainActivity activity, ActivityResult result) {
        if (activity.filePathCallback != null) {
            // A cancelled pick, or OK without an intent or data, gives null, telling the page
            // nothing was chosen.
            Uri picked = result.getResultCode() == RESULT_OK && result.getData() != null ? result.getData().getData() : null;
            activity.filePathCallback.onReceiveValue(picked != null ? new Uri[] {picked} : null);
            activity.filePathCallback = null;
        }
    }

    public static WindowInsetsCompat applyWindowInsets(MainActivity activity, View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Insets 1, 2, 3, 4 give padding left 1, top 2, right 3, bottom 4; the insets are returned
        // unconsumed.
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }

    /** 無回應或狀態碼 >= 400 時為 null */
    private static String request(String url) {
        try {
            // Can block about five seconds to connect and five more per read, so callers use the
            // executor.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Lines are joined with "\n", dropping a trailing newline: a body of "true\n" comes
            // back as "true".
            return connection.getResponseCode() >= 400 ? null
                    : new BufferedReader(new InputStreamReader(connection.getInputStream())).lines().collect(Collectors.joining("\n"));
        } catch (Exception e) {
            return null;
        }
    }
}
