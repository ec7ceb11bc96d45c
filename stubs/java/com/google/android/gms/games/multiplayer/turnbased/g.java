// Stand-in for Play services' TurnBasedMultiplayer (games.multiplayer.turnbased), under the name
// the gms files call, with its result types. Its nested b and d hide the listener and config
// types of this package, so those are written in full.
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;

import com.google.android.gms.common.api.i;
import com.google.android.gms.games.multiplayer.ParticipantResult;

import java.util.List;

public interface g {
    Intent a(com.google.android.gms.common.api.g client);

    Intent a(com.google.android.gms.common.api.g client, int minPlayers, int maxPlayers);

    Intent a(com.google.android.gms.common.api.g client, int minPlayers, int maxPlayers, boolean autoMatch);

    i<e> a(com.google.android.gms.common.api.g client, int matchType, int[] statuses);

    i<e> a(com.google.android.gms.common.api.g client, int[] statuses);

    i<b> a(com.google.android.gms.common.api.g client,
            com.google.android.gms.games.multiplayer.turnbased.d config);

    i<b> a(com.google.android.gms.common.api.g client, String matchId);

    i<c> a(com.google.android.gms.common.api.g client, String matchId, String invitationId);

    i<f> a(com.google.android.gms.common.api.g client, String matchId, byte[] data, String pendingParticipantId);

    i<f> a(com.google.android.gms.common.api.g client, String matchId, byte[] data, String pendingParticipantId,
            List<ParticipantResult> results);

    i<f> a(com.google.android.gms.common.api.g client, String matchId, byte[] data, String pendingParticipantId,
            ParticipantResult... results);

    i<f> a(com.google.android.gms.common.api.g client, String matchId, byte[] data, List<ParticipantResult> results);

    i<f> a(com.google.android.gms.common.api.g client, String matchId, byte[] data, ParticipantResult... results);

    void a(com.google.android.gms.common.api.g client,
            com.google.android.gms.games.multiplayer.turnbased.b listener);

    i<b> b(com.google.android.gms.common.api.g client, String matchId);

    void b(com.google.android.gms.common.api.g client);

    int c(com.google.android.gms.common.api.g client);

    void c(com.google.android.gms.common.api.g client, String matchId);

    void d(com.google.android.gms.common.api.g client, String matchId);

    i<f> e(com.google.android.gms.common.api.g client, String matchId);

    i<c> f(com.google.android.gms.common.api.g client, String matchId);

    i<a> g(com.google.android.gms.common.api.g client, String matchId);

    void h(com.google.android.gms.common.api.g client, String matchId);

    i<d> i(com.google.android.gms.common.api.g client, String matchId);

    /** CancelMatchResult */
    interface a extends com.google.android.gms.common.api.m {
        String b();
    }

    /** InitiateMatchResult */
    interface b extends com.google.android.gms.common.api.m {
        TurnBasedMatch c();
    }

    /** LeaveMatchResult */
    interface c extends com.google.android.gms.common.api.m {
        TurnBasedMatch c();
    }

    /** LoadMatchResult */
    interface d extends com.google.android.gms.common.api.m {
        TurnBasedMatch c();
    }

    /** LoadMatchesResult */
    interface e extends com.google.android.gms.common.api.m {
        void b();

        com.google.android.gms.games.multiplayer.turnbased.a c();
    }

    /** UpdateMatchResult */
    interface f extends com.google.android.gms.common.api.m {
        TurnBasedMatch c();
    }
}
