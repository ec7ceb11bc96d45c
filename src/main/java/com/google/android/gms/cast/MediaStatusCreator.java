/*
 * Converts MediaStatus objects to and from the SafeParcel format of a Parcel. Each value is stored
 * under a numeric field id from 1 to 20, inside an object header that records where the object
 * ends. writeMediaStatus emits the fields in id order. createFromParcel walks the fields in
 * whatever order they appear, matches them by id and builds a MediaStatus from the collected
 * values. The two methods must agree on which id carries which value and type, because the reader
 * goes by the id alone.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

public class MediaStatusCreator implements Parcelable.Creator<MediaStatus> {

    /**
     * flags is passed through only to the nested parcelables at ids 2, 19 and 20.
     */
    static void writeMediaStatus(MediaStatus mediaStatus, Parcel parcel, int flags) {
        // headerStart marks where the header begins, so finishObjectHeader can fill in the
        // object's length once every field is written.
        int headerStart
                = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, mediaStatus.a());
        // With the last argument false, a null value writes no field at all, so the reader keeps
        // its null default for that id. The same holds for the array, string and list fields
        // below.
        SafeParcelWriter.writeParcelable(parcel, 2, mediaStatus.f(), flags, false);
        SafeParcelWriter.writeLong(parcel, 3, mediaStatus.b());
        SafeParcelWriter.writeInt(parcel, 4, mediaStatus.l());
        SafeParcelWriter.writeDouble(parcel, 5, mediaStatus.e());
        SafeParcelWriter.writeInt(parcel, 6, mediaStatus.c());
        SafeParcelWriter.writeInt(parcel, 7, mediaStatus.d());
        SafeParcelWriter.writeLong(parcel, 8, mediaStatus.g());
        SafeParcelWriter.writeLong(parcel, 9, mediaStatus.u);
        SafeParcelWriter.writeDouble(parcel, 10, mediaStatus.h());
        SafeParcelWriter.writeBoolean(parcel, 11, mediaStatus.i());
        SafeParcelWriter.writeLongArray(parcel, 12, mediaStatus.j(), false);
        SafeParcelWriter.writeInt(parcel, 13, mediaStatus.m());
        SafeParcelWriter.writeInt(parcel, 14, mediaStatus.n());
        SafeParcelWriter.writeString(parcel, 15, mediaStatus.v, false);
        SafeParcelWriter.writeInt(parcel, 16, mediaStatus.w);
        SafeParcelWriter.writeTypedList(parcel, 17, mediaStatus.x, false);
        SafeParcelWriter.writeBoolean(parcel, 18, mediaStatus.r());
        SafeParcelWriter.writeParcelable(parcel, 19, mediaStatus.s(), flags, false);
        SafeParcelWriter.writeParcelable(parcel, 20, mediaStatus.t(), flags, false);
        // Must come last. Until it runs the header length is not set, and a reader would compute
        // the wrong end position.
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    @Override
    public MediaStatus createFromParcel(Parcel parcel) {
        // end is the parcel position just past this object, and the loop below must stop there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Each local starts at the value the status gets when its field is absent. For example, a
        // parcel without id 19 leaves breakStatus null.
        int versionCode = 0;
        MediaInfo mediaInfo = null;
        long streamPosition = 0;
        int playerState = 0;
        double playbackRate = 0.0;
        int idleReason = 0;
        int currentItemId = 0;
        long mediaSessionId = 0;
        long updateTimestamp = 0;
        double volume = 0.0;
        boolean isMute = false;
        long[] activeTrackIds = null;
        int repeatMode = 0;
        int currentItemIndex = 0;
        String customData = null;
        int loadingItemId = 0;
        ArrayList<MediaQueueItem> items = null;
        boolean shouldContinue = false;
        AdBreakStatus breakStatus = null;
        VideoInfo videoInfo = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Fields are matched by id, not by position, so their order in the parcel does not
            // matter. A repeated id simply overwrites the earlier value.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    mediaInfo = SafeParcelReader.createParcelable(parcel, header, MediaInfo.CREATOR);
                    break;
                case 3:
                    streamPosition = SafeParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    playerState = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    playbackRate = SafeParcelReader.readDouble(parcel, header);
                    break;
                case 6:
                    idleReason = SafeParcelReader.readInt(parcel, header);
                    break;
                case 7:
                    currentItemId = SafeParcelReader.readInt(parcel, header);
                    break;
                case 8:
                    mediaSessionId = SafeParcelReader.readLong(parcel, header);
                    break;
                case 9:
                    updateTimestamp = SafeParcelReader.readLong(parcel, header);
                    break;
                case 10:
                    volume = SafeParcelReader.readDouble(parcel, header);
                    break;
                case 11:
                    isMute = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 12:
                    activeTrackIds = SafeParcelReader.createLongArray(parcel, header);
                    break;
                case 13:
                    repeatMode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 14:
                    currentItemIndex = SafeParcelReader.readInt(parcel, header);
                    break;
                case 15:
                    customData = SafeParcelReader.createString(parcel, header);
                    break;
                case 16:
                    loadingItemId = SafeParcelReader.readInt(parcel, header);
                    break;
                case 17:
                    items = SafeParcelReader.createTypedList(parcel, header, MediaQueueItem.CREATOR);
                    break;
                case 18:
                    shouldContinue = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 19:
                    breakStatus = SafeParcelReader.createParcelable(parcel, header, AdBreakStatus.CREATOR);
                    break;
                case 20:
                    videoInfo = SafeParcelReader.createParcelable(parcel, header, VideoInfo.CREATOR);
                    break;
                default:
                    // Ids this reader does not know are skipped by their recorded size, so a
                    // parcel carrying extra fields still decodes.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }

        }
        // If reading ran past end, a field size disagreed with the header. The parse then fails
        // instead of returning a status built from bytes of the next object.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end,
                    parcel);
        }
        // Arguments follow field ids 1 through 20 in order. A new field needs an entry here, in
        // the writer and in a new case above, all with the same id.
        return new MediaStatus(versionCode, mediaInfo, streamPosition, playerState,
                playbackRate, idleReason, currentItemId, mediaSessionId, updateTimestamp, volume,
                isMute, activeTrackIds, repeatMode, currentItemIndex, customData, loadingItemId,
                items, shouldContinue, breakStatus, videoInfo);
    }

    @Override
    public MediaStatus[] newArray(int size) {
        return new MediaStatus[size];
    }
}
