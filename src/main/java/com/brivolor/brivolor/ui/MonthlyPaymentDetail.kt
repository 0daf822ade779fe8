/*
 * Shows the current user's monthly subscription payments for one coach as a list. On creation the
 * screen registers analytics and crash reporting with the user, inflates its layout, then sends a
 * GET request built from the user ID and helperPage.coachId. The JSON array reply becomes
 * MonthlyPaymentDetailsModel rows bound to the RecyclerView through MonthlyPaymentDetailsAdapter,
 * and a failed request shows a toast and is logged through catchException.
 */
package com.brivolor.brivolor.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.MonthlyPaymentDetailsAdapter
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.MonthlyPaymentDetailsModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import org.json.JSONArray

class MonthlyPaymentDetail:AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Monthly Payment Detail", null)
        Fabric.with(this, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.monthly_payment_detail_act)
        // The layout must be inflated first because the response callback finds
        // monthly_payment_details_rv by ID.
        paymentMothlyDetails(userInfromation.userID, helperPage.coachId)

    }
    /**
     * This method returns as soon as the request is queued, and the list is filled only later
     * inside onResponse.
     */
    fun paymentMothlyDetails(userId: String, coachID: String) {
        val paymentDetails = ArrayList<MonthlyPaymentDetailsModel>()
        val url = Links.monthlyPaymentDetails + "UserID=" + userId + "&CoachID=" + coachID
        // Only spaces are encoded, so a coach ID of "A B" ends the query with "CoachID=A%20B".
        val mUrl = url.replace(" ", "%20")
        // A new queue is created on every call, including each retry from the catch block.
        val requestQueue = Volley.newRequestQueue(this)

        val jsonRequest = JsonArrayRequest(Request.Method.GET, mUrl, null, object : Response.Listener<JSONArray> {
            override fun onResponse(response: JSONArray) {
                // For an empty array the range is 0..-1, so nothing is added and an empty list is
                // still bound.
                for (i in 0..response.length() - 1) {
                    // org.json getString throws JSONException when a key is absent, so every
                    // object needs all nine keys.
                    paymentDetails.add(
                            MonthlyPaymentDetailsModel(
                                    response.getJSONObject(i).getString("PaymentPlanMonthlySubscriptionID")
                                    , response.getJSONObject(i).getString("MonthlySubscriptionAmount")
                                    , response.getJSONObject(i).getString("MonthlySubscriptionCurrency")
                                    , response.getJSONObject(i).getString("MonthlySubscriptionStartDate")
                                    , response.getJSONObject(i).getString("MonthlySubscriptionEndDate")
                                    , response.getJSONObject(i).getString("MonthlySubscriptionDuration")
                                    , response.getJSONObject(i).getString("metadataId")
                                    , response.getJSONObject(i).getString("payPalId")
                                    , response.getJSONObject(i).getString("MonthlySubscriptionIsActive")
                            )
                    )
                }

                try {
                    val adapter = MonthlyPaymentDetailsAdapter(this@MonthlyPaymentDetail, paymentDetails)
                    findViewById<RecyclerView>(R.id.monthly_payment_details_rv).layoutManager = LinearLayoutManager(this@MonthlyPaymentDetail)
                    findViewById<RecyclerView>(R.id.monthly_payment_details_rv).adapter = adapter

                }
                catch (e:IllegalStateException)
                {
                    // Retry the whole request if the list could not be bound
                    paymentMothlyDetails(userInfromation.userID, helperPage.coachId)
                }
            }

        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                // Network failures, timeouts and HTTP error statuses all end here with the same
                // generic message.
                Toast.makeText(this@MonthlyPaymentDetail, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                catchException.saveException(this@MonthlyPaymentDetail, error.toString(), "MonthlyPaymentDetails", userInfromation.userID, "paymentMothlyDetails")
            }

        })
        // Nothing is sent until the request is added to the queue.
        requestQueue.add(jsonRequest)
    }
}
