package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$18 extends i.e {
    @Override
    protected void a(d_2 service) throws RemoteException {
        // Uses e with null and 0; the failure result comes from i.e.
        service.e(this, null, 0);
    }
}
