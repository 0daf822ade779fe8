// Stand-in for Firebase Auth's com.google.firebase.auth.FacebookAuthProvider (no registry serves it):
// the access token carries no profile here, so the signed-in user has none.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(null, null, null);
    }
}
