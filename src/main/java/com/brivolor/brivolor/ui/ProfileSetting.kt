/*
 * Lets the user change three profile settings (push notifications, measurement units and
 * information sharing) and log out. onCreate reads each setting from PrefManager, sets the
 * matching switch's state and label, and stores the value in notifi, metric or ShareInfos as the
 * string the database receives. Each switch's click listener flips its stored preference, relabels
 * the switch and updates its field. It then passes all three fields to updateSqlite, so every
 * click writes whatever values onCreate left in the other two fields.
 */
package com.brivolor.brivolor.ui

import android.content.Intent
import android.database.SQLException
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.PrefManager
import com.brivolor.brivolor.adapters.Session
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.userInfromation
import com.google.firebase.auth.FirebaseAuth

class ProfileSetting : AppCompatActivity() {
    private lateinit var prefManager: PrefManager
    private lateinit var session: Session
    /**
     * Hold "1" or "0" for sharing and notifications and the unit name for metric; each stays empty
     * if no branch in onCreate matches its preference.
     */
    var ShareInfos = ""
    var notifi = ""
    var metric = ""

    /**
     * Clears the session flag, opens MainActivity and finishes this screen, then signs out of
     * Firebase and clears local data through DataBase.logout; a SQLException there is saved
     * through catchException, not rethrown.
     */
    private fun logout() {
        session.setLoggedin(false)
        val logoutIntent = Intent(this, MainActivity::class.java)
        this.startActivity(logoutIntent)
        killActivity()
        this.finish()
        //logout from firebase
        FirebaseAuth.getInstance().signOut()
        try {
            val myDb = DataBase(this)
            myDb.logout()
        } catch (e: SQLException) {

            catchException.saveException(this, e.toString(), "ProfilePage", userInfromation.userID, "bodyMeasurement")

        }
    }

    private fun killActivity() {
        this.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_setting_act)


        session = Session(this)

        prefManager = PrefManager(this)
        findViewById<TextView>(R.id.profile_setting_btn_log_out).setOnClickListener { logout() }

        // Both checks read the same Boolean preference, so exactly one block runs and notifi ends
        // as "0" or "1".
        if (!prefManager.isPushNotification) {
            findViewById<Switch>(R.id.push_notification).isChecked = false
            findViewById<Switch>(R.id.push_notification).text = "OFF"
            notifi = "0"
        }

        if (prefManager.isPushNotification) {
            findViewById<Switch>(R.id.push_notification).isChecked = true
            findViewById<Switch>(R.id.push_notification).text = "ON"
            notifi = "1"
        }

        // If the saved unit is neither "Kg-Cm" nor "Lbs-Inch", neither block runs, metric stays
        // empty and the switch keeps its layout default.
        if (prefManager.measurementtUnit.equals("Kg-Cm")) {
            findViewById<Switch>(R.id.measurements_units).isChecked = false
            findViewById<Switch>(R.id.measurements_units).text = "Kg-Cm"
            metric = "Kg-Cm"
        }

        if (prefManager.measurementtUnit.equals("Lbs-Inch")) {
            findViewById<Switch>(R.id.measurements_units).isChecked = true
            findViewById<Switch>(R.id.measurements_units).text = "Lbs-Inch"
            metric = "Lbs-Inch"
        }

        if (prefManager.shareInfo == false) {
            findViewById<Switch>(R.id.shareInfo_switch).isChecked = false
            findViewById<Switch>(R.id.shareInfo_switch).text = "No"
            ShareInfos = "0"
        }

        if (prefManager.shareInfo == true) {
            findViewById<Switch>(R.id.shareInfo_switch).isChecked = true
            findViewById<Switch>(R.id.shareInfo_switch).text = "Yes"
            ShareInfos = "1"
        }

        // The new label follows the stored unit, not isChecked: a stored "Kg-Cm" becomes
        // "Lbs-Inch" and the row is saved with that unit, while any other stored value, even an
        // unknown one, switches to "Kg-Cm".
        findViewById<Switch>(R.id.measurements_units).setOnClickListener(View.OnClickListener {
            if (prefManager.measurementtUnit.equals("Kg-Cm")) {
                findViewById<Switch>(R.id.measurements_units).text = "Lbs-Inch"
                prefManager.addMeasurementUnit("Lbs-Inch")
                metric = "Lbs-Inch"
                prefManager.setNewPersonalInfo(true)
                updateSqlite(prefManager.userId, ShareInfos, notifi, metric)
            } else {
                findViewById<Switch>(R.id.measurements_units).text = "Kg-Cm"
                prefManager.addMeasurementUnit("Kg-Cm")
                metric = "Kg-Cm"
                prefManager.setNewPersonalInfo(true)
                updateSqlite(prefManager.userId, ShareInfos, notifi, metric)
            }
        })

        // Flips the stored push preference, then saves notifi together with the current ShareInfos
        // and metric values.
        findViewById<Switch>(R.id.push_notification).setOnClickListener(View.OnClickListener {

            if (!prefManager.isPushNotification) {
                prefManager.isPushNotification = true
                findViewById<Switch>(R.id.push_notification).text = "ON"
                notifi = "1"
                prefManager.setNewPersonalInfo(true)
                updateSqlite(prefManager.userId, ShareInfos, notifi, metric)
            } else {
                prefManager.isPushNotification = false
                findViewById<Switch>(R.id.push_notification).text = "OFF"
                notifi = "0"
                prefManager.setNewPersonalInfo(true)
                updateSqlite(prefManager.userId, ShareInfos, notifi, metric)
            }

        })

        // Follows the same pattern for sharing: newShareInfo stores the new flag and ShareInfos
        // carries it to the database as "1" or "0".
        findViewById<Switch>(R.id.shareInfo_switch).setOnClickListener(View.OnClickListener {

            if (prefManager.shareInfo == false) {
                prefManager.newShareInfo(true)
                findViewById<Switch>(R.id.shareInfo_switch).text = "Yes"
                ShareInfos = "1"
                prefManager.setNewPersonalInfo(true)
                updateSqlite(prefManager.userId, ShareInfos, notifi, metric)
            } else {
                prefManager.newShareInfo(false)
                findViewById<Switch>(R.id.shareInfo_switch).text = "No"
                ShareInfos = "0"
                prefManager.setNewPersonalInfo(true)
                updateSqlite(prefManager.userId, ShareInfos, notifi, metric)
            }
        })


    }

    //update my database data
    fun updateSqlite(userID: String, shareInfo: String, notification: String, metric: String) {
        // Creates a new DataBase helper on each call; changeProfileSetting takes metric before
        // notification, so those two arguments are passed in a different order than this method's
        // parameters.
        val myDb = DataBase(this)
        myDb.changeProfileSetting(userID, shareInfo, metric, notification)
    }
}
