package com.application.motogear;

/**
 * Android app manifest.xml helper class.
 * 
 * Contains the app's permission declarations.
 */
public final class Manifest {
    /**
     * These values must match the permission names declared in the app manifest.
     */
    public static final class permission {

        /** Used for permission check on google push messaging. */
		public static final String C2D_MESSAGE = "com.application.motogear.permission.C2D_MESSAGE";

        /** Used for permission check for google map access. */
		public static final String MAPS_RECEIVE = "com.application.motogear.permission.MAPS_RECEIVE";
    }
}
