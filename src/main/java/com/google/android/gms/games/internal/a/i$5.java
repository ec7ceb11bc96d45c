package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$5 extends i.a {
    protected i$5() {
        super(null);
    }

    @Override
    protected void a(d_2 service) throws RemoteException {
        // Calls b with 0, false, false.
        service.b(this, 0, false, false);
    }
}
