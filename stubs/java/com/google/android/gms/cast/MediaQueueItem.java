// Stand-in for Play services' MediaQueueItem (cast.MediaQueueItem), the item of the media queue: a SafeParcelable that only
// MediaStatus carries, so it writes an empty object and reads one back.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class MediaQueueItem extends AbstractSafeParcelable {
    public static final Parcelable.Creator<MediaQueueItem> CREATOR = new Parcelable.Creator<MediaQueueItem>() {
        @Override
        public MediaQueueItem createFromParcel(Parcel parcel) {
            // Skips to the end of the object, so every field inside it is dropped; Play services'
            // MediaQueueItem reads its fields back.
            parcel.setDataPosition(SafeParcelReader.validateObjectHeader(parcel));
            return new MediaQueueItem();
        }

        @Override
        public MediaQueueItem[] newArray(int size) {
            return new MediaQueueItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }
}
