package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.d_2;

public final class h implements com.google.android.gms.games.g {
    /**
     * Base for calls whose failure result only carries the given status. The null client goes to
     * the superclass.
     */
    abstract static class a extends com.google.android.gms.games.c.a {
        protected a() {
            super(null);
        }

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
     * Base for calls whose result is the Status itself, so a failure hands back the same object it
     * was given.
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

    /**
     * Base for calls whose failure result wraps only the status, typed as g.d.
     */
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
        // 63 is the mask passed when the caller names none; it goes unchanged to the service.
        a(client, 63);
    }

    @Override
    public void a(com.google.android.gms.common.api.g client, int clientMask) {
        // The false argument is passed to the lookup, whose null return is handled below; with no
        // service the call does nothing and raises nothing.
        d_2 service = com.google.android.gms.games.c.a(client, false);
        if (service != null) {
            service.d(clientMask);
        }
    }
}
