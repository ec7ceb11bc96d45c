// Stand-in for Play services' ProfileSettingsEntity (games.internal.player.ProfileSettingsEntity):
// profile settings read from a DataHolder, whose status code is the result's status.
package com.google.android.gms.games.internal.player;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

public final class ProfileSettingsEntity implements com.google.android.gms.games.n.b {
    private final Status status;

    public ProfileSettingsEntity(DataHolder dataHolder) {
        status = new Status(dataHolder.getStatusCode());
    }

    @Override
    public Status a() {
        return status;
    }
}
