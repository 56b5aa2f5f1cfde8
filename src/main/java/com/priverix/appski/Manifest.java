/*
 * Holds the app's custom maps permission name as a string constant.
 */
package com.priverix.appski;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.priverix.appski.permission.MAPS_RECEIVE";
    }
}
