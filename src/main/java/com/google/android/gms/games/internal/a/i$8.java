package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$8 extends i.a {
    protected i$8() {
        super(null);
    }

    @Override
    protected void a(d_2 service) throws RemoteException {
        // Calls c with the third argument true.
        service.c(this, 0, true, false);
    }
}
