// Stand-in for Play services' VideoInfo (cast.VideoInfo): the size and frame rate of a video,
// parcelled by the tree's VideoInfoCreator.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.util.Arrays;
import java.util.List;

public class VideoInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<VideoInfo> CREATOR = new VideoInfoCreator();
    private final int versionCode;
    private final int width;
    private final int height;
    private final int frameRate;

    public VideoInfo(int versionCode, int width, int height, int frameRate) {
        this.versionCode = versionCode;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    public int a() {
        return versionCode;
    }

    public int b() {
        return width;
    }

    public int c() {
        return height;
    }

    public int d() {
        return frameRate;
    }

    private List<Object> values() {
        return Arrays.<Object>asList(versionCode, width, height, frameRate);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VideoInfo && values().equals(((VideoInfo) o).values());
    }

    @Override
    public int hashCode() {
        return values().hashCode();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        VideoInfoCreator.writeVideoInfo(this, parcel, flags);
    }
}
