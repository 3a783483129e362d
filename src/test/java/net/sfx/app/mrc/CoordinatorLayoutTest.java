/*
 * Builds CoordinatorLayoutParams from a Robolectric attribute set and drives a real MainActivity's
 * root layout, checking what params read from XML, how a behavior class name is resolved or
 * reported, and that anchors and child states survive pre-draw and a parcel round trip.
 */
package net.sfx.app.mrc;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.*;
import android.util.*;
import android.widget.CheckBox;
import android.view.ViewGroup;

import app.coordinator.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class CoordinatorLayoutTest {
    /**
     * Records the params it is attached to, so a test can check that creation and attachment reach
     * the same object.
     */
    public static class Probe extends CoordinatorBehavior {
        CoordinatorLayoutParams attachedTo;

        public Probe(Context context, AttributeSet attrs) { super(context, attrs); }
        @Override public void onAttachedToLayoutParams(CoordinatorLayoutParams params) { attachedTo = params; }
    }

    /**
     * Every attribute gets a fixed value, so the expected numbers below follow directly from this
     * builder.
     */
    static CoordinatorLayoutParams params(String behavior) {
        return new CoordinatorLayoutParams(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "1px").addAttribute(android.R.attr.layout_height, "1px")
                .addAttribute(android.R.attr.layout_gravity, "bottom").addAttribute(R.attr.layout_anchor, "@id/web_view")
                .addAttribute(R.attr.layout_anchorGravity, "5").addAttribute(R.attr.layout_behavior, behavior)
                .addAttribute(R.attr.layout_dodgeInsetEdges, "3").addAttribute(R.attr.layout_insetEdge, "48")
                .addAttribute(R.attr.layout_keyline, "2").build());
    }

    @Test
    public void childParamsComeFromXmlWithTheBehaviorByRelativeName() {
        // The leading dot is resolved against the app's package, giving this nested Probe class.
        CoordinatorLayoutParams params = params(".CoordinatorLayoutTest$Probe");
        // Gravity "bottom" reads back as 80 (Gravity.BOTTOM); the other integers come back as
        // written.
        assertArrayEquals(new int[] {80, R.id.web_view, 5, 3, 48, 2}, new int[] {params.gravity, params.anchorId,
                params.anchorGravity, params.dodgeInsetEdges, params.insetEdge, params.keyline});
        assertSame(params, ((Probe) params.behavior).attachedTo);
    }

    @Test
    public void behaviorThatCannotBeMadeFailsWithItsFullName() {
        // A name with no dot is prefixed with the widget package, and the failure names that full
        // class.
        assertEquals("Could not inflate Behavior subclass androidx.coordinatorlayout.widget.NoSuchBehavior",
                assertThrows(RuntimeException.class, () -> params("NoSuchBehavior")).getMessage());
    }

    @Test
    public void preDrawResolvesAnchorsAndChildStatesSurviveAParcel() {
        var activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup root = MainActivity.getRootLayout(activity);
        // The cast holds because the layout inflates its children through generateLayoutParams.
        var splash = (CoordinatorLayoutParams) MainActivity.getSplashImageView(activity).getLayoutParams();
        splash.anchorId = R.id.web_view;
        // Pre-draw is fired by hand; the assertion shows it filled anchorView from anchorId.
        root.getViewTreeObserver().dispatchOnPreDraw();
        assertSame(MainActivity.getWebView(activity), splash.anchorView);

        var box = new CheckBox(activity);
        box.setId(7);
        box.setChecked(true);
        // Id 7 keys the box's state inside the layout's SavedState.
        root.addView(box, new CoordinatorLayoutParams());
        SparseArray<Parcelable> container = new SparseArray<>();
        root.saveHierarchyState(container);
        var parcel = Parcel.obtain();
        // Only the layout's entry is parceled, since it holds its children's states; the final
        // size check of 1 confirms no other id was saved.
        parcel.writeParcelable(container.get(R.id.root_layout), 0);
        parcel.setDataPosition(0);
        container.put(R.id.root_layout, parcel.readParcelable(getClass().getClassLoader()));
        // Unchecking first shows that the restore, not the old value, makes the box checked again.
        box.setChecked(false);
        root.restoreHierarchyState(container);
        assertTrue(box.isChecked() && container.size() == 1);
    }
}
