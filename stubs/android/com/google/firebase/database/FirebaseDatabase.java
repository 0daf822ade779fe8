// Stand-in for Firebase Realtime Database's com.google.firebase.database.FirebaseDatabase (no
// registry serves it): entry point to the in-memory tree kept by DatabaseReference for one process.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference("").child(path);
    }
}
