package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;

class n$5 extends n.a {
	@Override
	protected void a(d_2 client) throws RemoteException {
			// Built through n.a's constructor with no api client. The result's b() does nothing.
			client.c(this, 0);
	}
}
