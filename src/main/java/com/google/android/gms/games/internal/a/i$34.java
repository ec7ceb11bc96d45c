package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$34 extends i.a {
    protected i$34() {
        super(null);
    }

    @Override
    protected void a(d_2 service) throws RemoteException {
        // The "nearby" query with the fifth argument false.
        service.a(this, "nearby", null, 0, false, false);
    }
}
