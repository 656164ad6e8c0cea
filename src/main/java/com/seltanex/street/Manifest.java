/*
 * Holds the custom permission name used for receiving push messages.
 */
package com.seltanex.street;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.seltanex.street.permission.MIPUSH_RECEIVE";
    }
}
