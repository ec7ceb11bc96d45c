// Stand-in for Play services' Stats (games.stats.Stats), under the name the gms files call.
package com.google.android.gms.games.stats;

public interface c {
    /** loadPlayerStats */
    com.google.android.gms.common.api.i<a> a(com.google.android.gms.common.api.g client, boolean forceReload);

    /** LoadPlayerStatsResult */
    interface a extends com.google.android.gms.common.api.m {
        void b();

        PlayerStats c();
    }
}
