// Stand-in for Firebase Realtime Database's com.google.firebase.database.DatabaseError (no registry
// serves it): the type ChildEventListener.onCancelled takes; the in-memory tree never cancels.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
