package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$6 extends i.a {
    protected i$6() {
        super(null);
    }

    @Override
    protected void a(d_2 service) throws RemoteException {
        // Calls b with the third argument true.
        service.b(this, 0, true, false);
    }
}
