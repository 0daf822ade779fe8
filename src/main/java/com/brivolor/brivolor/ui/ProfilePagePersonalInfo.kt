/*
 * Lets the user edit their personal profile details and send them to the server. onCreate fills
 * the form from strings passed in the launching Intent and wires up a city-entry dialog, a date
 * picker and the gender radio buttons. The update button reads the current view contents and
 * passes them to updatePersonalInformation. That method builds a GET URL carrying the values as
 * query parameters and queues it with Volley. On success the user returns to HomePage; on failure
 * a toast is shown and the error is logged. The gender code is the only submitted value kept in a
 * field between clicks; every other submitted value is read straight from the views.
 */
package com.brivolor.brivolor.ui

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import java.util.Calendar
import java.util.Locale

class ProfilePagePersonalInfo: AppCompatActivity(){
    /**
     * These hold the Intent extras copied in onCreate; only userGenderNumber and userGender change
     * afterwards, and of those only userGenderNumber is ever sent.
     */
    var  userFirstName=""
    var userLastName=""
    var userPhoneNumber=""
    var userFacebookName=""
    var userGender=""
    var userLocation=""
    var userAge=""
    var userGenderNumber=""


    /**
     * Opens a dialog with a text field for the city. Its finish button closes the dialog and
     * copies the text, even when empty, into the city TextView that the update button later reads.
     */
    private fun enterCityNameManually(){
        val builder = AlertDialog.Builder(this)
        val myView = layoutInflater.inflate(R.layout.user_update_information_enter_city_name,null)
        builder.setView(myView)
        builder.create()
        val showDailaog = builder.show()
        showDailaog.show()
        myView.findViewById<Button>(R.id.user_update_information_city_btn_finish).setOnClickListener(View.OnClickListener {
            var cityNameField=myView.findViewById<EditText>(R.id.user_update_information_city_name)
            val cityName=cityNameField.text.toString()
            showDailaog.dismiss()
            findViewById<TextView>(R.id.profile_page_edit_tv_city).setText(cityName)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Profile Page Personal Info", null)
        Fabric.with(this, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        // Forces English as the default locale and resource configuration before super.onCreate
        // and setContentView, so the layout is inflated under that configuration.
        val locale: Locale = Locale("en")
        Locale.setDefault(locale)
        val config: Configuration = Configuration()
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics())
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        setContentView(R.layout.profile_page_personal_info_act)
        // The extras are read under these exact keys; the values only seed the form and are not
        // read again when updating.
        userFirstName= intent.getStringExtra("userFirstName")
        userLastName= intent.getStringExtra("userLastName")
        // Keep only the part after the first space of the stored phone number
        userPhoneNumber= intent.getStringExtra ("userPhoneNumber").substringAfter(" ")
        userFacebookName=intent.getStringExtra("userFacebookName")
        userGender= intent.getStringExtra ("userGender")
        userLocation= intent.getStringExtra ("userLocation")
        userAge=intent.getStringExtra ("userAge")
        findViewById<EditText>(R.id.profile_page_edit_tv_fname).setText(userFirstName)
        findViewById<EditText>(R.id.profile_page_edit_tv_lname).setText(userLastName)
        findViewById<TextView>(R.id.profile_page_edit_tv_age).setText(userAge)
        findViewById<EditText>(R.id.profile_page_edit_tv_phone).setText(userPhoneNumber)
        findViewById<EditText>(R.id.profile_page_edit_tv_fbname).setText(userFacebookName)
        findViewById<TextView>(R.id.profile_page_edit_tv_city).setText(userLocation)
        findViewById<TextView>(R.id.profile_page_edit_tv_city_edit).setOnClickListener(View.OnClickListener {
            enterCityNameManually()
        })
        // Only the exact, case-sensitive string "Male" selects the male button and code "1". Any
        // other value, including an empty one, falls back to Female and "0", so the gender code
        // holds one of those two before any click.
        if(userGender.equals("Male")){
            userGenderNumber="1"
            userGender="Male"
            findViewById<RadioGroup>(R.id.profile_page_edit_rg_gender).check(R.id.profile_page_edit_rb_gender_male)
        }else{
            findViewById<RadioGroup>(R.id.profile_page_edit_rg_gender).check(R.id.profile_page_edit_rb_gender_female)
            userGenderNumber="0"
            userGender="Female"

        }
        // Radio clicks keep userGenderNumber in step with the checked button, since the update
        // button sends that field rather than querying the RadioGroup.
        findViewById<RadioButton>(R.id.profile_page_edit_rb_gender_male).setOnClickListener(View.OnClickListener {
            userGenderNumber="1"
            userGender="Male"
        })
        findViewById<RadioButton>(R.id.profile_page_edit_rb_gender_female).setOnClickListener(View.OnClickListener {
            userGenderNumber="0"
            userGender="Female"
        })

        findViewById<TextView>(R.id.profile_page_edit_tv_age_edit).setOnClickListener(View.OnClickListener {
            val newFragment = DatePickerFragment()
            newFragment.show(supportFragmentManager, "datePicker")
        })
        // Reads the form at click time, so edits made after onCreate are sent. The age sent is
        // whatever text the age view holds, which becomes a day/month/year string once the picker
        // has been used.
        findViewById<Button>(R.id.profile_page_edit_btn_update).setOnClickListener(View.OnClickListener {
            updatePersonalInformation(userInfromation.userID,findViewById<EditText>(R.id.profile_page_edit_tv_fname).text.toString(),
                    findViewById<EditText>(R.id.profile_page_edit_tv_lname).text.toString(),
                    findViewById<EditText>(R.id.profile_page_edit_tv_phone).text.toString(),
                    findViewById<EditText>(R.id.profile_page_edit_tv_fbname).text.toString(),
                    userGenderNumber,findViewById<TextView>(R.id.profile_page_edit_tv_city).text.toString(),
                    findViewById<TextView>(R.id.profile_page_edit_tv_age).text.toString())
        })
    }

    /**
     * Sends all values as query parameters of one GET request appended directly to the base
     * string. Each value passes through Uri.encode, so characters such as & or = in a name cannot
     * split the query.
     */
    fun updatePersonalInformation(userId: String,userFirstName:String,
                                  userLastName:String,userPhone:String,userFbName:String
                                  ,userGender:String,userLocation:String,userAge:String){
        val queue = Volley.newRequestQueue(this)
        var url = Links.getPersonalnformationUpdate() + "UserID=" + Uri.encode(userId) +
                "&userFirstName="+Uri.encode(userFirstName) +
                "&userLastName="+Uri.encode(userLastName) +
                "&userPhoneNumber="+Uri.encode(userPhone) +
                "&userFacebookName="+Uri.encode(userFbName) +
                "&userGender="+Uri.encode(userGender) +
                "&UserCity="+Uri.encode(userLocation) +
                "&userAge="+ Uri.encode(userAge)
        // Uri.encode already writes spaces as %20, so this only changes spaces in the prefix
        // returned by Links.getPersonalnformationUpdate().
        url = url.replace(" ", "%20")
        // Any successful response, whatever its body, opens HomePage at container position 0 (the
        // profile tab) and closes this screen.
        val stringRequest = StringRequest(Request.Method.GET, url,
                Response.Listener<String> {
                    response ->
                    DataBase(this)
                val intent = Intent(this, HomePage::class.java)
                    helperPage.containerPostion = 0
                    startActivity(intent)
                    finish()
                },
                Response.ErrorListener { error ->
                    Toast.makeText(this, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                    // On failure this screen stays open with the form intact. The error text is
                    // saved together with the screen name, user ID and method name.
                    catchException.saveException(this,
                            error.toString(),"ProfilePagePersonalInformation",
                            userInfromation.userID,"updatePersonalInformation")
                })
        queue.add(stringRequest)
    }

    /**
     * A nested class without inner holds no reference to the activity and reaches it only through
     * activity when a date is chosen.
     */
    class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)
            // Opens on today's date each time, not on the date currently shown in the age field.
            return DatePickerDialog(activity, android.R.style.Theme_Holo_Dialog_MinWidth, this, year, month, day)
        }
        override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
            // DatePicker months are zero-based, hence month + 1. Picking day 7 in month index 0 of
            // year Y yields "7/1/Y", with no zero padding.
            val date = "$day/${month + 1}/$year"
            // The fragment must still be attached when the callback fires, because activity!!
            // throws otherwise.
            activity!!.findViewById<TextView>(R.id.profile_page_edit_tv_age).text = date
        }
    }
}
