// Stand-in for Play services' ParticipantResult (games.multiplayer.ParticipantResult).
package com.google.android.gms.games.multiplayer;

public final class ParticipantResult {
}
