// Stand-in for Firebase Auth's com.google.firebase.auth.GoogleAuthProvider (no registry serves it):
// takes name, email and picture from the ID token's payload when it is a readable JWT.
package com.google.firebase.auth;

import android.util.Base64;

import org.json.JSONObject;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        JSONObject claims = new JSONObject();
        try {
            String[] parts = idToken.split("\\.");
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            claims = new JSONObject(new String(payload, "UTF-8"));
        } catch (Exception notAJwt) {
            // keep the empty claims: the user is signed in without a profile
        }
        return new AuthCredential(claims.optString("name", null), claims.optString("email", null),
                claims.optString("picture", null));
    }
}
