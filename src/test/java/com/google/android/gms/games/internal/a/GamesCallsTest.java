package com.google.android.gms.games.internal.a;


import com.google.android.gms.common.api.g;
import com.google.android.gms.games.internal.GamesClientImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Games calls handed to a client connected to a signed-out Games service: each runs against it and
 * comes back with its own failure result, carrying SIGN_IN_REQUIRED (4).
 */
@RunWith(RobolectricTestRunner.class)
public class GamesCallsTest {
    /**
     * JUnit builds a new test instance for each method, so every test gets a fresh client.
     */
    private final g client = new g(new GamesClientImpl());

    @Test
    public void notificationCallRunsThroughItsClientHook() {
        com.google.android.gms.games.g.b result = (com.google.android.gms.games.g.b) client.a(new h.Call1()).await();
        assertEquals(4, result.a().h());
    }

    @Test
    public void playerCallsFailWithTheirOwnResults() {
        com.google.android.gms.games.n.a players = new i().a(client, "p").await();
        assertEquals(4, players.a().h());
        // This failure still brings a non-null value, unlike the stats call below, which brings
        // null.
        assertNotNull(players.c());
        // The profile settings failure is built from the status code alone.
        com.google.android.gms.games.n.b settings = (com.google.android.gms.games.n.b) client.a(new i.Call19()).await();
        assertEquals(4, settings.a().h());
    }

    @Test
    public void statsCallFailsWithoutStats() {
        com.google.android.gms.games.stats.c.a stats = new o().a(client, true).await();
        assertEquals(4, stats.a().h());
        assertNull(stats.c());
    }

    @Test
    public void cancelMatchFailureKeepsTheMatchId() {
        com.google.android.gms.games.multiplayer.turnbased.g.a cancel = new p().g(client, "m9").await();
        assertEquals(4, cancel.a().h());
        // The id passed to the call comes back unchanged in the failure.
        assertEquals("m9", cancel.b());
    }
}
