/*
 * Holds the custom permission name string used for JPush messages.
 */
package com.elterel.user.activity;

public final class Manifest {
     public static final class permission {
            public static final String JPUSH_MESSAGE="com.elterel.user.activity.permission.JPUSH_MESSAGE";
    }
}
