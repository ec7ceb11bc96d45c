// Stand-in for Play services' Games (games.Games), under the name the gms files call: the lookup
// of the Games client in a GoogleApiClient and the base classes of the Games calls.
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.internal.bkm;

public final class c {
    /** Returns the connected Games client; throws when there is none. */
    public static GamesClientImpl a(com.google.android.gms.common.api.g client) {
        return a(client, true);
    }

    /** Returns the connected Games client, or null when there is none and it is not required. */
    public static GamesClientImpl a(com.google.android.gms.common.api.g client, boolean required) {
        GamesClientImpl games =
                client.getClient() instanceof GamesClientImpl ? (GamesClientImpl) client.getClient() : null;
        if (games == null && required) {
            throw new IllegalStateException("GoogleApiClient is not connected to Games.");
        }
        return games;
    }

    /** BaseGamesApiMethodImpl: a call that runs against the Games client. */
    public abstract static class a extends bkm.a {
        /**
         * The client is ignored here; Play services' base call keeps it.
         */
        public a(com.google.android.gms.common.api.g client) {
        }

        @Override
        protected void a(com.google.android.gms.common.api.a.c client) throws RemoteException {
            a((GamesClientImpl) client);
        }

        protected abstract void a(GamesClientImpl client) throws RemoteException;
    }

    /** A call whose result is its Status. */
    public abstract static class i extends a {
        public i() {
            super(null);
        }

        @Override
        protected com.google.android.gms.common.api.m b(Status status) {
            return status;
        }
    }
}
