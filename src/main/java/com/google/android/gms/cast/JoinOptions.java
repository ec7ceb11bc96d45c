/*
 * Holds one join setting, an integer connection type, next to a version code, and makes it
 * parcelable. Writing to a Parcel is handed to JoinOptionsCreator, and CREATOR rebuilds instances
 * on the reading side. Equality, hashing and the text form depend only on the connection type.
 */
package com.google.android.gms.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class JoinOptions extends AbstractSafeParcelable {
    public static final Parcelable.Creator<JoinOptions> CREATOR = new JoinOptionsCreator();
    private final int versionCode;
    private int connectionType;

    /**
     * Starts at version code 1 and connection type 0, which toString shows as STRONG.
     */
    public JoinOptions() {
        this(1, 0);
    }

    JoinOptions(int versionCode, int connectionType) {
        this.versionCode = versionCode;
        this.connectionType = connectionType;
    }

    int getVersionCode() {
        return this.versionCode;
    }

    public int getConnectionType() {
        return this.connectionType;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof JoinOptions)) {
            return false;
        } else {
            JoinOptions other = (JoinOptions) o;
            // versionCode is left out. Two objects with different version codes but the same
            // connection type are therefore equal, and hashCode follows the same rule.
            return this.connectionType == other.connectionType;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.connectionType);
    }

    @Override
    public String toString() {
        String s;
        // Only 0 and 2 have names here. Any other value, for example 1, prints as UNKNOWN.
        switch (this.connectionType) {
            case 0:
                s = "STRONG";
                break;
            case 2:
                s = "INVISIBLE";
                break;
            default:
                s = "UNKNOWN";
                break;
        }

        return String.format("joinOptions(connectionType=%s)", s);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        JoinOptionsCreator.write(this, parcel, flags);
    }
}
