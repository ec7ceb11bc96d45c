package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$27 extends com.google.android.gms.games.c.i {
    @Override
    protected void a(d_2 service) throws RemoteException {
        // Same shape as the i variant, but calls j.
        service.j(this, false);
    }
}
