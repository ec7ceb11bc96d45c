// Stand-in for Play services' Notifications (games.Notifications), under the name the gms files
// call, with its result types.
package com.google.android.gms.games;

public interface g {
    /** clearAll */
    void a(com.google.android.gms.common.api.g client);

    /** clear */
    void a(com.google.android.gms.common.api.g client, int mask);

    interface a extends com.google.android.gms.common.api.m {
    }

    interface b extends com.google.android.gms.common.api.m {
    }

    interface c extends com.google.android.gms.common.api.m {
    }

    interface d extends com.google.android.gms.common.api.m {
    }
}
