package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$14 extends i.a {
    protected i$14() {
        super(null);
    }

    @Override
    protected void a(d_2 service) throws RemoteException {
        // Both flags false; two nulls and 0 are passed.
        service.b(this, null, null, 0, false, false);
    }
}
