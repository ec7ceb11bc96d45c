// Stand-in for Play services' TurnBasedMatchConfig, under the name the gms files call.
package com.google.android.gms.games.multiplayer.turnbased;

public abstract class d {
}
