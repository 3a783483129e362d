/*
 * Stands in for androidx's CoordinatorLayout with gravity-only placement: anchors, keylines and
 * behaviors never affect measuring or layout here, unlike in androidx.
 */
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import app.coordinator.CoordinatorLayoutParams;
import app.coordinator.PreDrawListener;
import app.coordinator.SavedState;

/**
 * Stand-in for androidx's CoordinatorLayout: lays children out by gravity, resolves anchors before each draw and keeps
 * the children's states in SavedState.
 */
public class CoordinatorLayout extends ViewGroup {
    public static final String WIDGET_PACKAGE_NAME = CoordinatorLayout.class.getPackage().getName();
    public static final ThreadLocal sConstructors = new ThreadLocal();
    public static final Class<?>[] CONSTRUCTOR_PARAMS = {Context.class, AttributeSet.class};
    private final PreDrawListener preDrawListener = new PreDrawListener(this);

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onChildViewsChanged(int type) {
        for (int i = 0; i < getChildCount(); i++) {
            CoordinatorLayoutParams params = (CoordinatorLayoutParams) getChildAt(i).getLayoutParams();
            params.anchorView = params.anchorId == View.NO_ID ? null : findViewById(params.anchorId);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new CoordinatorLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            measureChildWithMargins(getChildAt(i), widthSpec, 0, heightSpec, 0);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Rect out = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CoordinatorLayoutParams p = (CoordinatorLayoutParams) child.getLayoutParams();
            Rect room = new Rect(getPaddingLeft() + p.leftMargin, getPaddingTop() + p.topMargin,
                    r - l - getPaddingRight() - p.rightMargin, b - t - getPaddingBottom() - p.bottomMargin);
            Gravity.apply(p.gravity, child.getMeasuredWidth(),
                    child.getMeasuredHeight(), room, out, getLayoutDirection());
            child.layout(out.left, out.top, out.right, out.bottom);
        }
    }

    /**
     * Unlike androidx, which lets children save their states through the usual dispatch and keeps
     * only behavior states in SavedState, this stub stops that dispatch and saves whole child
     * hierarchies inside its own state.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.sparseStates = new SparseArray();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).saveHierarchyState(state.sparseStates);
        }
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).restoreHierarchyState(saved.sparseStates);
        }
    }
}
