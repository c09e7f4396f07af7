/*
 * Holds permission names as string constants: one custom permission and three standard Android
 * system permissions.
 */
package com.selrito.androidtv;

public final class Manifest {
    public static final class permission {
        /**
         * Shares its package prefix with BuildConfig.APPLICATION_ID.
         */
        public static final String JPUSH_MESSAGE="com.syvivel.health.permission.JPUSH_MESSAGE";
        public static final String MOUNT_UNMOUNT_FILESYSTEMS="android.permission.MOUNT_UNMOUNT_FILESYSTEMS";
        public static final String READ_LOGS="android.permission.READ_LOGS";
        public static final String WRITE_SETTINGS="android.permission.WRITE_SETTINGS";
    }
}
