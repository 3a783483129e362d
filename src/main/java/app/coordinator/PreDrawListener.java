/*
 * Registered as a view-tree pre-draw listener, it calls onChildViewsChanged(0) on its coordinator
 * layout before each frame.
 */
package app.coordinator;

import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/** 在繪製前通知 CoordinatorLayout 處理子視圖變更 */
public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final CoordinatorLayout coordinatorLayout;

    public PreDrawListener(final CoordinatorLayout coordinatorLayout) {
        this.coordinatorLayout = coordinatorLayout;
    }

    @Override
    public final boolean onPreDraw() {
        coordinatorLayout.onChildViewsChanged(0);
        // Returning true lets the pending frame draw rather than cancelling it.
        return true;
    }
}
