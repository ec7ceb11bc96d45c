// Stand-in for Play services' PlayerBuffer (games.PlayerBuffer), under the name the gms files call.
package com.google.android.gms.games;

import com.google.android.gms.common.data.DataHolder;

public final class j {
    private final DataHolder dataHolder;

    public j(DataHolder dataHolder) {
        this.dataHolder = dataHolder;
    }
}
