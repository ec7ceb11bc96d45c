package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class n$3 extends n.b {
	@Override
	protected void a(d_2 client) throws RemoteException {
			// Built through n.b's constructor with no api client. The second argument is null.
			client.r(this, null);
	}
}
