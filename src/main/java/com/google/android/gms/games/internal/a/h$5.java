package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class h$5 extends h.b {
    @Override
    protected void a(d_2 service) throws RemoteException {
        // Failure result from h.b is the bare Status.
        service.a(this, false, false, null);
    }
}
