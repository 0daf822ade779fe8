/*
 * Shows the trainings the current user has bought. onCreate records the screen in Firebase
 * Analytics, starts Crashlytics with the user's id and first name, loads the layout and calls
 * purchasedSchedule. That method sends a Volley GET request for a JSON array, turns each object
 * into a TrainingForSaleModel and hands the list to purchasedSchedulAdapter on the RecyclerView.
 * An empty array also shows a no-records text, and a request error shows a toast and saves the
 * error through catchException.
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
import com.android.volley.toolbox.Volley
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.purchasedSchedulAdapter
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.models.TrainingForSaleModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics
import io.fabric.sdk.android.Fabric

class PurchasedSchedule : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Purchased Schedule", null)
        Fabric.with(this, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.purchased_schedule_act)

        purchasedSchedule(userInfromation.userID)
    }

    /**
     * Appends "userID=" and the id to Links.userPurchasedSchedule; a null id is concatenated as
     * the text "null". Only spaces are percent-encoded, so "a b" becomes "a%20b".
     */
    private fun purchasedSchedule(UserID: String?) {

        val trainingForSaleList = ArrayList<TrainingForSaleModel>()
        val purchasedSchedule = Links.userPurchasedSchedule + "userID=" + UserID
        val url = purchasedSchedule.replace(" ", "%20")
        // A new request queue is created on each call; Volley runs both listeners on the main
        // thread, so they can change views directly.
        val requestQueue = Volley.newRequestQueue(this)
        val jsonArrayRequest = JsonArrayRequest(Request.Method.GET, url, null, Response.Listener { response ->


            if (response.length() == 0) {
                val noRecords = findViewById<TextView>(R.id.textView35)
                noRecords.visibility=View.VISIBLE
                val progressBar = findViewById<ProgressBar>(R.id.purchased_schedule_pb)
                progressBar.visibility = View.INVISIBLE
            }
            // Every object must contain all thirteen keys, because getString throws a
            // JSONException for a missing key; price, duration and rating are kept as strings.
            for (i in 0..response.length() - 1) {
                val TrainingForSaleID = response.getJSONObject(i).getString("TrainingForSaleID")
                val TrainingForSaleName = response.getJSONObject(i).getString("TrainingForSaleName")
                val price = response.getJSONObject(i).getString("TrainingForSalePrice")
                val objectives = response.getJSONObject(i).getString("TrainingForSaleObjectives")
                val duration = response.getJSONObject(i).getString("TrainingForSaleDurationInWeeks")
                val images = response.getJSONObject(i).getString("TrainingForSaleImages")
                val categories = response.getJSONObject(i).getString("TrainingCategoriesName")
                val coachfirstName = response.getJSONObject(i).getString("coachFirstName")
                val coachlastName = response.getJSONObject(i).getString("coachLastName")
                val coachRegID = response.getJSONObject(i).getString("coachMobileRegId")
                val coauchID = response.getJSONObject(i).getString("CoachId")
                val level = response.getJSONObject(i).getString("TrainingForSaleLevel")
                val rate = response.getJSONObject(i).getString("rating")
                trainingForSaleList.add(TrainingForSaleModel(TrainingForSaleID, TrainingForSaleName, price, objectives, duration, images, categories, coachfirstName, coachlastName, coachRegID, coauchID, level, rate))
            }
            // Hides the progress bar on every successful response, empty or not.
            val progressBar = findViewById<ProgressBar>(R.id.purchased_schedule_pb)
            progressBar.visibility = View.INVISIBLE
            val allMySchadule = purchasedSchedulAdapter(this@PurchasedSchedule, trainingForSaleList)
            val staticSchadRecyclerView = findViewById<RecyclerView>(R.id.purchased_schedule_rv)
            // Sets the layout manager before the adapter on the same RecyclerView, which is looked
            // up twice by one id.
            staticSchadRecyclerView.layoutManager = LinearLayoutManager(this)
            val schadRecyclerView = findViewById<RecyclerView>(R.id.purchased_schedule_rv)
            schadRecyclerView.adapter = allMySchadule
        }, Response.ErrorListener { error ->
            Toast.makeText(this@PurchasedSchedule, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
            catchException.saveException(this@PurchasedSchedule, error.toString(), "PurchasedSchedule", userInfromation.userID, "purchasedSchedule")

        })
        requestQueue.add(jsonArrayRequest)

    }
}
