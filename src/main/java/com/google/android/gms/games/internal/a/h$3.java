package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.d_2;

class h$3 extends com.google.android.gms.games.c.a {
    protected h$3() {
        super(null);
    }

    /**
     * On failure the result carries only the status, as a g.c value.
     */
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
        // The client must be a d_2, or the cast throws ClassCastException.
        a((d_2) client);
    }

    protected void a(d_2 service) throws RemoteException {
        // The service call receives this call object as its first argument and null as the second.
        service.n(this, null);
    }

    @Override
    public com.google.android.gms.common.api.m b(Status status) {
        return a(status);
    }
}
