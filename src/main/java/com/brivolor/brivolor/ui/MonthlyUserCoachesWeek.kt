/*
 * Shows the days of one coach's monthly routine week for the current user, with a heading giving
 * the week number. onCreate registers the screen with Firebase Analytics, starts Crashlytics with
 * the user's id and first name, sets the layout, then calls getDaysName with the coach id held in
 * helperPage. getDaysName issues one Volley GET. Its success handler turns each JSON row into a
 * MonthlyUserCoachesWeekModel and hands the finished list to a RecyclerView adapter. A failed
 * request shows a toast and is logged through catchException.
 */
package com.brivolor.brivolor.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.MonthlyUserCoachesWeekAdapter
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.MonthlyUserCoachesWeekModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import java.util.ArrayList

import org.json.JSONArray

class MonthlyUserCoachesWeek : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        //Firebase analysis
        FirebaseAnalytics.getInstance(this@MonthlyUserCoachesWeek).setCurrentScreen(this@MonthlyUserCoachesWeek, "Monthly User CoachesWeek", null)

        //Cashlytics
        Fabric.with(this@MonthlyUserCoachesWeek, Crashlytics())
        Fabric.getLogger()

        //user information for crash reports
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        super.onCreate(savedInstanceState)
        // The layout has to be set before getDaysName runs, because the response handler finds its
        // TextView and RecyclerView with findViewById.
        setContentView(R.layout.monthly_user_coaches_week)
        getDaysName(helperPage.coachId, userInfromation.userID)


    }


    fun getDaysName(coachID : String, userId: String) {
        val allDays = ArrayList<MonthlyUserCoachesWeekModel>()
        // Only spaces are escaped. For example, coachID "7" and userId "12" append
        // "CoachID=7&UserID=12" to the base link.
        val uri = (Links.startedExerciseDaysNameForMinWeekMonthlyRoutine
                + "CoachID=" + coachID
                + "&UserID=" + userId).replace(" ", "%20")

        // Each call builds a new Volley queue for its single request.
        val requestQueue = Volley.newRequestQueue(this)
        // Volley delivers both callbacks on the main thread. On failure the error is logged under
        // the method name "getDaysName".
        val getRequest = JsonArrayRequest(Request.Method.GET, uri, null, Response.Listener<JSONArray> { response ->
            var i = 0
            while (i < response.length()) {

                allDays.add(MonthlyUserCoachesWeekModel(
                        response.getJSONObject(i).getString("CoachID"),
                        response.getJSONObject(i).getString("DayName"),
                        response.getJSONObject(i).getString("DayOrder"),
                        response.getJSONObject(i).getString("WeekNumber")

                ))

                // The heading is rewritten on every row, so it ends with the last row's
                // WeekNumber. For example, rows with weeks 2, 2 and 3 leave "Week 3". An empty
                // array leaves the heading as the layout set it.
                val textView = findViewById<TextView>(R.id.monthly_user_coaches_weeks_tv_week_number);
                textView.setText("Week " + response.getJSONObject(i).getString("WeekNumber"));

                i++
            }

            //setup new adapter
            val adapter = MonthlyUserCoachesWeekAdapter(this@MonthlyUserCoachesWeek, allDays)
            // The adapter is attached only after the loop, so it gets every row at once. An empty
            // response gives an empty list.
            findViewById<RecyclerView>(R.id.monthly_user_coaches_weeks_rv_days).layoutManager = LinearLayoutManager(this@MonthlyUserCoachesWeek)
            findViewById<RecyclerView>(R.id.monthly_user_coaches_weeks_rv_days).adapter = adapter

        }, Response.ErrorListener { error ->
            Toast.makeText(this@MonthlyUserCoachesWeek, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
            //Logs
            catchException.saveException(
                    this@MonthlyUserCoachesWeek,
                    error.toString(),
                    "MonthlyUserCoachesWeek",
                    userInfromation.userID,
                    "getDaysName"
            )
        })

        requestQueue.add(getRequest)
    }


}
