/*
 * Lists premium campaign offers in a RecyclerView, built from JSON rows that each pair a campaign
 * with one feature. getOffers groups the features by PremiumCampaignID inside the Volley callback
 * and then attaches the adapter.
 */
package com.brivolor.brivolor.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.PremiumCampaignAdapter
import com.brivolor.brivolor.models.PremiumCampaignModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import java.util.ArrayList

import org.json.JSONArray

class PremiumCampaign: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "PremiumCampaign", null)
        Fabric.with(this, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.premium_campaign_act)

        getOffers()
    }
    /**
     * An offer is added only when a row's PremiumCampaignID differs from the previous row's. That
     * offer then takes every feature row with that ID, wherever it sits, so IDs A,B,A give three
     * offers, both A offers holding all of A's features.
     */
    fun getOffers(){
        try {
            // These are locals captured by the callback, so every call starts from empty lists.
            var premiumOffers = ArrayList<PremiumCampaignModel>()
            var featuresList = ArrayList<String>()
            var premiumCampaignID = ""


            var queue: RequestQueue = Volley.newRequestQueue(this)
            queue.add(JsonArrayRequest(Request.Method.GET, Links.premiumCampaign, null, Response.Listener<JSONArray> { response ->

                for(i in (0..response.length()-1)){
                    if (premiumCampaignID != response.getJSONObject(i).getString("PremiumCampaignID")) {
                        // A fresh list per campaign keeps offers from sharing one features list.
                        featuresList = ArrayList()
                        premiumCampaignID = response.getJSONObject(i).getString("PremiumCampaignID")
                        // Collect every feature row belonging to this campaign
                        for(j in (0..response.length()-1)){
                            if (premiumCampaignID == response.getJSONObject(j).getString("PremiumCampaignID")){
                                featuresList.add(response.getJSONObject(j).getString("CampaignFeatures"))
                            }
                        }
                        // Prices, discount, image and numberOfWeek are read from the row where the
                        // campaign's ID first appears.
                        premiumOffers.add(PremiumCampaignModel(response.getJSONObject(i).getString("PremiumCampaignID"), response.getJSONObject(i).getString("CampaignDiscount"), response.getJSONObject(i).getString("PrirceBeforeDiscount"), response.getJSONObject(i).getString("PrirceAfterDiscount"), response.getJSONObject(i).getString("CampaignImage"), response.getJSONObject(i).getString("numberOfWeek"), featuresList))
                    }
                }
                try {
                    findViewById<RecyclerView>(R.id.premium_campaign_rv).layoutManager =
                            LinearLayoutManager(this)
                    findViewById<RecyclerView>(R.id.premium_campaign_rv).adapter =
                            PremiumCampaignAdapter(this, premiumOffers)
                }catch (e: IllegalStateException){
                    // An IllegalStateException while attaching the list makes getOffers run again,
                    // which sends a new request and rebuilds the offers.
                    getOffers()
                }
            }, Response.ErrorListener { error ->
                Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show()
            }))

        }catch (e: NullPointerException){

        }
    }
}
