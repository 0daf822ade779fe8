/*
 * Clears the signed-in state: it signs out of Firebase Auth, empties the local database and marks
 * the session as logged out, reporting any SQLException through catchException.
 */
package com.brivolor.brivolor

import android.content.Context
import android.database.SQLException
import com.brivolor.brivolor.adapters.Session
import com.google.firebase.auth.FirebaseAuth

class UpdateNewVersion {
    companion object {
        fun checkUpdate(context: Context) {
            val session = Session(context)
            // This runs before the try, so sign-out still happens when deleteAll throws, and in
            // that case the session flag is left unchanged.
            FirebaseAuth.getInstance().signOut()
            try {
                val db = DataBase(context)
                db.deleteAll()
                session.setLoggedin(false)
            } catch (e: SQLException) {
                catchException.saveException(context, e.toString(), "ProfilePage", userInfromation.userID, "bodyMeasurement")
            }
        }
    }

    fun logout(context: Context) {

    }
}
