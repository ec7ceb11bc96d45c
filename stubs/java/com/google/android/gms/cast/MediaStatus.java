// Stand-in for Play services' MediaStatus (cast.MediaStatus): the state of a Cast media session,
// parcelled by the tree's MediaStatusCreator.
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.util.ArrayList;
import java.util.List;

public class MediaStatus extends AbstractSafeParcelable {
    public static final Parcelable.Creator<MediaStatus> CREATOR = new MediaStatusCreator();
    private final int versionCode;
    private final MediaInfo mediaInfo;
    private final long streamPosition;
    private final int playerState;
    private final double playbackRate;
    private final int idleReason;
    private final int currentItemId;
    private final long mediaSessionId;
    long u;
    private final double volume;
    private final boolean isMute;
    private final long[] activeTrackIds;
    private final int repeatMode;
    private final int currentItemIndex;
    String v;
    int w;
    List<MediaQueueItem> x;
    private final boolean shouldContinue;
    private final AdBreakStatus breakStatus;
    private final VideoInfo videoInfo;

    public MediaStatus(int versionCode, MediaInfo mediaInfo, long streamPosition, int playerState,
            double playbackRate, int idleReason, int currentItemId, long mediaSessionId, long updateTimestamp,
            double volume, boolean isMute, long[] activeTrackIds, int repeatMode, int currentItemIndex,
            String customData, int loadingItemId, ArrayList<MediaQueueItem> items, boolean shouldContinue,
            AdBreakStatus breakStatus, VideoInfo videoInfo) {
        this.versionCode = versionCode;
        this.mediaInfo = mediaInfo;
        this.streamPosition = streamPosition;
        this.playerState = playerState;
        this.playbackRate = playbackRate;
        this.idleReason = idleReason;
        this.currentItemId = currentItemId;
        this.mediaSessionId = mediaSessionId;
        this.u = updateTimestamp;
        this.volume = volume;
        this.isMute = isMute;
        this.activeTrackIds = activeTrackIds;
        this.repeatMode = repeatMode;
        this.currentItemIndex = currentItemIndex;
        // Keeps the custom data text as given, whether or not it is valid JSON; Play services
        // parses it into a JSONObject here and drops it when the parse fails.
        this.v = customData;
        this.w = loadingItemId;
        this.x = items;
        this.shouldContinue = shouldContinue;
        this.breakStatus = breakStatus;
        this.videoInfo = videoInfo;
    }

    public int a() {
        return versionCode;
    }

    public MediaInfo f() {
        return mediaInfo;
    }

    public long b() {
        return streamPosition;
    }

    public int l() {
        return playerState;
    }

    public double e() {
        return playbackRate;
    }

    public int c() {
        return idleReason;
    }

    public int d() {
        return currentItemId;
    }

    public long g() {
        return mediaSessionId;
    }

    public double h() {
        return volume;
    }

    public boolean i() {
        return isMute;
    }

    public long[] j() {
        return activeTrackIds;
    }

    public int m() {
        return repeatMode;
    }

    public int n() {
        return currentItemIndex;
    }

    public boolean r() {
        return shouldContinue;
    }

    public AdBreakStatus s() {
        return breakStatus;
    }

    public VideoInfo t() {
        return videoInfo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        MediaStatusCreator.writeMediaStatus(this, parcel, flags);
    }
}
