package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$17 extends i.e {
    @Override
    protected void a(d_2 service) throws RemoteException {
        // Uses d with null and 0; the failure result comes from i.e.
        service.d(this, null, 0);
    }
}
