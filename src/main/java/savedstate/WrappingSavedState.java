package savedstate;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

/** 保存並寫出 super state */
public abstract class WrappingSavedState extends AbsSavedState {
    protected WrappingSavedState(final Parcelable superState) {
        super(superState);
    }

    protected WrappingSavedState(final Parcel source, final ClassLoader loader) {
        super(source, loader);
    }
}
