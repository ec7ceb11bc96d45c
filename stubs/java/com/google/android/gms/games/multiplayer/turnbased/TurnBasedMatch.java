// Stand-in for Play services' TurnBasedMatch (games.multiplayer.turnbased.TurnBasedMatch).
package com.google.android.gms.games.multiplayer.turnbased;

public interface TurnBasedMatch {
}
