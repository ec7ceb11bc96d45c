package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.d_2;

/**
 * Failure results hold only the status; the request passes null and true to e.
 */
class h$1 extends com.google.android.gms.games.c.a {
    protected h$1() {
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
        // The client is cast to d_2; any other client type fails here with ClassCastException.
        a((d_2) client);
    }

    protected void a(d_2 service) throws RemoteException {
        // Same call as the sibling class except the last argument is true here.
        service.e(this, null, true);
    }

    @Override
    public com.google.android.gms.common.api.m b(Status status) {
        return a(status);
    }
}
