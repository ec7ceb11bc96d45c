// Stand-in for Play services' Player (games.Player).
package com.google.android.gms.games;

public interface Player {
}
