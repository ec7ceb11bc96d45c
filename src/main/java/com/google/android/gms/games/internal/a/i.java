/*
 * Exposes player lookups on a Games client in two ways. Some methods answer at once through the
 * GamesClientImpl that c.a(client) returns; the rest wrap a GamesClientImpl call in a request
 * object, hand it to client.a and return the pending result that call gives back. Seven abstract
 * bases, a to g, each map a Status to one result type and route b(Status) to their own a(Status).
 * The public loaders build anonymous subclasses of a that capture their final arguments and
 * forward them when a(GamesClientImpl) runs. The numbered Call classes built on these bases fix
 * their service arguments and pass a null client.
 */
package com.google.android.gms.games.internal.a;

import android.accounts.Account;
import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.player.ProfileSettingsEntity;

public final class i implements com.google.android.gms.games.n {
    /**
     * Unlike b to g, this base takes a client and forwards it to the superclass constructor. The
     * public loaders pass their own client here, while the Call subclasses of a pass null.
     */
    abstract static class a extends com.google.android.gms.games.c.a {
        a(com.google.android.gms.common.api.g client) {
            super(client);
        }

        /**
         * The result reports the given Status from a(), but its data does not depend on it. Each
         * call to c() builds a new j from DataHolder.b(14), so repeated calls do not share one
         * object, and b() does nothing.
         */
        public com.google.android.gms.games.n.a a(final Status status) {
            return new com.google.android.gms.games.n.a() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public void b() {
                }

                @Override
                public com.google.android.gms.games.j c() {
                    return new com.google.android.gms.games.j(DataHolder.b(14));
                }
            };
        }

        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    abstract static class b extends com.google.android.gms.games.c.a {
        protected b() {
            super(null);
        }

        /**
         * Here the Status does feed the data: its h() value goes to DataHolder.b, and the
         * ProfileSettingsEntity built from that holder is itself the result, with no separate
         * wrapper.
         */
        protected com.google.android.gms.games.n.b a(Status status) {
            return new ProfileSettingsEntity(DataHolder.b(status.h()));
        }

        @Override
        protected com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    abstract static class c extends com.google.android.gms.games.c.a {
        protected c() {
            super(null);
        }

        /**
         * The result's b() is empty, so the object only reports the Status through a().
         */
        protected com.google.android.gms.games.n.c a(final Status status) {
            return new com.google.android.gms.games.n.c() {
                @Override
                public void b() {
                }

                @Override
                public Status a() {
                    return status;
                }
            };
        }

        @Override
        protected com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    abstract static class d extends com.google.android.gms.games.c.a {
        protected d() {
            super(null);
        }

        public com.google.android.gms.games.n.d a(final Status status) {
            return new com.google.android.gms.games.n.d() {
                @Override
                public Status a() {
                    return status;
                }
            };
        }

        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    abstract static class e extends com.google.android.gms.games.c.a {
        protected e() {
            super(null);
        }

        public com.google.android.gms.games.n.f a(final Status status) {
            return new com.google.android.gms.games.n.f() {
                @Override
                public Status a() {
                    return status;
                }
            };
        }

        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    abstract static class f extends com.google.android.gms.games.c.a {
        protected f() {
            super(null);
        }

        protected com.google.android.gms.games.n.g a(final Status status) {
            return new com.google.android.gms.games.n.g() {
                @Override
                public Status a() {
                    return status;
                }
            };
        }

        @Override
        protected com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    abstract static class g extends com.google.android.gms.games.c.a {
        protected g() {
            super(null);
        }

        /**
         * As in h.b, the Status itself is the result, returned unchanged.
         */
        protected Status a(Status status) {
            return status;
        }

        @Override
        protected com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    @Override
    public Intent a(com.google.android.gms.common.api.g client, Player player) {
        // The player is wrapped in a new PlayerEntity before it is handed to the service's a
        // method, and that method's return value is the Intent given back.
        return com.google.android.gms.games.c.a(client).a(new PlayerEntity(player));
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a> a(com.google.android.gms.common.api.g client,
            final String playerId) {
        // The anonymous request captures playerId and fixes the flag at false. That makes this
        // overload the same as the three-argument one called with forceReload false.
        return client.a(new a(client) {
            @Override
            protected void a(GamesClientImpl service) throws RemoteException {
                service.a(this, playerId, false);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a> a(com.google.android.gms.common.api.g client,
            final String playerId, final boolean forceReload) {
        return client.a(new a(client) {
            @Override
            protected void a(GamesClientImpl service) throws RemoteException {
                service.a(this, playerId, forceReload);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a> a(com.google.android.gms.common.api.g client,
            final int pageSize) {
        // The two pageSize overloads differ in the flag pair sent after pageSize. For example,
        // a(client, 25) sends service.a(this, 25, true, false), while a(client, 25, true) sends
        // service.a(this, 25, false, true).
        return client.a(new a(client) {
            @Override
            protected void a(GamesClientImpl service) throws RemoteException {
                service.a(this, pageSize, true, false);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a> a(com.google.android.gms.common.api.g client,
            final int pageSize, final boolean forceReload) {
        return client.a(new a(client) {
            @Override
            protected void a(GamesClientImpl service) throws RemoteException {
                service.a(this, pageSize, false, forceReload);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a> a(com.google.android.gms.common.api.g client,
            final boolean forceReload) {
        return client.a(new a(client) {
            @Override
            protected void a(GamesClientImpl service) throws RemoteException {
                // Only the flag reaches the service; no player id or page size is sent.
                service.a(this, forceReload);
            }
        });
    }

    @Override
    public String a(com.google.android.gms.common.api.g client) {
        // Answers synchronously, without a request object, by asking the service for a String with
        // true as the flag.
        return com.google.android.gms.games.c.a(client).a(true);
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a> b(com.google.android.gms.common.api.g client,
            final int pageSize) {
        return client.a(new a(client) {
            @Override
            protected void a(GamesClientImpl service) throws RemoteException {
                // Follows the same flag pattern as the pageSize overloads of a. The five-argument
                // service.a call also carries the fixed "played_with" string before the page size.
                service.a(this, "played_with", pageSize, true, false);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a> b(com.google.android.gms.common.api.g client,
            final int pageSize, final boolean forceReload) {
        return client.a(new a(client) {
            @Override
            protected void a(GamesClientImpl service) throws RemoteException {
                service.a(this, "played_with", pageSize, false, forceReload);
            }
        });
    }

    @Override
    public Player b(com.google.android.gms.common.api.g client) {
        // Synchronous: returns whatever Player the service's z() yields.
        return com.google.android.gms.games.c.a(client).z();
    }

    @Override
    public Intent c(com.google.android.gms.common.api.g client) {
        return com.google.android.gms.games.c.a(client).J();
    }

    /**
     * Each Call class hardcodes its arguments, and several come in pairs that differ in one
     * boolean. Call2 and Call34 are one such pair, passing true and false respectively alongside
     * "nearby", null and zero.
     */
    static class Call2 extends i.a {
        protected Call2() {
            super(null);
        }

        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            service.a(this, "nearby", null, 0, true, false);
        }
    }

    static class Call3 extends i.a {
        protected Call3() {
            super(null);
        }

        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            // Call3 and Call4 mirror that pair for "played_with", with false here and true in
            // Call4.
            service.a(this, "played_with", null, 0, false, false);
        }
    }

    static class Call4 extends i.a {
        protected Call4() {
            super(null);
        }

        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            service.a(this, "played_with", null, 0, true, false);
        }
    }

    static class Call5 extends i.a {
        protected Call5() {
            super(null);
        }

        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            // Call5 through Call10 pair up the same way on the service's b, c and d methods. The
            // odd-numbered class passes false and the even-numbered one true as the first flag,
            // both with zero and a final false.
            service.b(this, 0, false, false);
        }
    }

    static class Call6 extends i.a {
        protected Call6() {
            super(null);
        }

        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            service.b(this, 0, true, false);
        }
    }

    static class Call7 extends i.a {
        protected Call7() {
            super(null);
        }

        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            service.c(this, 0, false, false);
        }
    }

    static class Call8 extends i.a {
        protected Call8() {
            super(null);
        }

        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            service.c(this, 0, true, false);
        }
    }

    static class Call9 extends i.a {
        protected Call9() {
            super(null);
        }

        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            service.d(this, 0, false, false);
        }
    }

    static class Call10 extends i.a {
        protected Call10() {
            super(null);
        }

        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            service.d(this, 0, true, false);
        }
    }

    static class Call11 extends i.a {
        protected Call11() {
            super(null);
        }

        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            // Call11 and Call13 form another false/true pair, and Call14 and Call15 repeat it with
            // one more null argument.
            service.b(this, null, 0, false, false);
        }
    }

    static class Call13 extends i.a {
        protected Call13() {
            super(null);
        }

        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            service.b(this, null, 0, true, false);
        }
    }

    static class Call14 extends i.a {
        protected Call14() {
            super(null);
        }

        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            service.b(this, null, null, 0, false, false);
        }
    }

    static class Call15 extends i.a {
        protected Call15() {
            super(null);
        }

        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            service.b(this, null, null, 0, true, false);
        }
    }

    /**
     * Built on d, so its result holds only the Status.
     */
    static class Call16 extends i.d {
        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            service.l(this, null);
        }
    }

    static class Call17 extends i.e {
        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            // Call17 and Call18 share base e and the same null and zero arguments, but they call d
            // and e respectively on the service.
            service.d(this, null, 0);
        }
    }

    static class Call18 extends i.e {
        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            service.e(this, null, 0);
        }
    }

    static class Call19 extends i.b {
        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            // Call19 and Call20 both get a ProfileSettingsEntity result from base b and differ
            // only in the last flag.
            service.a(this, false, false);
        }
    }

    static class Call20 extends i.b {
        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            service.a(this, false, true);
        }
    }

    static class Call21 extends i.g {
        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            // Built on g, so the result is the Status alone.
            service.h(this, false);
        }
    }

    static class Call22 extends i.a {
        protected Call22() {
            super(null);
        }

        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            // The cast picks the Account overload, since a bare null would be ambiguous.
            service.a(this, (Account) null);
        }
    }

    static class Call23 extends i.a {
        protected Call23() {
            super(null);
        }

        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            // The cast picks the String[] overload so the null argument is not ambiguous.
            service.a(this, (String[]) null);
        }
    }

    static class Call24 extends i.c {
        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            // The service call receives nothing beyond the request itself.
            service.m(this);
        }
    }

    static class Call25 extends i.f {
        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            // Every argument after the request is null or false.
            service.a(this, null, false, null, false, false);
        }
    }

    /**
     * Call26, Call27 and Call28 take their result handling from games.c.i rather than from a base
     * in this file. Each calls a different service method (i, j and k), always with false.
     */
    static class Call26 extends com.google.android.gms.games.c.i {
        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            service.i(this, false);
        }
    }

    static class Call27 extends com.google.android.gms.games.c.i {
        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            service.j(this, false);
        }
    }

    static class Call28 extends com.google.android.gms.games.c.i {
        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            service.k(this, false);
        }
    }

    static class Call34 extends i.a {
        protected Call34() {
            super(null);
        }

        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            service.a(this, "nearby", null, 0, false, false);
        }
    }
}
