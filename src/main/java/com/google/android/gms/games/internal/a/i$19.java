package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class i$19 extends i.b {
    @Override
    protected void a(d_2 service) throws RemoteException {
        // Failure result is a ProfileSettingsEntity; both flags false.
        service.a(this, false, false);
    }
}
