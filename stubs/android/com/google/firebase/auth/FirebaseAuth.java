// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth (no registry serves it): an
// in-memory sign-in service for one process. Accounts live in a static map (email -> password).
// Tasks come from play-services-tasks, so their listeners run on the main looper.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;

/**
 * Any password is accepted when an account is created, where Firebase refuses one shorter than six
 * characters, and the email's format is never checked.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Map<String, String> ACCOUNTS = new HashMap<>();
    private static final AuthResult RESULT = new AuthResult() {
    };
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (ACCOUNTS.containsKey(email)) {
            // Firebase reports this case as a FirebaseAuthUserCollisionException, whereas this
            // stub gives a plain FirebaseException.
            return Tasks.forException(new FirebaseException("The email address is already in use by another account."));
        }
        ACCOUNTS.put(email, password);
        return signIn(new FirebaseUser(null, email, null));
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (password == null || !password.equals(ACCOUNTS.get(email))) {
            return Tasks.forException(new FirebaseException("The password is invalid or the user does not have a password."));
        }
        return signIn(new FirebaseUser(null, email, null));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return signIn(new FirebaseUser(credential.displayName, credential.email, credential.photoUrl));
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!ACCOUNTS.containsKey(email)) {
            return Tasks.forException(new FirebaseException("There is no user record corresponding to this identifier."));
        }
        return Tasks.forResult(null);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(RESULT);
    }
}
