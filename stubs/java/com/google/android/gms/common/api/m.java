// Stand-in for Play services' Result (common.api.Result), under the name the gms files call.
package com.google.android.gms.common.api;

public interface m {
    /** getStatus */
    Status a();
}
