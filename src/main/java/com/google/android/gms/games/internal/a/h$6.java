package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class h$6 extends h.c {
    @Override
    protected void a(d_2 service) throws RemoteException {
        // Failure result from h.c wraps only the status.
        service.n(this);
    }
}
