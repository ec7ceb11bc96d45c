// Stand-in for Play services' MediaTrack (cast.MediaTrack): one text, audio or video track of a
// media item, parcelled by the tree's MediaTrackCreator.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.util.Arrays;
import java.util.List;

public class MediaTrack extends AbstractSafeParcelable {
    public static final Parcelable.Creator<MediaTrack> CREATOR = new MediaTrackCreator();
    private final int versionCode;
    private final long id;
    private final int type;
    private final String contentId;
    private final String contentType;
    private final String name;
    private final String language;
    private final int subtype;
    /** The custom data, as JSON text. */
    String l;

    public MediaTrack(int versionCode, long id, int type, String contentId, String contentType, String name,
            String language, int subtype, String customData) {
        this.versionCode = versionCode;
        this.id = id;
        this.type = type;
        this.contentId = contentId;
        this.contentType = contentType;
        this.name = name;
        this.language = language;
        this.subtype = subtype;
        this.l = customData;
    }

    public int a() {
        return versionCode;
    }

    public long b() {
        return id;
    }

    public int c() {
        return type;
    }

    public String d() {
        return contentId;
    }

    public String e() {
        return contentType;
    }

    public String f() {
        return name;
    }

    public String g() {
        return language;
    }

    public int h() {
        return subtype;
    }

    private List<Object> values() {
        return Arrays.<Object>asList(versionCode, id, type, contentId, contentType, name, language, subtype, l);
    }

    /**
     * Compares l as raw text, where Play services compares the parsed JSON, so spacing or key
     * order alone makes tracks unequal here.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MediaTrack && values().equals(((MediaTrack) o).values());
    }

    @Override
    public int hashCode() {
        return values().hashCode();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        MediaTrackCreator.writeMediaTrack(this, parcel, flags);
    }
}
