// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService (no registry serves it):
// the Service base class MyFirebaseInstanceIDService extends; nothing calls onTokenRefresh by itself.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
