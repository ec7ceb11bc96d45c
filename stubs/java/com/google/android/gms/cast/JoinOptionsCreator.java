// Stand-in for the Play services creator of JoinOptions: field 1 is the version code, field 2 the
// connection type.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class JoinOptionsCreator implements Parcelable.Creator<JoinOptions> {

    static void write(JoinOptions options, Parcel parcel, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, options.getVersionCode());
        SafeParcelWriter.writeInt(parcel, 2, options.getConnectionType());
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    @Override
    public JoinOptions createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        int connectionType = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    connectionType = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new JoinOptions(versionCode, connectionType);
    }

    @Override
    public JoinOptions[] newArray(int size) {
        return new JoinOptions[size];
    }
}
