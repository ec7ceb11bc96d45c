package com.google.android.gms.games.internal.a;

import android.os.RemoteException;

import com.google.android.gms.games.internal.d_2;
import com.google.android.gms.internal.bkm;

class p$5 extends p.e {
	@Override
	protected void a(d_2 client) throws RemoteException {
			// Each null is cast, so the argument types, and with them the chosen overload of
			// client.a, stay fixed.
			client.a((bkm.b)this, (String)null, 0, (int[])null);
	}

	protected p$5() {
		super(null);
	}
}
