/*
 * Shows the days of the current week of a purchased training for the signed-in user. Creation sets
 * up analytics and crash reporting, inflates the layout, then starts one GET request. Its answer
 * fills a week header and a RecyclerView with one PurchasedScheduleWeekDaysNameModel per returned
 * element. The Volley callbacks run on the main thread, so they touch the views directly.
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
import com.brivolor.brivolor.adapters.PurchasedScheduleWeekAdapter
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.PurchasedScheduleWeekDaysNameModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

class PurchasedScheduleWeek : AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this,"Purchased Schedule Week",null)

        // Crashlytics
        Fabric.with(this, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)

        // The layout is set before getDaysName because the response callback looks up views inside
        // it.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.purchased_schedule_week_act)
        // helperPage.trainingId is read at creation time, so it has to be set before this activity
        // starts.
        getDaysName(helperPage.trainingId, userInfromation.userID)

    }
    fun getDaysName(trainingForSaleID:String, userId:String) {
        val purchasedScheduleWeekList = ArrayList<PurchasedScheduleWeekDaysNameModel>()
        // No separator is added before TrainingForSaleID, so whatever precedes it comes from the
        // Links value.
        val url ="${Links.startExerciseDaysNameForMinWeekPaidRoutine}" +
                "TrainingForSaleID=$trainingForSaleID" +
                "&UserID=${userId}"

        // Only spaces are escaped here, so "a b" becomes "a%20b".
        val replacedUrl = url.replace(" ", "%20")
        val queue = Volley.newRequestQueue(this)

        val arrayRequest = JsonArrayRequest(Request.Method.GET, replacedUrl, null, Response.Listener { response ->
            if (response.length() == 0) {
                // With an empty array the loop below is skipped, the header keeps its layout text,
                // and an empty adapter is still attached.
                Toast.makeText(this,
                        "Congratulation you have finished this training, you can buy another one or you can restart this training using More Information button ",
                        Toast.LENGTH_LONG).show()
            }

            // Each element needs all four keys as strings, because getString throws JSONException
            // when one is missing.
            for (i in 0 until response.length()) {
                val trainingForSaleId = response.getJSONObject(i).getString("TrainingForSaleID")

                val weekNumber = response.getJSONObject(i).getString("WeekNumber")

                val dayName = response.getJSONObject(i).getString("DayName")
                val dayOrder = response.getJSONObject(i).getString("DayOrder")

                purchasedScheduleWeekList.add(PurchasedScheduleWeekDaysNameModel(trainingForSaleId, weekNumber,dayName,dayOrder))

                // The header is rewritten on every pass, so the last element's WeekNumber is the
                // one shown; weeks 3,3,3 show "Week 3".
                val purchasedScheduleTv = findViewById<TextView>(R.id.purchased_schedule_tv_week)
                purchasedScheduleTv.text ="Week " + response.getJSONObject(i).getString("WeekNumber")
            }

            // The adapter is built once, after the loop, so it receives the complete list.
            val purchasedScheduleWeekAdapter = PurchasedScheduleWeekAdapter(this, purchasedScheduleWeekList)
            val recyclerView = findViewById<RecyclerView>(R.id.purchased_schedule_rv_days)
            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.adapter = purchasedScheduleWeekAdapter
        }, Response.ErrorListener { error ->
            Toast.makeText(this, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
            // Failures are both shown to the user and passed to catchException with this screen's
            // and method's names.
            catchException.saveException(this, error.toString(), "PurchasedScheduleWeek",userInfromation.userID,"getDaysName")
        })

        // A new request queue is created for each call.
        queue.add(arrayRequest)
    }

}
