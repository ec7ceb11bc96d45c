package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$16 extends i.d {
    @Override
    protected void a(d_2 service) throws RemoteException {
        // Failure result from i.d wraps only the status.
        service.l(this, null);
    }
}
