package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$7 extends i.a {
    protected i$7() {
        super(null);
    }

    @Override
    protected void a(d_2 service) throws RemoteException {
        // Calls c with 0, false, false.
        service.c(this, 0, false, false);
    }
}
