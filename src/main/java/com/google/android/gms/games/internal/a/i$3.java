package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$3 extends i.a {
    protected i$3() {
        super(null);
    }

    @Override
    protected void a(d_2 service) throws RemoteException {
        // The "played_with" query with the fifth argument false.
        service.a(this, "played_with", null, 0, false, false);
    }
}
