package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$25 extends i.f {
    @Override
    protected void a(d_2 service) throws RemoteException {
        // All optional arguments are null or false.
        service.a(this, null, false, null, false, false);
    }
}
