package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class p$3 extends p.b {
	@Override
	protected void a(d_2 client) throws RemoteException {
			// The api client passed to p.b's constructor is null. Both further arguments are null.
			client.c(this, null, null);
	}

	protected p$3() {
		super(null);
	}
}
