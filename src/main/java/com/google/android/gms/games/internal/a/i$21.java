package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$21 extends i.g {
    @Override
    protected void a(d_2 service) throws RemoteException {
        // Failure result is the bare Status.
        service.h(this, false);
    }
}
