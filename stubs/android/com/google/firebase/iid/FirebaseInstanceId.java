// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (no registry serves it): the
// token is a random UUID kept for the process until deleteInstanceId(); nothing is registered.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) token = UUID.randomUUID().toString();
        return token;
    }

    public synchronized void deleteInstanceId() throws java.io.IOException {
        token = null;
    }
}
