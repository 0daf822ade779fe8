// Stand-in for Firebase Auth's com.google.firebase.auth.AuthResult (no registry serves it): the
// result type of the sign-in tasks; the app reads nothing from it.
package com.google.firebase.auth;

public interface AuthResult {
}
