package com.garleTia.android.instacam;

/**
 * Permission names declared by this app.
 */
public final class Permissions {
    /**
     * Named permission used to receive cloud-to-device messages for this package.
     */
    public static final class MessagePermission {
        /**
         * Permission for receiving cloud-to-device messages.
         */
        public static final String MESSAGE_PERMISSION =
                "com.garleTia.android.instacam.permission.C2D_MESSAGE";
    }

}
