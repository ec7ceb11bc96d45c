package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$15 extends i.a {
    protected i$15() {
        super(null);
    }

    @Override
    protected void a(d_2 service) throws RemoteException {
        // Fifth argument true, last false.
        service.b(this, null, null, 0, true, false);
    }
}
