// Stand-in for Play services' DataHolder (common.data.DataHolder): the rows of a data buffer and
// the status code they came with. The stand-in client never sends rows, so holders are empty.
package com.google.android.gms.common.data;

public final class DataHolder {
    private final int statusCode;

    private DataHolder(int statusCode) {
        this.statusCode = statusCode;
    }

    /** empty */
    public static DataHolder b(int statusCode) {
        return new DataHolder(statusCode);
    }

    public int getStatusCode() {
        return statusCode;
    }
}
