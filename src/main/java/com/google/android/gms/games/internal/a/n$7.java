package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class n$7 extends i.a {
	@Override
	protected void a(d_2 client) throws RemoteException {
			// Same call as n$6 except for the third argument, which is true here.
			client.e(this, 0, true, false);
	}

	protected n$7() {
		super(null);
	}
}
