package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class n$9 extends i.a {
	@Override
	protected void a(d_2 client) throws RemoteException {
			// The second argument is null and the third is false. The api client given to the base
			// constructor is null.
			client.f(this, null, false);
	}

	protected n$9() {
		super(null);
	}
}
