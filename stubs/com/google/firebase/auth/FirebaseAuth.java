/*
 * Stand-in for Firebase Auth (a sign-in service): it signs in any non-empty email and password,
 * with a uid that comes from the email, and refuses an empty one. Only the members that the app calls.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty())
            return Tasks.forException(new IllegalArgumentException("Email and password must not be empty"));
        // Accepts any password, unlike Firebase Auth, which checks it on its server; the uid here
        // is a UUID derived from the email.
        currentUser = new FirebaseUser(UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString());
        return Tasks.forResult((AuthResult) new AuthResult() {
        });
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
