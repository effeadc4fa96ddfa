/*
 * Exposes one permission name constant through the nested permission class.
 */
package com.pelmevik.bosch;

public final class Manifest {
    public static final class permission {
        // Permission: 自定义用于极光推送的权限
        public static final String JPUSH_MESSAGE = "com.pelmevik.bosch.permission.JPUSH_MESSAGE";
    }
}
