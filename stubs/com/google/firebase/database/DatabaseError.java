/* Stand-in for Firebase Realtime Database's DatabaseError: a read that was cancelled. */
package com.google.firebase.database;

public class DatabaseError {
    public Exception toException() {
        // The message is fixed here, unlike Firebase, which builds it from the error's message.
        return new Exception("Firebase read cancelled");
    }
}
