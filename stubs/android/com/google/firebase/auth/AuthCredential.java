// Stand-in for Firebase Auth's com.google.firebase.auth.AuthCredential (no registry serves it):
// carries the profile a credential sign-in gives the user (any part may be null).
package com.google.firebase.auth;

public class AuthCredential {
    final String displayName;
    final String email;
    final String photoUrl;

    AuthCredential(String displayName, String email, String photoUrl) {
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }
}
