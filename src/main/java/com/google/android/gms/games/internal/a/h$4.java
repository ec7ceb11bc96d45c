package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class h$4 extends h.a {
    @Override
    protected void a(d_2 service) throws RemoteException {
        // Failure result comes from h.a, carrying only the status.
        service.l(this, false);
    }
}
