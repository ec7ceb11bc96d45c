package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$20 extends i.b {
    @Override
    protected void a(d_2 service) throws RemoteException {
        // The second flag is true here, unlike the false, false sibling.
        service.a(this, false, true);
    }
}
