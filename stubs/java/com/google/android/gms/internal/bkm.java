// Stand-in for Play services' BaseImplementation (ResultHolder and ApiMethodImpl) and its
// ListenerHolder, under the names the gms files call.
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.m;

public final class bkm {
    /** ResultHolder: where the service hands a call's outcome. */
    public interface b {
        void setFailedResult(Status status);
    }

    /** ApiMethodImpl: a call that runs against the client and keeps its result. */
    @SuppressWarnings("rawtypes")
    public abstract static class a implements b, com.google.android.gms.common.api.i {
        /** CommonStatusCodes.INTERNAL_ERROR */
        private static final int INTERNAL_ERROR = 8;

        private m result;

        protected abstract void a(com.google.android.gms.common.api.a.c client) throws RemoteException;

        /** createFailedResult */
        protected abstract m b(Status status);

        public final void run(com.google.android.gms.common.api.a.c client) {
            try {
                a(client);
            } catch (RemoteException e) {
                setFailedResult(new Status(INTERNAL_ERROR));
            }
        }

        @Override
        public final void setFailedResult(Status status) {
            result = b(status);
        }

        @Override
        public m await() {
            return result;
        }
    }

    /** ListenerHolder */
    public static final class c<L> {
        private final L listener;

        public c(L listener) {
            this.listener = listener;
        }
    }
}
