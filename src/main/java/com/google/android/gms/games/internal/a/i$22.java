package com.google.android.gms.games.internal.a;

import android.accounts.Account;
import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;
import com.google.android.gms.internal.bkm;

class i$22 extends i.a {
    protected i$22() {
        super(null);
    }

    @Override
    protected void a(d_2 service) throws RemoteException {
        // The casts pick the Account overload, since a bare null would be ambiguous.
        service.a((bkm.b) this, (Account) null);
    }
}
