/*
 * Abstract hook: subclasses are built from a context and attributes, then told which layout params
 * they were attached to.
 */
package app.coordinator;

import android.content.Context;
import android.util.AttributeSet;

public abstract class CoordinatorBehavior {
    public CoordinatorBehavior(final Context context, final AttributeSet attrs) {
    }

    public void onAttachedToLayoutParams(final CoordinatorLayoutParams params) {
    }
}
