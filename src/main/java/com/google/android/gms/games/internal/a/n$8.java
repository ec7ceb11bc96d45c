package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class n$8 extends i.a {
	@Override
	protected void a(d_2 client) throws RemoteException {
			// The api client passed to the base constructor is null. The second argument is null
			// too.
			client.s(this, null);
	}

	protected n$8() {
		super(null);
	}
}
