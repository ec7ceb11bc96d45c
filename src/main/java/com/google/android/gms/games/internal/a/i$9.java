package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$9 extends i.a {
    protected i$9() {
        super(null);
    }

    @Override
    protected void a(d_2 service) throws RemoteException {
        // Calls d with 0 and both flags false.
        service.d(this, 0, false, false);
    }
}
