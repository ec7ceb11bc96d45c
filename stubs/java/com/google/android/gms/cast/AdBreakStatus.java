// Stand-in for Play services' AdBreakStatus (cast.AdBreakStatus), the state of an ad break: a SafeParcelable that only
// MediaStatus carries, so it writes an empty object and reads one back.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class AdBreakStatus extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AdBreakStatus> CREATOR = new Parcelable.Creator<AdBreakStatus>() {
        @Override
        public AdBreakStatus createFromParcel(Parcel parcel) {
            parcel.setDataPosition(SafeParcelReader.validateObjectHeader(parcel));
            return new AdBreakStatus();
        }

        @Override
        public AdBreakStatus[] newArray(int size) {
            return new AdBreakStatus[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes no fields; the real object carries the break's ids and times.
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }
}
