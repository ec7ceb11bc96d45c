package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$10 extends i.a {
    protected i$10() {
        super(null);
    }

    @Override
    protected void a(d_2 service) throws RemoteException {
        // The null client goes to i.a; 0, true, false are fixed.
        service.d(this, 0, true, false);
    }
}
