package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$28 extends com.google.android.gms.games.c.i {
    @Override
    protected void a(d_2 service) throws RemoteException {
        // Same shape, but calls k.
        service.k(this, false);
    }
}
