/*
 * Implements the stats request: a(apiClient, forceReload) wraps a client.e call in an anonymous
 * o.a and submits it through apiClient.a, returning the pending result. o.a builds its result from
 * a bare Status, reporting that status, with an empty b() and a null PlayerStats from c().
 */
package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.stats.PlayerStats;

public final class o implements com.google.android.gms.games.stats.c {

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.stats.c.a> a(com.google.android.gms.common.api.g apiClient, final boolean forceReload) {
        // forceReload is final so the anonymous request can capture it and pass it to client.e
        // when it runs.
        return apiClient.a(new o.a(apiClient) {
            @Override
            protected void a(GamesClientImpl client) throws RemoteException {
                client.e(this, forceReload);
            }
        });
    }

    private static abstract class a extends com.google.android.gms.games.c.a {

        private a(com.google.android.gms.common.api.g apiClient) {
            super(apiClient);
        }

        public com.google.android.gms.games.stats.c.a a(final Status status) {
            return new com.google.android.gms.games.stats.c.a() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public void b() {
                }

                @Override
                public PlayerStats c() {
                    return null;
                }
            };
        }

        /**
         * Lets the base class get the typed stats result through its m-typed factory.
         */
        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }
}
