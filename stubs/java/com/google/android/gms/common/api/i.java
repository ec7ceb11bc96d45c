// Stand-in for Play services' PendingResult (common.api.PendingResult), under the name the gms
// files call. The stand-in client runs each call at once, so the result is already there.
package com.google.android.gms.common.api;

public interface i<R extends m> {
    R await();
}
