package viewcompat;

import android.view.View;

public interface WindowInsetsListener {
    WindowInsetsWrapper onApplyInsets(View view, WindowInsetsWrapper insets);
}
