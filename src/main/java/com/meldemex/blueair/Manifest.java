/*
 * Holds one permission name as a string constant.
 */
package com.meldemex.blueair;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.meldemex.blueair.permission.C2D_MESSAGE";
    }
}
