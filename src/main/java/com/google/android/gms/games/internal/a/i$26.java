package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$26 extends com.google.android.gms.games.c.i {
    @Override
    protected void a(d_2 service) throws RemoteException {
        // Failure result type is set by c.i; the flag is false.
        service.i(this, false);
    }
}
