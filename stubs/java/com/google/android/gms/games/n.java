// Stand-in for Play services' Players (games.Players), under the name the gms files call, with its
// result types.
package com.google.android.gms.games;

import android.content.Intent;

public interface n {
    Intent a(com.google.android.gms.common.api.g client, Player player);

    com.google.android.gms.common.api.i<a> a(com.google.android.gms.common.api.g client, String playerId);

    com.google.android.gms.common.api.i<a> a(com.google.android.gms.common.api.g client, String playerId,
            boolean forceReload);

    com.google.android.gms.common.api.i<a> a(com.google.android.gms.common.api.g client, int pageSize);

    com.google.android.gms.common.api.i<a> a(com.google.android.gms.common.api.g client, int pageSize,
            boolean forceReload);

    com.google.android.gms.common.api.i<a> a(com.google.android.gms.common.api.g client, boolean forceReload);

    String a(com.google.android.gms.common.api.g client);

    com.google.android.gms.common.api.i<a> b(com.google.android.gms.common.api.g client, int pageSize);

    com.google.android.gms.common.api.i<a> b(com.google.android.gms.common.api.g client, int pageSize,
            boolean forceReload);

    Player b(com.google.android.gms.common.api.g client);

    Intent c(com.google.android.gms.common.api.g client);

    /** LoadPlayersResult */
    interface a extends com.google.android.gms.common.api.m {
        void b();

        j c();
    }

    /** LoadProfileSettingsResult */
    interface b extends com.google.android.gms.common.api.m {
    }

    interface c extends com.google.android.gms.common.api.m {
        void b();
    }

    interface d extends com.google.android.gms.common.api.m {
    }

    interface f extends com.google.android.gms.common.api.m {
    }

    interface g extends com.google.android.gms.common.api.m {
    }
}
