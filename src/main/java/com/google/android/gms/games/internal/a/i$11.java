package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$11 extends i.a {
    protected i$11() {
        super(null);
    }

    @Override
    protected void a(d_2 service) throws RemoteException {
        // Both flags false; null and 0 are fixed.
        service.b(this, null, 0, false, false);
    }
}
