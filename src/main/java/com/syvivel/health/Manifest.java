/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.syvivel.health;

public final class Manifest {

    public static final class permission {

        public static final java.lang.String JPUSH_MESSAGE = "com.syvivel.health.permission.JPUSH_MESSAGE";
    }
}
