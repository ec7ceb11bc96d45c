// Stand-in for Play services' Status (common.api.Status): a status code, and the Result (m) of
// calls that carry nothing else.
package com.google.android.gms.common.api;

/**
 * There is no equals here, unlike Play services' Status, which compares code and message.
 */
public final class Status implements m {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    /** getStatusCode */
    public int h() {
        return statusCode;
    }

    @Override
    public Status a() {
        return this;
    }
}
