/*
 * Stand-in for Firebase Realtime Database's DatabaseReference: a path into the in-memory
 * FirebaseDatabase of stubs/. Only the members that the app calls.
 */
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    /** Stores the value here (null removes it) and tells the listeners at, above or below this path. */
    public void setValue(Object value) {
        // Nothing is returned, unlike Firebase, where setValue returns a Task that completes once
        // the server has the write.
        database.write(path, value);
    }

    /** The listener gets the current value, then the new one after every change at or below this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener, true);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(path, listener, false);
    }
}
