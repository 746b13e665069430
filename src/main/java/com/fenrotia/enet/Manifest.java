package com.fenrotia.enet;

/**
 * Holds permission name strings as constants so code can refer to them by field.
 */
public final class Manifest { 
    public static final class permission {
        /**
         * Required to access Baidu Location Service
         */
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
