// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseUser (no registry serves it): the
// signed-in user's profile; sendEmailVerification succeeds without sending anything.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    FirebaseUser(String displayName, String email, String photoUrl) {
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Always null in this stub, while Firebase returns the number of a user who has one.
     */
    public String getPhoneNumber() {
        return null;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }
}
