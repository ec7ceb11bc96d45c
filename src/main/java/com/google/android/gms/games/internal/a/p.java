/*
 * Implements the turn-based match interface on top of GamesClientImpl. Intent and count queries
 * call the client from the one-argument games.c.a(apiClient) directly. Listener and notification
 * methods use games.c.a(apiClient, false) and skip the call when that returns null. Match
 * operations build an anonymous subclass of one of six result bases (a to f) that forwards its
 * captured arguments to a client method, then submit it through apiClient.a or apiClient.b. Each
 * base maps a Status to a typed result holding that status plus a null match, an object built from
 * an empty Bundle, or the match id.
 */
package com.google.android.gms.games.internal.a;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import java.util.List;

public final class p implements com.google.android.gms.games.multiplayer.turnbased.g {

    /**
     * Result base used only by i(...); its result reports the status and a null match.
     */
    private static abstract class d extends com.google.android.gms.games.c.a {

        private d(com.google.android.gms.common.api.g apiClient)
        {
            super(apiClient);
        }

        /**
         * Each call wraps exactly the given status; c() yields null, so reading the match from
         * such a result gives null.
         */
        public com.google.android.gms.games.multiplayer.turnbased.g.d a(final Status status) {
            return new com.google.android.gms.games.multiplayer.turnbased.g.d() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public TurnBasedMatch c() {
                    return null;
                }
            };
        }

        /**
         * Bridges the base class's m-typed factory to the typed a(Status); the other five bases
         * repeat this bridge.
         */
        @Override
        public com.google.android.gms.common.api.m b(Status status)
        {
            return a(status);
        }
    }

    /**
     * Package-visible with a protected constructor, as Call5 below extends it.
     */
    static abstract class e extends com.google.android.gms.games.c.a {

        protected e(com.google.android.gms.common.api.g apiClient) {
            super(apiClient);
        }

        /**
         * Used by the statuses query and Call5; its c() builds a fresh object from an empty Bundle
         * on every call instead of returning null.
         */
        public com.google.android.gms.games.multiplayer.turnbased.g.e a(final Status status) {
            return new com.google.android.gms.games.multiplayer.turnbased.g.e() {

                @Override
                public Status a() {
                    return status;
                }

                // b() does nothing for this result.
                @Override
                public void b() {

                }

                @Override
                public com.google.android.gms.games.multiplayer.turnbased.a c() {
                    return new com.google.android.gms.games.multiplayer.turnbased.a(new Bundle());
                }
            };
        }

        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    /**
     * Result base for the update overloads that take data, and for e(apiClient, matchId) through
     * them; its match is null.
     */
    private static abstract class f extends com.google.android.gms.games.c.a {

        private f(com.google.android.gms.common.api.g apiClient) {
            super(apiClient);
        }

        public com.google.android.gms.games.multiplayer.turnbased.g.f a(final Status status) {
            return new com.google.android.gms.games.multiplayer.turnbased.g.f() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public TurnBasedMatch c() {
                    return null;
                }
            };
        }

        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    /**
     * Result base for the two-id a(...) and for f(...); its match is null.
     */
    private static abstract class c extends com.google.android.gms.games.c.a {

        private c(com.google.android.gms.common.api.g apiClient) {
            super(apiClient);
        }

        public com.google.android.gms.games.multiplayer.turnbased.g.c a(final Status status) {
            return new com.google.android.gms.games.multiplayer.turnbased.g.c() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public TurnBasedMatch c() {
                    return null;
                }
            };
        }

        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    /**
     * Package-visible with a protected constructor, as Call3 and Call4 below extend it.
     */
    static abstract class b extends com.google.android.gms.games.c.a {

        protected b(com.google.android.gms.common.api.g apiClient) {
            super(apiClient);
        }

        /**
         * Result base for the config request, the one-id a(...) and b(...), and Call3 and Call4;
         * its match is null.
         */
        public com.google.android.gms.games.multiplayer.turnbased.g.b a(final Status status) {
            return new com.google.android.gms.games.multiplayer.turnbased.g.b() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public TurnBasedMatch c() {
                    return null;
                }
            };
        }

        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    /**
     * The only base that needs the match id at construction, because its result returns that id
     * from b(); g(apiClient, "m1") yields a result whose b() is "m1" whatever the status.
     */
    private static abstract class a extends com.google.android.gms.games.c.a {
        // Kept so that a failed result still reports the id it was created for.
        private final String matchId;

        public a(String matchId, com.google.android.gms.common.api.g apiClient) {
            super(apiClient);
            this.matchId = matchId;
        }

        public com.google.android.gms.games.multiplayer.turnbased.g.a a(final Status status) {
            return new com.google.android.gms.games.multiplayer.turnbased.g.a() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public String b() {
                    return matchId;
                }
            };
        }

        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    /**
     * Takes the intent straight from the one-argument client lookup, with no null check.
     */
    @Override
    public Intent a(com.google.android.gms.common.api.g apiClient) {
        return com.google.android.gms.games.c.a(apiClient).D();
    }

    /**
     * Defaults the auto-match flag to true, so a(apiClient, 2, 4) is the same as a(apiClient, 2,
     * 4, true).
     */
    @Override
    public Intent a(com.google.android.gms.common.api.g apiClient, int minPlayers, int maxPlayers) {
        return com.google.android.gms.games.c.a(apiClient).a(minPlayers, maxPlayers, true);
    }

    @Override
    public Intent a(com.google.android.gms.common.api.g apiClient, int minPlayers, int maxPlayers, boolean autoMatch) {
        return com.google.android.gms.games.c.a(apiClient).a(minPlayers, maxPlayers, autoMatch);
    }

    /**
     * matchType and statuses are final so the anonymous request can capture them and pass them to
     * client.a when it runs.
     */
    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.e> a(com.google.android.gms.common.api.g apiClient, final int matchType, final int[] statuses) {
        // Submitted through apiClient.a; besides this one, only the request built in i(...) uses
        // apiClient.a, and every other request here goes through apiClient.b.
        return apiClient.a(new p.e(apiClient) {
            @Override
            protected void a(GamesClientImpl client)
                    throws RemoteException
            {
                client.a(this, matchType, statuses);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.b> a(com.google.android.gms.common.api.g apiClient, final com.google.android.gms.games.multiplayer.turnbased.d config) {
        return apiClient.b(new p.b(apiClient) {
            @Override
            protected void a(GamesClientImpl client)
                    throws RemoteException
            {
                // config reaches the client unchanged, so a null config arrives as null.
                client.a(this, config);
            }
        });
    }

    /**
     * One-id request with the p.b result; b(apiClient, matchId) has the same shape but calls
     * client.d instead of client.c.
     */
    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.b> a(com.google.android.gms.common.api.g apiClient, final String matchId) {
        return apiClient.b(new p.b(apiClient) {
            @Override
            protected void a(GamesClientImpl client)
                    throws RemoteException
            {
                client.c(this, matchId);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.c> a(com.google.android.gms.common.api.g apiClient, final String matchId, final String invitationId) {
        return apiClient.b(new p.c(apiClient) {
            @Override
            protected void a(GamesClientImpl client)
                    throws RemoteException
            {
                // Both ids are forwarded in the order they were given.
                client.a(this, matchId, invitationId);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.f> a(com.google.android.gms.common.api.g apiClient, String matchId, byte[] data, String pendingParticipantId) {
        // The cast selects the varargs overload and passes a null array, not an array holding one
        // null element.
        return a(apiClient, matchId, data, pendingParticipantId, (ParticipantResult[]) null);
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.f> a(com.google.android.gms.common.api.g apiClient, String matchId, byte[] data, String pendingParticipantId, List<ParticipantResult> results) {
        ParticipantResult[] resultsArray;
        // A null list stays a null array, while an empty list becomes a zero-length array.
        if (results == null) {
            resultsArray = null;
        } else {
            // Sizing the array to the list lets toArray fill it in place; a two-element list gives
            // a two-element array.
            resultsArray = results.toArray(new ParticipantResult[results.size()]);
        }

        return a(apiClient, matchId, data, pendingParticipantId, resultsArray);
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.f> a(com.google.android.gms.common.api.g apiClient, final String matchId,
                                         final byte[] data,
                                         final String pendingParticipantId,
                                         final ParticipantResult... results) {

        // All arguments are captured as finals and reach client.a unchanged when the request runs;
        // nothing here copies data or results.
        return apiClient.b(new p.f(apiClient) {
            @Override
            protected void a(GamesClientImpl client)
                    throws RemoteException
            {
                client.a(this, matchId, data, pendingParticipantId, results);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.f> a(com.google.android.gms.common.api.g apiClient, String matchId, byte[] data, List<ParticipantResult> results) {
        // Same list-to-array conversion as the overload with pendingParticipantId, but it
        // delegates to the overload without that id.
        ParticipantResult[] resultsArray;
        resultsArray =
                null;
        if (results != null) {
            resultsArray = results.toArray(new ParticipantResult[results.size()]);
        }

        return a(apiClient, matchId, data, resultsArray);
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.f> a(com.google.android.gms.common.api.g apiClient,
                                         final String matchId,
                                         final byte[] data,
                                         final ParticipantResult... results) {
        // Without a pending participant id, client.a is called with four arguments instead of
        // five.
        return apiClient.b(new p.f(apiClient) {
            @Override
            protected void a(GamesClientImpl client)
                    throws RemoteException
            {
                client.a(this, matchId, data, results);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.e> a(com.google.android.gms.common.api.g apiClient,
                                         int[] statuses) {
        // Uses 0 as the match type, so a(apiClient, s) equals a(apiClient, 0, s).
        return a(apiClient, 0, statuses);
    }

    @Override
    public void a(com.google.android.gms.common.api.g apiClient, com.google.android.gms.games.multiplayer.turnbased.b listener) {
        // The lookup with false may return null, and then the listener is not registered and
        // nothing is reported.
        GamesClientImpl gamesClient = com.google.android.gms.games.c.a(apiClient, false);
        if (gamesClient != null) {
            // The client receives what apiClient.a(listener) returns, not the listener itself.
            gamesClient.b(apiClient.a(listener));
        }
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.b> b(com.google.android.gms.common.api.g apiClient, final String matchId) {
        return apiClient.b(new p.b(apiClient) {
            @Override
            protected void a(GamesClientImpl client)
                    throws RemoteException
            {
                client.d(this, matchId);
            }
        });
    }

    @Override
    public void b(com.google.android.gms.common.api.g apiClient) {
        // Same null-tolerant lookup as the listener method; with no client there is nothing to
        // call G() on.
        GamesClientImpl gamesClient = com.google.android.gms.games.c.a(apiClient, false);
        if (gamesClient != null) {
            gamesClient.G();
        }
    }

    @Override
    public int c(com.google.android.gms.common.api.g apiClient) {
        // Uses the one-argument lookup like the intent methods and returns the client's N() value
        // unchanged.
        return com.google.android.gms.games.c.a(apiClient).N();
    }

    @Override
    public void c(com.google.android.gms.common.api.g apiClient, String matchId) {
        GamesClientImpl gamesClient = com.google.android.gms.games.c.a(apiClient, false);
        if (gamesClient != null) {
            // Passes 1 as the second argument; d(...) passes the same 1 to client.b instead of
            // client.c.
            gamesClient.c(matchId, 1);
        }
    }

    @Override
    public void d(com.google.android.gms.common.api.g apiClient, String matchId) {
        GamesClientImpl gamesClient = com.google.android.gms.games.c.a(apiClient, false);
        if (gamesClient != null) {
            gamesClient.b(matchId, 1);
        }
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.f> e(com.google.android.gms.common.api.g apiClient,
                                         String matchId) {
        // Calls the four-argument update overload with null data and a null results array; the
        // casts are needed to pick that overload among the same-named a(...) methods.
        return a(apiClient, matchId, (byte[]) null, (ParticipantResult[]) null);
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.c> f(com.google.android.gms.common.api.g apiClient, final String matchId) {
        // Same shape as the two-id a(...) with the same p.c result, but with one id and client.e.
        return apiClient.b(new p.c(apiClient) {
            @Override
            protected void a(GamesClientImpl client)
                    throws RemoteException
            {
                client.e(this, matchId);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.a> g(com.google.android.gms.common.api.g apiClient,
                                         final String matchId) {
        // matchId goes both to p.a, so the result can report it, and to client.f when the request
        // runs.
        return apiClient.b(new p.a(matchId, apiClient) {
            @Override
            protected void a(GamesClientImpl client)
                    throws RemoteException
            {
                client.f(this, matchId);
            }
        });
    }

    @Override
    public void h(com.google.android.gms.common.api.g apiClient,
                                        String matchId) {
        GamesClientImpl gamesClient = com.google.android.gms.games.c.a(apiClient, false);
        if (gamesClient != null) {
            // Null-tolerant like the other void methods; matchId alone is passed to client.a.
            gamesClient.a(matchId);
        }
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.d> i(com.google.android.gms.common.api.g apiClient,
                                         final String matchId) {
        // The only request besides the statuses query that is submitted through apiClient.a.
        return apiClient.a(new p.d(apiClient) {
            @Override
            protected void a(GamesClientImpl client)
                    throws RemoteException
            {
                client.g(this, matchId);
            }
        });
    }

    /**
     * Call3 to Call5 pass null to their bases in place of an api client and hand the client fixed
     * null or 0 arguments.
     */
    static class Call3 extends p.b {
        @Override
        protected void a(GamesClientImpl client) throws RemoteException {
            // These client.c and client.d forms take three arguments, unlike the two-argument
            // forms called from a(apiClient, matchId) and b(apiClient, matchId).
            client.c(this, null, null);
        }

        protected Call3() {
            super(null);
        }
    }

    static class Call4 extends p.b {
        @Override
        protected void a(GamesClientImpl client) throws RemoteException {
            client.d(this, null, null);
        }

        protected Call4() {
            super(null);
        }
    }

    static class Call5 extends p.e {
        @Override
        protected void a(GamesClientImpl client) throws RemoteException {
            // The casts pick the client.a form taking a String, an int and an int[], which differs
            // from the three-argument form the statuses query calls.
            client.a(this, (String)null, 0, (int[])null);
        }

        protected Call5() {
            super(null);
        }
    }
}
