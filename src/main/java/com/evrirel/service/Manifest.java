/*
 * Holds the app's custom Maps permission name as a string constant.
 */
package com.evrirel.service;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "com.evrirel.service.permission.MAPS_RECEIVE";
    }
}
