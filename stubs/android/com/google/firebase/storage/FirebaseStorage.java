// Stand-in for Firebase Storage's com.google.firebase.storage.FirebaseStorage (no registry serves
// it): entry point to the in-memory object store kept by StorageReference for one process.
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
