// Stand-in for the Play services Games social API, under the name the gms files call, with its
// result types.
package com.google.android.gms.games.social;

public interface b {
    interface c extends com.google.android.gms.common.api.m {
    }

    interface d extends com.google.android.gms.common.api.m {
        void b();
    }
}
