/*
 * Converts TextTrackStyle objects to and from a SafeParcel-encoded Parcel using thirteen field
 * ids. writeTextTrackStyle writes each value in id order between beginObjectHeader and
 * finishObjectHeader. readTextTrackStyle, reached through createFromParcel, scans fields until the
 * object's end, matches each by id into a local, and passes the locals to the TextTrackStyle
 * constructor. Id 2 is the only float and ids 10 and 13 the only strings, so each case must read
 * with the type its writer used.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class TextTrackStyleCreator implements Parcelable.Creator<TextTrackStyle> {

    /**
     * flags is not used by any write here, since every field is a primitive or a string.
     */
    static void writeTextTrackStyle(TextTrackStyle style, Parcel parcel, int flags) {
        // The start position lets finishObjectHeader go back and store the total length after the
        // thirteen fields.
        int headerStart
                = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, style.a());
        SafeParcelWriter.writeFloat(parcel, 2, style.b());
        SafeParcelWriter.writeInt(parcel, 3, style.c());
        SafeParcelWriter.writeInt(parcel, 4, style.d());
        SafeParcelWriter.writeInt(parcel, 5, style.e());
        SafeParcelWriter.writeInt(parcel, 6, style.f());
        SafeParcelWriter.writeInt(parcel, 7, style.g());
        SafeParcelWriter.writeInt(parcel, 8, style.h());
        SafeParcelWriter.writeInt(parcel, 9, style.i());
        // false means a null string writes no field, and the reader then keeps its null default.
        SafeParcelWriter.writeString(parcel, 10, style.j(), false);
        SafeParcelWriter.writeInt(parcel, 11, style.k());
        SafeParcelWriter.writeInt(parcel, 12, style.l());
        SafeParcelWriter.writeString(parcel, 13, style.z, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    public TextTrackStyle readTextTrackStyle(Parcel parcel) {
        // end bounds the field loop, and reading stops once the position reaches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        // A field missing from the parcel leaves its local at this default. For example, a style
        // without id 2 gets fontScale 0.0.
        float fontScale = 0.0f;
        int foregroundColor = 0;
        int backgroundColor = 0;
        int edgeType = 0;
        int edgeColor = 0;
        int windowType = 0;
        int windowColor = 0;
        int windowRoundedCornerRadius = 0;
        String fontFamily = null;
        int fontStyle = 0;
        int fontGenericFamily = 0;
        String language = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Order in the parcel does not matter, because each value is placed by its id.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    fontScale = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 3:
                    foregroundColor = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    backgroundColor = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    edgeType = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    edgeColor = SafeParcelReader.readInt(parcel, header);
                    break;
                case 7:
                    windowType = SafeParcelReader.readInt(parcel, header);
                    break;
                case 8:
                    windowColor = SafeParcelReader.readInt(parcel, header);
                    break;
                case 9:
                    windowRoundedCornerRadius = SafeParcelReader.readInt(parcel, header);
                    break;
                case 10:
                    fontFamily = SafeParcelReader.createString(parcel, header);
                    break;
                case 11:
                    fontStyle = SafeParcelReader.readInt(parcel, header);
                    break;
                case 12:
                    fontGenericFamily = SafeParcelReader.readInt(parcel, header);
                    break;
                case 13:
                    language = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    // Skipping unknown ids keeps parcels from writers with extra fields readable.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }

        }
        // Overrunning end means a field's size was wrong, so decoding fails rather than returning
        // a partial style.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        // Argument order matches ids 1 to 13.
        return new TextTrackStyle(
                versionCode, fontScale, foregroundColor, backgroundColor, edgeType, edgeColor,
                windowType, windowColor, windowRoundedCornerRadius, fontFamily, fontStyle,
                fontGenericFamily, language);
    }

    @Override
    public TextTrackStyle[] newArray(int size) {
        return new TextTrackStyle[size];
    }

    @Override
    public TextTrackStyle createFromParcel(Parcel parcel) {
        return readTextTrackStyle(parcel);
    }
}
