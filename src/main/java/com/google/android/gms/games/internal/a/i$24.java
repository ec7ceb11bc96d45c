package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$24 extends i.c {
    @Override
    protected void a(d_2 service) throws RemoteException {
        // Failure result from i.c, where b() does nothing.
        service.m(this);
    }
}
