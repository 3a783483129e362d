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
    public final boolean onCreateWindow(WebView webView, boolean z, boolean z2, Message message) {
        String extra = webView.getHitTestResult().getExtra();
        MainActivity context = activity;
        if (extra != null) {
            try {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(extra)));
            } catch (ActivityNotFoundException unused) {
            }
            return false;
        }
        WebView webView2 = new WebView(context);
        webView2.setWebViewClient(new ExternalLinkClient(this));
        ((WebView.WebViewTransport) message.obj).setWebView(webView2);
        message.sendToTarget();
        return true;
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        MainActivity mainActivity = activity;
        if (MainActivity.getFilePathCallback(mainActivity) != null) {
            MainActivity.getFilePathCallback(mainActivity).onReceiveValue(null);
        }
        MainActivity.setFilePathCallback(mainActivity, valueCallback);
        Intent createIntent = fileChooserParams.createIntent();
        try {
            MainActivity.getFileChooserLauncher(mainActivity).launch(createIntent);
            return true;
        } catch (ActivityNotFoundException unused) {
            MainActivity.setFilePathCallback(mainActivity, null);
            Toast.makeText(mainActivity, "File Selector Not Exists", 0).show();
            return false;
        }
    }
}
