/*
 * Holds per-child layout settings for a coordinator layout: margins plus gravity, anchor, keyline,
 * inset edges and an optional behavior object. The XML constructor reads the
 * CoordinatorLayout_Layout attributes, builds the behavior by reflection through parseBehavior,
 * recycles the typed array, and only then tells the behavior it is attached. The constructors that
 * take other params copy only what the superclass copies, so the added fields keep their defaults.
 * anchorView, dodgeView, the blocked-interaction flags and the dodge offsets are never written
 * here; they stay public so other code can update them.
 */
package app.coordinator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import net.sfx.app.mrc.R;

/**
 * CoordinatorLayout 子視圖的 LayoutParams
 * 在 MarginLayoutParams 基礎上新增：gravity、錨點、鍵線、邊緣內距與行為（Behavior）等屬性
 */
public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
    /** 此子視圖的 gravity */
    public int gravity;
    /** 此子視圖應沿著哪條鍵線對齊（-1 表示無鍵線） */
    public int keyline = -1;
    /** 子視圖對齊錨點視圖的方向 */
    public int anchorGravity;
    /** 使用的錨點視圖 ID */
    public int anchorId = -1;
    /**
     * Edge value read from layout_dodgeInsetEdges; 0 when the attribute is absent.
     */
    public int dodgeInsetEdges;
    /**
     * Edge value read from layout_insetEdge; 0 when absent.
     */
    public int insetEdge;

    /** 實際使用的錨點視圖 */
    public View anchorView;
    /** 此子視圖避讓的目標視圖 */
    public View dodgeView;
    /** 類型 0 的觸控事件是否被阻擋 */
    public boolean blockedInteractionBelow;
    /** 類型 1 的觸控事件是否被阻擋 */
    public boolean blockedInteractionAfter;

    /**
     * Nothing in this class writes these offsets or insetsRect, so they start at 0 and an empty
     * rect.
     */
    public int dodgeTop;
    public int dodgeLeft;
    public final Rect insetsRect = new Rect();
    /** 子視圖的行為 */
    public CoordinatorBehavior behavior;
    /** XML 中是否設定了 behavior 屬性 */
    public boolean hasBehavior = false;

    /**
     * Default params are WRAP_CONTENT in both directions, with keyline and anchorId at -1 and no
     * behavior.
     */
    public CoordinatorLayoutParams() {
        super(WRAP_CONTENT, WRAP_CONTENT);
    }

    /**
     * Maps an event type to its flag: 0 reads blockedInteractionBelow and 1 reads
     * blockedInteractionAfter. Any other type counts as not blocked, so isBlockedInteraction(2)
     * returns false.
     */
    public final boolean isBlockedInteraction(final int type) {
        switch (type) {
            case 0:
                return blockedInteractionBelow;
            case 1:
                return blockedInteractionAfter;
        }
        return false;
    }

    /**
     * 從 XML 中讀取屬性並初始化 CoordinatorLayoutParams。
     */
    public CoordinatorLayoutParams(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The typed array must be recycled; that happens once every attribute below has been read.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoordinatorLayout_Layout);
        gravity = typedArray.getInteger(R.styleable.CoordinatorLayout_Layout_android_layout_gravity, 0);
        // Without layout_anchor, anchorId becomes View.NO_ID, which is -1 and so matches the field
        // default.
        anchorId = typedArray.getResourceId(R.styleable.CoordinatorLayout_Layout_layout_anchor, View.NO_ID);
        anchorGravity = typedArray.getInteger(R.styleable.CoordinatorLayout_Layout_layout_anchorGravity, 0);
        keyline = typedArray.getInteger(R.styleable.CoordinatorLayout_Layout_layout_keyline, -1);
        insetEdge = typedArray.getInt(R.styleable.CoordinatorLayout_Layout_layout_insetEdge, 0);
        dodgeInsetEdges = typedArray.getInt(R.styleable.CoordinatorLayout_Layout_layout_dodgeInsetEdges, 0);
        // hasBehavior records that the attribute is present, not that a behavior was built: an
        // empty value leaves it true while parseBehavior returns null.
        hasBehavior = typedArray.hasValue(R.styleable.CoordinatorLayout_Layout_layout_behavior);
        if (hasBehavior) {
            final String className = typedArray.getString(R.styleable.CoordinatorLayout_Layout_layout_behavior);
            this.behavior = parseBehavior(context, attrs, className);
        }
        typedArray.recycle();

        // Attaching waits until every field above is set, so the behavior sees the final gravity,
        // anchor and inset values.
        if (behavior != null) {
            // 通知 Behavior 已附加至此 LayoutParams
            behavior.onAttachedToLayoutParams(this);
        }
    }

    /**
     * 依類別名稱建立 Behavior；相對名稱會補上應用程式或元件的套件名稱，建構子會快取於目前執行緒。
     */
    private static CoordinatorBehavior parseBehavior(final Context context, final AttributeSet attrs, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Example: ".MyBehavior" in an app package "com.example" becomes "com.example.MyBehavior".
        // A name with no dot at all gets WIDGET_PACKAGE_NAME and a dot in front. A name with a dot
        // elsewhere is used unchanged.
        if (name.startsWith(".")) {
            name = context.getPackageName() + name;
        } else if (name.indexOf('.') < 0) {
            final String packageName = CoordinatorLayout.WIDGET_PACKAGE_NAME;
            if (!TextUtils.isEmpty(packageName)) {
                name = packageName + "." + name;
            }
        }
        try {
            // The per-thread map keys constructors by resolved class name, so inflating the same
            // behavior again skips Class.forName. Each thread creates its map lazily on first use.
            final ThreadLocal constructorCache = CoordinatorLayout.sConstructors;
            Map constructors = (Map) constructorCache.get();
            if (constructors == null) {
                constructors = new HashMap<>();
                constructorCache.set(constructors);
            }
            Constructor constructor = (Constructor) constructors.get(name);
            if (constructor == null) {
                // Loads the class without initializing it and requires a public constructor
                // matching CONSTRUCTOR_PARAMS. newInstance below passes context and attrs to that
                // constructor.
                constructor = Class.forName(name, false, context.getClassLoader())
                        .getConstructor(CoordinatorLayout.CONSTRUCTOR_PARAMS);
                constructor.setAccessible(true);
                constructors.put(name, constructor);
            }
            return (CoordinatorBehavior) constructor.newInstance(context, attrs);
        } catch (Exception e) {
            throw new RuntimeException("Could not inflate Behavior subclass " + name, e);
        }
    }

    /**
     * These copy only superclass state: the first two keep sizes and margins, the last only width
     * and height. Gravity, anchor, keyline and behavior return to their defaults.
     */
    public CoordinatorLayoutParams(CoordinatorLayoutParams p) {
        super(p);
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams p) {
        super(p);
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams p) {
        super(p);
    }
}
