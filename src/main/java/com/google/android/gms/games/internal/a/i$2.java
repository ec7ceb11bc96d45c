package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$2 extends i.a {
    protected i$2() {
        super(null);
    }

    @Override
    protected void a(d_2 service) throws RemoteException {
        // The "nearby" query with the fifth argument true.
        service.a(this, "nearby", null, 0, true, false);
    }
}
