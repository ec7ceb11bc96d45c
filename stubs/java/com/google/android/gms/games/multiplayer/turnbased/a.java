// Stand-in for Play services' LoadMatchesResponse (games.multiplayer.turnbased), under the name the
// gms files call: the matches of a load, bundled.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

public final class a {
    private final Bundle matchData;

    public a(Bundle matchData) {
        this.matchData = matchData;
    }
}
