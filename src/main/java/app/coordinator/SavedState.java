/*
 * Carries the base view state plus a sparse map from child view ID to that child's saved
 * Parcelable through a parcel round trip. writeToParcel writes the count, then an int array of
 * IDs, then a parcelable array of states in matching order. The parcel constructor reads them back
 * in that same order.
 */
package app.coordinator;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.AbsSavedState;

import creators.IndexedCreator;

/** 可儲存之狀態，保存以 ID 為鍵的子視圖 Parcelable 狀態 */
public final class SavedState extends AbsSavedState {
    public SparseArray sparseStates;
    public static final Parcelable.Creator<SavedState> CREATOR = new IndexedCreator(8);

    public SavedState(final Parcel source, final ClassLoader loader) {
        super(source, loader);
        final int count = source.readInt();
        final int[] ids = new int[count];
        source.readIntArray(ids);
        final Parcelable[] states = source.readParcelableArray(loader);
        // append fits here because the IDs come back in the ascending order that keyAt produced
        // when writing.
        sparseStates = new SparseArray(count);
        for (int i = 0; i < count; i++) {
            sparseStates.append(ids[i], states[i]);
        }
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // A null map is written as count 0 with two empty arrays, and it reads back as an empty,
        // non-null map.
        final int size = sparseStates != null ? sparseStates.size() : 0;
        dest.writeInt(size);
        final int[] ids = new int[size];
        final Parcelable[] states = new Parcelable[size];
        for (int i = 0; i < size; i++) {
            ids[i] = sparseStates.keyAt(i);
            states[i] = (Parcelable) sparseStates.valueAt(i);
        }
        dest.writeIntArray(ids);
        dest.writeParcelableArray(states, flags);
    }

    /**
     * State built from a superState has sparseStates null until the caller sets it.
     */
    public SavedState(final Parcelable superState) {
        super(superState);
    }
}
