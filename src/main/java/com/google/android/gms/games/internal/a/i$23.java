package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;
import com.google.android.gms.internal.bkm;

class i$23 extends i.a {
    protected i$23() {
        super(null);
    }

    @Override
    protected void a(d_2 service) throws RemoteException {
        // The casts pick the String[] overload so the null argument is not ambiguous.
        service.a((bkm.b) this, (String[]) null);
    }
}
