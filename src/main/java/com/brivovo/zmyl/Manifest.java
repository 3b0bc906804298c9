/*
 * Permission name constants for the app: a push-message permission and a location-service
 * permission.
 */
package com.brivovo.zmyl;

public final class Manifest {
     public static final class permission {
        public static final String JPUSH_MESSAGE="com.brivovo.weimiaolife.permission.JPUSH_MESSAGE";
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
}
}
