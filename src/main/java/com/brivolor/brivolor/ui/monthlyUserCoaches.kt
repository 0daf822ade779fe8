/*
 * Shows the signed-in user's coaches in a list. On creation it tags analytics and crash reports
 * with the user, fetches the server's current date, and only after that date parses does it
 * request the user's coach rows. Each JSON row adds a professionalism entry. A coach entry is
 * added only when the CoachID differs from the previous row, so one coach's rows must be adjacent
 * or that coach is listed again. Both lists go to the RecyclerView adapter, and request failures
 * show a toast and are saved through catchException.
 */
package com.brivolor.brivolor.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.monthlyUserCoachesAdapter
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.models.PTCoachesProfessionalismModel
import com.brivolor.brivolor.models.monthlyUserCoachesModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import org.json.JSONArray

class monthlyUserCoaches : AppCompatActivity() {

    /**
     * Scratch value rewritten for each new coach just before its model is built.
     */
    var coachGender = ""

    /**
     * Holds the previous row's CoachID during the loop. Starting at "m", the first row counts as a
     * new coach unless its ID is "m". It is never reset, so a later call compares against the last
     * ID of the earlier call.
     */
    var CoachID = "m"
    /**
     * Server date in dd-MM-yy form, copied into every coach model; it stays empty until
     * getCurrentDat succeeds.
     */
    var currentDate = ""
    var convertedDate = Date()
    override fun onCreate(savedInstanceState: Bundle?) {

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "User Coaches", null /* class override */)

        // Crashlytics is initialised before the identifier and name are set, so reports carry the
        // user.
        Fabric.with(this, Crashlytics())
        // Set userIdentifier that's connected to all subsequent crash and log reports from Crashlytics:
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_coaches_act)
        // Starts the request chain; the coach list loads only from this call's success path.
        getCurrentDat()
    }

    private fun getCurrentDat() {
        val stringReq = StringRequest(Request.Method.GET, Links.getCurrentDate,
            Response.Listener { response ->
                val mCurrentDate = response.toString()
                // Parsing and formatting with the same pattern normalises the text, e.g. "5-3-24"
                // comes back as "05-03-24".
                val simpleDateFormat = SimpleDateFormat("dd-MM-yy")
                try {
                    convertedDate = simpleDateFormat.parse(mCurrentDate)
                    val c = Calendar.getInstance()
                    c.time = convertedDate
                    val formattedDate = SimpleDateFormat("dd-MM-yy").format(c.time)
                    currentDate = formattedDate.toString()
                    // Reached only after a successful parse; on ParseException the coach request
                    // is never sent and the progress bar stays visible.
                    getUserCoaches()
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error ->

                Toast.makeText(this@monthlyUserCoaches, resources.getString(R.string.exception),
                    Toast.LENGTH_LONG).show()

                catchException.saveException(this@monthlyUserCoaches,error.toString(), "monthlyUserCoaches", userInfromation.userID,  "getCurrentDat" )

            })

        // Add the request to the RequestQueue.
        val queue = Volley.newRequestQueue(this)
        // Each call builds a fresh request queue instead of sharing one.
        queue.add(stringReq)
    }


    /*
    * first get user coaches
    * and the get coach professionalism
    * */

    fun getUserCoaches() {

        val coachModels = ArrayList<monthlyUserCoachesModel>()

        val coachProfessionalismModels = ArrayList<PTCoachesProfessionalismModel>()

        val url = Links.getUserCoaches + "UserID=" + userInfromation.userID

        // Only spaces are encoded, so a user ID with other reserved characters is sent unchanged.
        val finalUrl = url.replace(" ", "%20")

        //    error response
        val errorResponseListener = Response.ErrorListener { error ->
            Toast.makeText(this@monthlyUserCoaches, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
            catchException.saveException(this@monthlyUserCoaches,error.toString(), "monthlyUserCoaches", userInfromation.userID,  "getUserCoaches" )

        }

        //    success response
        val successResponseListener = Response.Listener<JSONArray> { jsonArray ->

            if (jsonArray.length() == 0) {

                // The empty case shows the notice text, then still falls through and sets an
                // adapter with two empty lists.
                var text = findViewById<TextView>(R.id.textView35)
                text.visibility = View.VISIBLE

                var progressBar = findViewById<ProgressBar>(R.id.user_coach_pb)
                progressBar.visibility = View.INVISIBLE
            }

            // a coach is added only when its ID differs from the previous row; every row adds a professionalism entry
            for (i in 0..jsonArray.length() - 1) {
                // Rows with IDs 4, 4, 7 give two coach models (4 and 7) and three professionalism
                // entries.
                if (CoachID != jsonArray.getJSONObject(i).getString("CoachID")) {

                    // get coach gender
                    if (jsonArray.getJSONObject(i).getString("coachGender").equals("1")) {
                        coachGender = "Male"
                    } else {
                        coachGender = "Female"
                    }

                    coachModels.add(monthlyUserCoachesModel(jsonArray.getJSONObject(i).getString("CoachID"),
                        jsonArray.getJSONObject(i).getString("coachFirstName") + " " + jsonArray.getJSONObject(i).getString("coachLastName"),
                        jsonArray.getJSONObject(i).getString("coachPhoneNumber"), jsonArray.getJSONObject(i).getString("coachEmail"),
                        jsonArray.getJSONObject(i).getString("FacebookName"), jsonArray.getJSONObject(i).getString("coachImage"),
                        coachGender, jsonArray.getJSONObject(i).getString("coachLocation"), jsonArray.getJSONObject(i).getString("yearsOfExperice"),
                        jsonArray.getJSONObject(i).getString("MonthlyPTPrice"), jsonArray.getJSONObject(i).getString("coachMobileRegId"),
                        jsonArray.getJSONObject(i).getString("endDate"),jsonArray.getJSONObject(i).getString("rating"), currentDate))


                }

                // Updated for every row, whether or not a coach was added, so the next comparison
                // is always with the row just read.
                CoachID = jsonArray.getJSONObject(i).getString("CoachID")


                // A professionalism entry is added for every row, tagged with that row's CoachID.
                coachProfessionalismModels.add(PTCoachesProfessionalismModel(jsonArray.getJSONObject(i).getString("CoachID"), jsonArray.getJSONObject(i).getString("coachProfessionalism")))
            }


            var progressBar = findViewById<ProgressBar>(R.id.user_coach_pb)
            progressBar.visibility = View.INVISIBLE

            try {

                // The adapter receives both lists together; coachModels holds one entry per run of
                // equal IDs.
                val adapter = monthlyUserCoachesAdapter(this@monthlyUserCoaches, coachModels, coachProfessionalismModels)
                findViewById<RecyclerView>(R.id.user_coach_rv_list).layoutManager = LinearLayoutManager(this@monthlyUserCoaches)
                findViewById<RecyclerView>(R.id.user_coach_rv_list).adapter = adapter

            } catch (e: IllegalStateException) {

            }


        }

        // A GET with no request body; the response must be a JSON array, or the error listener
        // runs.
        val jsonArrayRequest = JsonArrayRequest(Request.Method.GET, finalUrl, null, successResponseListener, errorResponseListener)

        val queue = Volley.newRequestQueue(this)
        queue.add(jsonArrayRequest)
    }


}
