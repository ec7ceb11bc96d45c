// Stand-in for Play services' Api (common.api.Api), under the name the gms files call: only its
// Client type, the connected service a call runs against.
package com.google.android.gms.common.api;

public final class a {
    public interface c {
    }
}
