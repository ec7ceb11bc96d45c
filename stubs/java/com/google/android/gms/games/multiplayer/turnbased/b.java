// Stand-in for Play services' OnTurnBasedMatchUpdateReceivedListener, under the name the gms files
// call.
package com.google.android.gms.games.multiplayer.turnbased;

public interface b {
}
