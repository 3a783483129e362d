/*
 * Routes two framework callbacks to MainActivity static handlers, passing the stored activity:
 * activity results go to handleFileChooserResult and window-inset dispatch goes to
 * applyWindowInsets.
 */
package app.webview;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import net.sfx.app.mrc.MainActivity;

/**
 * 轉交給 MainActivity 的兩種回呼：
 * <ul>
 *   <li>處理檔案選擇結果</li>
 *   <li>處理視窗外距</li>
 * </ul>
 */
public final class ActivityResultCallbacks implements ActivityResultCallback<ActivityResult>, OnApplyWindowInsetsListener {

    public final MainActivity activity;

    public ActivityResultCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        MainActivity.handleFileChooserResult(activity, result);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The insets MainActivity returns are passed back unchanged, so that method decides
        // whether they are consumed or passed on to child views.
        return MainActivity.applyWindowInsets(activity, view, insets);
    }
}
