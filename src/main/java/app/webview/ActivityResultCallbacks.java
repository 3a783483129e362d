package app.webview;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import viewcompat.WindowInsetsListener;
import viewcompat.WindowInsetsWrapper;

import net.sfx.app.mrc.MainActivity;

/**
 * 轉交給 MainActivity 的兩種回呼：
 * <ul>
 *   <li>處理檔案選擇結果</li>
 *   <li>處理視窗外距</li>
 * </ul>
 */
public final class ActivityResultCallbacks implements ActivityResultCallback, WindowInsetsListener {

    public final MainActivity activity;

    public ActivityResultCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object result) {
        MainActivity.handleFileChooserResult(activity, (ActivityResult) result);
    }

    @Override
    public WindowInsetsWrapper onApplyInsets(View view, WindowInsetsWrapper insets) {
        return MainActivity.applyWindowInsets(activity, view, insets);
    }
}
