package com.google.android.gms.games.internal.a;

import com.google.android.gms.common.api.Status;

/**
 * Every request here is built from classes n.b and n.a, which are package-visible so n$1 to n$5
 * can extend them.
 */
public class n implements com.google.android.gms.games.social.b {

    /**
     * The result carries only the status it was given; it has no other data.
     */
    abstract static class b extends com.google.android.gms.games.c.a {
        public com.google.android.gms.games.social.b.c a(final Status status) {
            return new com.google.android.gms.games.social.b.c() {
                @Override
                public Status a() {
                    return status;
                }
            };
        }

        /**
         * Sends the base-class hook to the typed builder above, so results come back as b.c.
         */
        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }

        /**
         * Passes null as the api client.
         */
        protected b() {
            super(null);
        }
    }

    /**
     * Like b, but the result type is b.d, and its b() does nothing.
     */
    abstract static class a extends com.google.android.gms.games.c.a {
        public com.google.android.gms.games.social.b.d a(final Status status) {
            return new com.google.android.gms.games.social.b.d() {
                @Override
                public Status a() {
                    return status;
                }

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
}
