/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package edu.garvenex.baserrikoa;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "edu.garvenex.baserrikoa.permission.C2D_MESSAGE";
    }
}
