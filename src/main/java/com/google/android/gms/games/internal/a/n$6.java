package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class n$6 extends i.a {
	@Override
	protected void a(d_2 client) throws RemoteException {
			// Same call as n$7 except for the third argument, which is false here.
			client.e(this, 0, false, false);
	}

	protected n$6() {
		super(null);
	}
}
