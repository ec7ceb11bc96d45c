package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.d_2;

/**
 * Failure results hold only the status; the request passes null and false to e.
 */
class h$2 extends com.google.android.gms.games.c.a {
    protected h$2() {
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
        // The cast to d_2 throws ClassCastException for any other client type.
        a((d_2) client);
    }

    protected void a(d_2 service) throws RemoteException {
        // Differs from the sibling class only in passing false as the last argument.
        service.e(this, null, false);
    }

    @Override
    public com.google.android.gms.common.api.m b(Status status) {
        return a(status);
    }
}
