package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$13 extends i.a {
    protected i$13() {
        super(null);
    }

    @Override
    protected void a(d_2 service) throws RemoteException {
        // Same as the false variant except the fourth argument is true.
        service.b(this, null, 0, true, false);
    }
}
