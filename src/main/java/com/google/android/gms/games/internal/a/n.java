/*
 * Groups request types for the social interface. Two abstract bases, n.b and n.a, each turn a
 * Status into a result object that reports only that status. Each Call class overrides
 * a(GamesClientImpl) to forward itself to one client method, with fixed arguments such as null, 0,
 * true or false. The Call classes that declare no constructor use the protected no-argument
 * constructors of n.b and n.a. Those constructors pass null to the base class in the place where o
 * and p pass the api client.
 */
package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.GamesClientImpl;

/**
 * Every request here is built from classes n.b and n.a, which the nested classes Call1 to Call5
 * extend.
 */
public class n implements com.google.android.gms.games.social.b {

    /**
     * Result base for Call1 to Call4; the result it builds carries the given status and nothing
     * else.
     */
    abstract static class b extends com.google.android.gms.games.c.a {
        /**
         * Each call returns a new anonymous result whose a() hands back the captured status
         * unchanged.
         */
        public com.google.android.gms.games.social.b.c a(final Status status) {
            return new com.google.android.gms.games.social.b.c() {
                @Override
                public Status a() {
                    return status;
                }
            };
        }

        /**
         * Routes the base class's m-typed factory to the typed a(Status), so both produce the same
         * object.
         */
        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }

        protected b() {
            super(null);
        }
    }

    /**
     * Like n.b but builds social.b.d results, which also expose a b() method; Call5 is its only
     * subclass here.
     */
    abstract static class a extends com.google.android.gms.games.c.a {
        public com.google.android.gms.games.social.b.d a(final Status status) {
            return new com.google.android.gms.games.social.b.d() {
                @Override
                public Status a() {
                    return status;
                }

                // b() has no body, since this result holds nothing besides the status.
                @Override
                public void b() {
                }
            };
        }

        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }

        protected a() {
            super(null);
        }
    }

    /**
     * Call1 to Call4 differ only in the client method they invoke (o, p, r, q), each passing null
     * after the request.
     */
    static class Call1 extends n.b {
        @Override
        protected void a(GamesClientImpl client) throws RemoteException {
            client.o(this, null);
        }
    }

    static class Call2 extends n.b {
        @Override
        protected void a(GamesClientImpl client) throws RemoteException {
            client.p(this, null);
        }
    }

    static class Call3 extends n.b {
        @Override
        protected void a(GamesClientImpl client) throws RemoteException {
            client.r(this, null);
        }
    }

    static class Call4 extends n.b {
        @Override
        protected void a(GamesClientImpl client) throws RemoteException {
            client.q(this, null);
        }
    }

    static class Call5 extends n.a {
        @Override
        protected void a(GamesClientImpl client) throws RemoteException {
            // Passes 0 as the argument that follows the request.
            client.c(this, 0);
        }
    }

    /**
     * Call6 to Call9 extend i.a and declare their own protected constructors, each passing null to
     * it.
     */
    static class Call6 extends i.a {
        @Override
        protected void a(GamesClientImpl client) throws RemoteException {
            // Same call as Call7 except for the third argument, which is false here.
            client.e(this, 0, false, false);
        }

        protected Call6() {
            super(null);
        }
    }

    static class Call7 extends i.a {
        @Override
        protected void a(GamesClientImpl client) throws RemoteException {
            // Same call as Call6 except for the third argument, which is true here.
            client.e(this, 0, true, false);
        }

        protected Call7() {
            super(null);
        }
    }

    static class Call8 extends i.a {
        @Override
        protected void a(GamesClientImpl client) throws RemoteException {
            client.s(this, null);
        }

        protected Call8() {
            super(null);
        }
    }

    static class Call9 extends i.a {
        @Override
        protected void a(GamesClientImpl client) throws RemoteException {
            // Passes null and then false after the request.
            client.f(this, null, false);
        }

        protected Call9() {
            super(null);
        }
    }
}
