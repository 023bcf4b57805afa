/*
 * Process-wide session state held in static fields that every caller shares: the current user id,
 * the Firebase auth and database handles, a connection flag and the entered email and password.
 */
package edu.garvenex.baserrikoa.model;

import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

public class SesionData {
    public static String userID = "u1";
    public static FirebaseAuth mAuth;

    //Referencia base de datos
    public static FirebaseDatabase database;
    public static boolean firebaseConected;
    public static String email;
    public static String pwd;

    /**
     * Clears the flag before signing out of Firebase, so mAuth must already be set; the Facebook
     * logout runs only when a LoginManager instance exists.
     */
    public static void signOut() {
        firebaseConected = false;
        mAuth.signOut();
        if (LoginManager.getInstance() != null) LoginManager.getInstance().logOut();
    }
}
