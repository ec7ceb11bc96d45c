/*
 * Converts MediaTrack objects to and from a SafeParcel-encoded Parcel using nine field ids.
 * writeMediaTrack writes them in id order inside an object header. readMediaTrack, which
 * createFromParcel calls, reads them back by id into locals before calling the MediaTrack
 * constructor. Writer and reader must use the same id and type for each value.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class MediaTrackCreator implements Parcelable.Creator<MediaTrack> {

    /**
     * The strings at ids 4 to 7 and 9 are passed with false, so a null string is left out and read
     * back as null.
     */
    static void writeMediaTrack(MediaTrack track, Parcel parcel, int flags) {
        int headerStart
                = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, track.a());
        SafeParcelWriter.writeLong(parcel, 2, track.b());
        SafeParcelWriter.writeInt(parcel, 3, track.c());
        SafeParcelWriter.writeString(parcel, 4, track.d(), false);
        SafeParcelWriter.writeString(parcel, 5, track.e(), false);
        SafeParcelWriter.writeString(parcel, 6, track.f(), false);
        SafeParcelWriter.writeString(parcel, 7, track.g(), false);
        SafeParcelWriter.writeInt(parcel, 8, track.h());
        SafeParcelWriter.writeString(parcel, 9, track.l, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    /**
     * Public, so callers can decode a track without going through CREATOR. It reads from the
     * parcel's current position and finishes exactly at this object's end or throws.
     */
    public MediaTrack readMediaTrack(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Locals are declared in no particular order. Missing fields keep these defaults of 0 and
        // null.
        int subtype = 0;
        String contentId = null;
        int type = 0;
        String contentType = null;
        String name = null;
        String language = null;
        long id = 0;
        int versionCode = 0;
        String cc = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    id = SafeParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    type = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    contentId = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    contentType = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    language = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    subtype = SafeParcelReader.readInt(parcel, header);
                    break;
                case 9:
                    cc = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so data with more fields than this reader knows
                    // still parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }

        }
        // A position past end means a field overran the object, so the parse fails.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        // The constructor takes values in field id order 1 to 9, not in the order the locals were
        // declared.
        return new MediaTrack(
                versionCode,
                id,
                type,
                contentId,
                contentType,
                name,
                language,
                subtype,
                cc);
    }

    @Override
    public MediaTrack[] newArray(int size) {
        return new MediaTrack[size];
    }

    @Override
    public MediaTrack createFromParcel(Parcel parcel) {
        return readMediaTrack(parcel);
    }
}
