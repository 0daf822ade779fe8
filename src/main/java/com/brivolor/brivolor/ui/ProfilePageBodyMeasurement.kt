/*
 * Shows a form of body measurements received as intent extras, lets the user edit them and sends
 * them to the server. onCreate sets up analytics, crash reporting and an English locale, then
 * fills the text fields from the extras. It wires three actions: leaving the fat percentage field
 * recomputes the fat category, the calculator button opens a dialog seeded with five current
 * values, and the upload button checks all thirteen fields before calling updateMeasurements. A
 * successful upload closes the screen through onBackPressed, which also sets the shared page
 * position.
 */
package com.brivolor.brivolor.ui

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import java.util.Locale

import kotlinx.android.synthetic.main.profile_page_body_measurement_act.*

class ProfilePageBodyMeasurement : AppCompatActivity(){

    // Form values kept as strings. All are overwritten from intent extras in onCreate, and height,
    // weight, waist, neck and hips are refreshed from the text fields each time the calculator
    // opens.
    var userHeight = ""
    var userWeight = ""
    var fatCategorization = ""
    var userFatPercentage = ""
    var userFatMass = ""
    var userLearMass = ""
    var userUperArm = ""
    var userWaist = ""
    var userHips = ""
    var userChest = ""
    var userThigh = ""
    var userCalf = ""
    var userNeck = ""
    // Picks the category table in fatCategorization. Only the exact strings "Male" and "Female"
    // match; any other value leaves the category unchanged.
    var gender = "Male"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Records the screen name for analytics before any other setup runs.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Profile Page Body Measurement", null);
        //  initialize crashlytics
        Fabric.with(this, Crashlytics())
        Fabric.getLogger()
        // Tags crash reports with the user ID and first name from userInfromation, so those values
        // must be set before this screen starts.
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        super.onCreate(savedInstanceState)
        // Sets English as the default locale and applies it to resources before setContentView, so
        // the layout and later getString calls resolve English strings whatever the device
        // language.
        val locale = Locale("en")
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)
        setContentView(R.layout.profile_page_body_measurement_act)


        // Each key must match what the caller put in the intent. "userGender" feeds gender, and
        // every other key feeds the field of the same name.
        userHeight = intent.getStringExtra("userHeight")
        userWeight = intent.getStringExtra("userWeight")
        fatCategorization = intent.getStringExtra("fatCategorization")
        userFatPercentage = intent.getStringExtra("userFatPercentage")
        userFatMass = intent.getStringExtra("userFatMass")
        userLearMass = intent.getStringExtra("userLearMass")
        userUperArm = intent.getStringExtra("userUperArm")
        userWaist = intent.getStringExtra("userWaist")
        userHips = intent.getStringExtra("userHips")
        userChest = intent.getStringExtra("userChest")
        userThigh = intent.getStringExtra("userThigh")
        userCalf = intent.getStringExtra("userCalf")
        gender = intent.getStringExtra("userGender")
        userNeck = intent.getStringExtra("userNeck")

        // Fills the form. The user edits these views, and the upload reads its values back from
        // them rather than from the class fields.
        profile_page_tv_body_measurement_height.setText(userHeight)
        profile_page_tv_body_measurement_weight.setText(userWeight)
        body_measurement_fat_percentage.setText(userFatPercentage)
        body_measurement_fat_mass.setText(userFatMass)
        body_measurement_fat_lean_mass.setText(userLearMass)
        body_measurement_fat_cat.setText(fatCategorization)

        profile_page_tv_body_measurement_upper_arm.setText(userUperArm)
        profile_page_tv_body_measurement_waist.setText(userWaist)
        profile_page_tv_body_measurement_hips.setText(userHips)
        profile_page_tv_body_measurement_thigh.setText(userThigh)
        profile_page_tv_body_measurement_calf.setText(userCalf)
        profile_page_tv_body_measurement_chest.setText(userChest)
        profile_page_tv_body_measurement_neck.setText(userNeck)

        // Recomputes the category only when focus leaves the fat percentage field, so partly typed
        // numbers do not change it on every keystroke.
        body_measurement_fat_percentage.setOnFocusChangeListener({ view, hasFocuse ->
            if (!hasFocuse) {
                fatCategorization()
            }
        })

//  open the fat calculator dialog with the current measurements
        profile_page_body_btn_fat_calculator.setOnClickListener(
                {
                    // Values are read at click time, so edits made since onCreate reach the dialog
                    // under the five keys below.
                    val bundle = Bundle()
                    val dialog = FatPercentageCalculator()
                    userHeight = profile_page_tv_body_measurement_height.text.toString()
                    userWeight = profile_page_tv_body_measurement_weight.text.toString()
                    userWaist = profile_page_tv_body_measurement_waist.text.toString()
                    userNeck = profile_page_tv_body_measurement_neck.text.toString()
                    userHips = profile_page_tv_body_measurement_hips.text.toString()
                    bundle.putString("userHeight", userHeight)
                    bundle.putString("userWeight", userWeight)
                    bundle.putString("userWaist", userWaist)
                    bundle.putString("userNeck", userNeck)
                    bundle.putString("userHips", userHips)
                    // fragmentManager is the platform manager, matching the
                    // android.app.DialogFragment that the dialog extends.
                    dialog.setArguments(bundle)
                    dialog.show(fragmentManager, "fat calculator")
                })
        // Reads all thirteen views fresh. These local vals shadow the class fields, which the
        // upload leaves untouched.
        profile_page_btn_body_measurement_upload.setOnClickListener({
            val userHeight = profile_page_tv_body_measurement_height.text.toString()
            val userWeight = profile_page_tv_body_measurement_weight.text.toString()
            val userFatPercentage = body_measurement_fat_percentage.text.toString()
            val userFatMass = body_measurement_fat_mass.text.toString()
            val userLeanMass = body_measurement_fat_lean_mass.text.toString()
            val userFatCat = body_measurement_fat_cat.text.toString()
            val userUpperArm = profile_page_tv_body_measurement_upper_arm.text.toString()
            val userWaist = profile_page_tv_body_measurement_waist.text.toString()
            val userHips = profile_page_tv_body_measurement_hips.text.toString()
            val userThigh = profile_page_tv_body_measurement_thigh.text.toString()
            val userCalf = profile_page_tv_body_measurement_calf.text.toString()
            val userChest = profile_page_tv_body_measurement_chest.text.toString()
            val userNeck = profile_page_tv_body_measurement_neck.text.toString()
            // Any empty field blocks the request and shows a toast instead. Only emptiness is
            // checked, not whether the text is a number.
            if (userHeight.isNotEmpty() && userWeight.isNotEmpty() && userFatPercentage.isNotEmpty() && userFatMass.isNotEmpty() && userLeanMass.isNotEmpty() && userFatCat.isNotEmpty() &&
                    userUpperArm.isNotEmpty() && userWaist.isNotEmpty() && userHips.isNotEmpty() && userThigh.isNotEmpty() && userCalf.isNotEmpty() && userChest.isNotEmpty() &&
                    userNeck.isNotEmpty()) {
                // Arguments are positional: fat percentage, then lean mass, then fat mass,
                // matching the parameter order of updateMeasurements.
                updateMeasurements(userInfromation.userID, userHeight, userWeight, userFatPercentage, userLeanMass, userFatMass, userFatCat, userUpperArm, userWaist, userHips, userThigh, userCalf, userChest, userNeck)
            } else {
                Toast.makeText(this, "Please fill all data", Toast.LENGTH_LONG).show()
            }
        })
    }

    // Builds a GET URL from the base in Links with one query parameter per value, then sends it
    // through a new Volley queue created on each call. The parameter names are those written here,
    // spellings included.
    fun updateMeasurements(userId: String, userHeight: String, userWeight: String, userfatPercentage: String, userLeanMass: String, userFatMass: String, userFatCat: String, userUpperArams: String, userWaist: String, userHips: String, userThigh: String, userCalf: String, userChest: String, userNeck: String) {
        val queue = Volley.newRequestQueue(this)
        var url = Links.bodyMeasurementUpdate+"UserID="+Uri.encode(userId)+"&UserHeight="+Uri.encode(userHeight)+"&UserWeight="+Uri.encode(userWeight)+"&UseFatPercentage="+Uri.encode(userfatPercentage)+"&fatCategorization="+Uri.encode(userFatCat)+"&userFatMass="+Uri.encode(userFatMass)+"&userLeanMass="+Uri.encode(userLeanMass)+
                "&UserUpperArm="+Uri.encode(userUpperArams)+"&UserWaist="+Uri.encode(userWaist)+"&UserHips="+Uri.encode(userHips)+"&UserChest="+Uri.encode(userChest)+"&UserThigh="+Uri.encode(userThigh)+"&UserNeck="+Uri.encode(userNeck)+"&UserCalf="+Uri.encode(userCalf)
        // Each typed value is URL-encoded, so spaces (%20) and reserved characters travel in the
        // GET query as typed.
        url = url.replace(" ","%20")
        // Volley delivers both callbacks on the main thread, so the toasts and the screen close
        // run directly.
        val sReq = StringRequest(com.android.volley.Request.Method.GET, url,
                com.android.volley.Response.Listener {
                    response ->
                    Toast.makeText(this, "Updated new measurements", Toast.LENGTH_SHORT).show()
                    // Closes the screen after a successful update, going through the override
                    // below.
                    onBackPressed()


                },
                com.android.volley.Response.ErrorListener {
                    error ->
                    Toast.makeText(this,resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                    // Logs the error text with the class name, method name and user ID through
                    // catchException. The form stays open, so the user can try again.
                    catchException.saveException(this,error.toString(), "ProfilePageBodyMeasurement", userInfromation.userID,"updateMeasurements")
                })
        queue.add(sReq)
    }

    // Maps the typed percentage to a category string by gender, with bands open below and closed
    // above. For "Male": 2 to 5 is essential, over 5 to 13 athletes, over 13 to 17 fitness, over
    // 17 to 25 average, and over 25 obese. For "Female" the cut points are 10, 13, 20, 24 and 31.
    fun fatCategorization() {
        if (body_measurement_fat_percentage.text.length > 0) {
            // Blank text and text that does not parse, such as "12a", return here and leave the
            // current category in place.
            val fatValue = body_measurement_fat_percentage.text.toString().toDoubleOrNull() ?: return
            // Example: 15 gives fitness for Male but athletes for Female, and exactly 13 gives
            // athletes for Male. Values below the lowest bound, such as 1.5 for Male or 8 for
            // Female, match no band and keep the old category.
            if (gender == "Male") {
                if (fatValue >= 2) {
                    if (fatValue <= 5) {
                        body_measurement_fat_cat.setText(resources.getString(R.string.essential_fat))
                    }
                }
                if (fatValue > 5) {
                    if (fatValue <= 13) {
                        body_measurement_fat_cat.setText(resources.getString(R.string.athletes))
                    }
                }
                if (fatValue > 13) {
                    if (fatValue <= 17) {
                        body_measurement_fat_cat.setText(resources.getString(R.string.fitness))
                    }
                }
                if (fatValue > 17) {
                    if (fatValue <= 25) {
                        body_measurement_fat_cat.setText(resources.getString(R.string.average))
                    }
                }
                if (fatValue > 25) {
                    body_measurement_fat_cat.setText(resources.getString(R.string.Obese))
                }
            }
            // A separate if, not an else. Because the ranges within each branch do not overlap, at
            // most one setText runs per call.
            if (gender == "Female") {
                if (fatValue >= 10) {
                    if (fatValue <= 13) {
                        body_measurement_fat_cat.setText(resources.getString(R.string.essential_fat))
                    }
                }
                if (fatValue > 13) {
                    if (fatValue <= 20) {
                        body_measurement_fat_cat.setText(resources.getString(R.string.athletes))
                    }
                }
                if (fatValue > 20) {
                    if (fatValue <= 24) {
                        body_measurement_fat_cat.setText(resources.getString(R.string.fitness))
                    }
                }
                if (fatValue > 24) {
                    if (fatValue <= 31) {
                        body_measurement_fat_cat.setText(resources.getString(R.string.average))
                    }
                }
                if (fatValue > 31) {
                    body_measurement_fat_cat.setText(resources.getString(R.string.Obese))
                }
            }
        }
    }
    override fun onBackPressed() {
        // Sets the container position before super, which finishes the activity, so the next
        // HomePage opens on the profile tab (0).
        helperPage.containerPostion = 0
        super.onBackPressed()
    }
}
