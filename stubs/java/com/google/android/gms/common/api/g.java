// Stand-in for Play services' GoogleApiClient (common.api.GoogleApiClient), under the name the gms
// files call. It holds one connected service (or none) and runs every call at once against it.
package com.google.android.gms.common.api;

import com.google.android.gms.internal.bkm;

public class g {
    /** CommonStatusCodes.API_NOT_CONNECTED */
    private static final int API_NOT_CONNECTED = 17;

    private final a.c client;

    public g(a.c client) {
        this.client = client;
    }

    public a.c getClient() {
        return client;
    }

    /** enqueue */
    public <T extends bkm.a> T a(T call) {
        // Without a client the call fails at once; Play services would queue an enqueued call
        // until connected.
        if (client == null) {
            call.setFailedResult(new Status(API_NOT_CONNECTED));
        } else {
            call.run(client);
        }
        return call;
    }

    /** execute */
    public <T extends bkm.a> T b(T call) {
        return a(call);
    }

    /** registerListener */
    public <L> bkm.c<L> a(L listener) {
        return new bkm.c<L>(listener);
    }
}
