/*
 * Rebuilds SavedState objects from a parcel for Android's Parcelable machinery; the constructor's
 * index is ignored, so every instance creates SavedState.
 */
package creators;

import android.os.Parcel;
import android.os.Parcelable;

import app.coordinator.SavedState;

/** 8: SavedState */
public final class IndexedCreator implements Parcelable.ClassLoaderCreator {

    public IndexedCreator(int index) {
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        return new SavedState(source, loader);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        // Without a class loader, null is passed on to SavedState.
        return new SavedState(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        return new SavedState[size];
    }
}
