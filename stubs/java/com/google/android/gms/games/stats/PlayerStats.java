// Stand-in for Play services' PlayerStats (games.stats.PlayerStats).
package com.google.android.gms.games.stats;

public interface PlayerStats {
}
