/*
 * Converts VideoInfo objects to and from a SafeParcel-encoded Parcel with four int fields at ids 1
 * to 4. writeVideoInfo writes them in id order inside an object header, and createFromParcel reads
 * them back by id and builds a VideoInfo.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class VideoInfoCreator implements Parcelable.Creator<VideoInfo> {

    /**
     * flags goes unused because all four fields are ints.
     */
    static void writeVideoInfo(VideoInfo videoInfo, Parcel parcel, int flags) {
        int headerStart
                = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, videoInfo.a());
        SafeParcelWriter.writeInt(parcel, 2, videoInfo.b());
        SafeParcelWriter.writeInt(parcel, 3, videoInfo.c());
        SafeParcelWriter.writeInt(parcel, 4, videoInfo.d());
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    @Override
    public VideoInfo createFromParcel(Parcel parcel) {
        // Fields absent before end keep 0. A parcel with only ids 1 and 2, for example, gives
        // height and frameRate of 0.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        int width = 0;
        int height = 0;
        int frameRate = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    width = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    height = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    frameRate = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by size, which keeps longer parcels readable.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // A position past end means a field overran the object, and the read fails.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        // The order is versionCode, width, height, frameRate, the same as ids 1 to 4.
        return new VideoInfo(versionCode, width, height, frameRate);

    }

    @Override
    public VideoInfo[] newArray(int size) {
        return new VideoInfo[size];
    }
}
