/*
 * Wraps calls on a GamesClientImpl in request objects whose result is built from a Status. Three
 * abstract bases each turn a Status into one result type, and each routes b(Status) to its own
 * a(Status), so b yields whatever a builds from that same Status. Concrete requests follow one of
 * two patterns. Some extend the superclass directly and cast the generic client to GamesClientImpl
 * before calling a(GamesClientImpl); others extend one of the bases and supply only the service
 * call. The two public methods act on the client's service at once, without a request object.
 */
package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.GamesClientImpl;

public final class h implements com.google.android.gms.games.g {
    /**
     * Base for requests whose result type is g.a. Like b and c, it passes a null client to the
     * superclass constructor, and the Call classes built on these bases inherit that.
     */
    abstract static class a extends com.google.android.gms.games.c.a {
        protected a() {
            super(null);
        }

        /**
         * The anonymous result keeps the given Status and hands it back unchanged from a(). It
         * holds no other data.
         */
        public com.google.android.gms.games.g.a a(final Status status) {
            return new com.google.android.gms.games.g.a() {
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

    /**
     * Unlike a and c, this base makes no wrapper: the Status itself is the result, so b(Status)
     * returns its argument.
     */
    abstract static class b extends com.google.android.gms.games.c.a {
        protected b() {
            super(null);
        }

        public Status a(Status status) {
            return status;
        }

        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    abstract static class c extends com.google.android.gms.games.c.a {
        protected c() {
            super(null);
        }

        public com.google.android.gms.games.g.d a(final Status status) {
            return new com.google.android.gms.games.g.d() {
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

    @Override
    public void a(com.google.android.gms.common.api.g client) {
        a(client, 63);
    }

    @Override
    public void a(com.google.android.gms.common.api.g client, int clientMask) {
        // The lookup is made with false as its flag. When it yields null, the method returns
        // without calling d, so that case raises nothing.
        GamesClientImpl service = com.google.android.gms.games.c.a(client, false);
        if (service != null) {
            service.d(clientMask);
        }
    }

    static class Call1 extends com.google.android.gms.games.c.a {
        protected Call1() {
            super(null);
        }

        public com.google.android.gms.games.g.b a(final Status status) {
            return new com.google.android.gms.games.g.b() {
                @Override
                public Status a() {
                    return status;
                }
            };
        }

        @Override
        protected void a(com.google.android.gms.common.api.a.c client) throws RemoteException {
            // The client is cast to GamesClientImpl; any other client type fails here with
            // ClassCastException.
            a((GamesClientImpl) client);
        }

        /**
         * Call1 and Call2 issue the same service.e call with a null second argument. They differ
         * only in the last flag, which is true here and false in Call2.
         */
        protected void a(GamesClientImpl service) throws RemoteException {
            service.e(this, null, true);
        }

        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    static class Call2 extends com.google.android.gms.games.c.a {
        protected Call2() {
            super(null);
        }

        public com.google.android.gms.games.g.b a(final Status status) {
            return new com.google.android.gms.games.g.b() {
                @Override
                public Status a() {
                    return status;
                }
            };
        }

        @Override
        protected void a(com.google.android.gms.common.api.a.c client) throws RemoteException {
            // The cast to GamesClientImpl throws ClassCastException for any other client type.
            a((GamesClientImpl) client);
        }

        protected void a(GamesClientImpl service) throws RemoteException {
            service.e(this, null, false);
        }

        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    static class Call3 extends com.google.android.gms.games.c.a {
        protected Call3() {
            super(null);
        }

        public com.google.android.gms.games.g.c a(final Status status) {
            return new com.google.android.gms.games.g.c() {
                @Override
                public Status a() {
                    return status;
                }
            };
        }

        @Override
        protected void a(com.google.android.gms.common.api.a.c client) throws RemoteException {
            // The client must be a GamesClientImpl, or the cast throws ClassCastException.
            a((GamesClientImpl) client);
        }

        protected void a(GamesClientImpl service) throws RemoteException {
            // Passes null as the second argument, whereas Call6 uses the one-argument n overload.
            service.n(this, null);
        }

        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    /**
     * Its results come from a's a(Status), so the only thing this class adds is the l call with
     * false.
     */
    static class Call4 extends h.a {
        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            service.l(this, false);
        }
    }

    static class Call5 extends h.b {
        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            // All three flags are false and the last argument is null.
            service.a(this, false, false, null);
        }
    }

    static class Call6 extends h.c {
        @Override
        protected void a(GamesClientImpl service) throws RemoteException {
            service.n(this);
        }
    }
}
