package com.brivolor.brivolor

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService

/**
 * Keeps this device's messaging token in tokenID, which the sign-in screens send to the server.
 */
class MyFirebaseInstanceIDService : FirebaseInstanceIdService() {
    companion object {
        var tokenID: String = ""
    }

    override fun onTokenRefresh() {
        tokenID = FirebaseInstanceId.getInstance().token ?: ""
    }

    /** Drops the current token; the blocking call runs off the main thread. */
    fun deleteToken() {
        Thread { FirebaseInstanceId.getInstance().deleteInstanceId() }.start()
    }
}
