/*
 * Handles pages that open new windows or ask for files. onCreateWindow sends a known link target
 * to an external app. Otherwise it supplies a new WebView whose ExternalLinkClient sends every
 * navigation outside the app. onShowFileChooser keeps one pending callback on MainActivity: it
 * ends any older one with null, stores the new one, then launches the chooser intent.
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import net.sfx.app.mrc.MainActivity;

/**
 * WebChromeClient：處理新視窗（onCreateWindow）與檔案選擇（onShowFileChooser）
 */
public final class ChromeClient extends WebChromeClient {

    public final MainActivity activity;

    public ChromeClient(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
        // When the last hit test has a link target, no window is created and the target goes to
        // any app that handles ACTION_VIEW. If no such app exists, nothing happens.
        String extra = webView.getHitTestResult().getExtra();
        if (extra != null) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(extra)));
            } catch (ActivityNotFoundException unused) {
            }
            return false;
        }
        WebView newWebView = new WebView(activity);
        newWebView.setWebViewClient(new ExternalLinkClient(this));
        ((WebView.WebViewTransport) message.obj).setWebView(newWebView);
        message.sendToTarget();
        return true;
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Ends any earlier chooser request with null so that only the new callback stays pending.
        if (MainActivity.getFilePathCallback(activity) != null) {
            MainActivity.getFilePathCallback(activity).onReceiveValue(null);
        }
        MainActivity.setFilePathCallback(activity, valueCallback);
        Intent createIntent = fileChooserParams.createIntent();
        try {
            MainActivity.getFileChooserLauncher(activity).launch(createIntent);
            return true;
        } catch (ActivityNotFoundException unused) {
            // With no chooser activity, the stored callback is cleared and false is returned, so
            // this client does not hold the callback.
            MainActivity.setFilePathCallback(activity, null);
            Toast.makeText(activity, "File Selector Not Exists", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
