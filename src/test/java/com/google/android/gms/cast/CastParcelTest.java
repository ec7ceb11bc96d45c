/*
 * Checks the cast value types' Parcelable creators against real parcels. roundTrip writes a value,
 * rewinds, reads it back through the matching creator and requires the read to stop exactly at the
 * end of the data; the first two tests compare what comes back with what went in. The last two
 * tests build parcels by hand with SafeParcelWriter to see how VideoInfo's creator handles a field
 * id it does not know and a length that cuts into a field.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The cast creators MediaStatusCreator, MediaTrackCreator, TextTrackStyleCreator, VideoInfoCreator
 * and JoinOptions': what is written to a Parcel reads back equal.
 */
@RunWith(RobolectricTestRunner.class)
public class CastParcelTest {
    /**
     * The dataSize against dataPosition check fails a creator that leaves trailing bytes unread,
     * even when equals would pass.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is reset to 0 before reading.
        parcel.setDataPosition(0);
        T back = creator.createFromParcel(parcel);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return back;
    }

    @Test
    public void valuesSurviveARoundTrip() {
        VideoInfo video = new VideoInfo(1, 1280, 720, 30);
        assertEquals(video, roundTrip(video, VideoInfo.CREATOR));
        // Several arguments are hex ints with the high bit set, which are negative in Java, so
        // this round trip also covers negative int fields.
        TextTrackStyle style = new TextTrackStyle(1, 1.5f, 0xFFFFFFFF, 0x80000000, 1, 0xFF000000, 2, 0x40FFFFFF,
                8, "serif", 3, 2, "{\"k\":1}");
        assertEquals(style, roundTrip(style, TextTrackStyle.CREATOR));
        // A null string is left out of the parcel and reads back null.
        MediaTrack track = new MediaTrack(1, 7L, 1, "sub.vtt", "text/vtt", "English", null, 2, "{}");
        assertEquals(track, roundTrip(track, MediaTrack.CREATOR));
        // getVersionCode must return 1, the first constructor value, and toString renders the
        // second value, 2, as INVISIBLE.
        JoinOptions options = roundTrip(new JoinOptions(1, 2), JoinOptions.CREATOR);
        assertEquals(new JoinOptions(1, 2), options);
        assertEquals(1, options.getVersionCode());
        assertEquals("joinOptions(connectionType=INVISIBLE)", options.toString());
    }

    @Test
    public void mediaStatusCarriesItsNestedValues() {
        VideoInfo video = new VideoInfo(1, 640, 480, 25);
        ArrayList<MediaQueueItem> items = new ArrayList<>(Arrays.asList(new MediaQueueItem(), new MediaQueueItem()));
        // The nested MediaInfo, the two-item queue list, the long array and the VideoInfo each
        // pass through their own nested reads, and the one null argument has to come back null.
        MediaStatus status = roundTrip(new MediaStatus(1, new MediaInfo(), 1500L, 2, 1.0, 0, 3, 99L, 1234L, 0.5,
                true, new long[]{4, 5}, 1, 0, "{}", 6, items, false, null, video), MediaStatus.CREATOR);
        assertNotNull(status.f());
        assertEquals(1500L, status.b());
        assertEquals(1234L, status.u);
        assertEquals(0.5, status.h(), 0);
        assertTrue(status.i());
        assertArrayEquals(new long[]{4, 5}, status.j());
        assertEquals("{}", status.v);
        assertEquals(2, status.x.size());
        assertNull(status.s());
        assertEquals(video, status.t());
    }

    @Test
    public void unknownFieldIsSkipped() {
        Parcel parcel = Parcel.obtain();
        // beginObjectHeader returns the header's start position, which finishObjectHeader needs in
        // order to patch in the final length once all fields are written.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, 1);
        // Field id 42 matches no VideoInfo field, so the reader has to skip it by its length and
        // go on to field 3.
        SafeParcelWriter.writeString(parcel, 42, "from a newer writer", false);
        SafeParcelWriter.writeInt(parcel, 3, 720);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        // Fields 1 and 3 land in the first and third constructor values; the two fields that were
        // never written read back as 0.
        assertEquals(new VideoInfo(1, 0, 720, 0), VideoInfo.CREATOR.createFromParcel(parcel));
    }

    @Test(expected = SafeParcelReader.ParseException.class)
    public void fieldRunningPastTheObjectFails() {
        Parcel parcel = Parcel.obtain();
        new VideoInfo(1, 2, 3, 4).writeToParcel(parcel, 0);
        // The object now claims 6 bytes, which ends inside its first field.
        parcel.setDataPosition(4);
        parcel.writeInt(6);
        parcel.setDataPosition(0);
        // The creator must throw ParseException rather than read a field across the end of the
        // object.
        VideoInfo.CREATOR.createFromParcel(parcel);
    }
}
