/*
 * Shows the trainings offered for sale: a JSON array is fetched from the server with Volley, each
 * element becomes a TrainingForSaleModel, and the list is bound to a RecyclerView through
 * TrainingForSaleAdapter. The layout is inflated first and the screen and user are reported to
 * Firebase Analytics and Crashlytics; the list is loaded once the activity exists and again on
 * every resume. Opening search shows a clear control, and tapping clear reloads the full list and
 * hides that control. Every fetch goes through one lazily built request queue, whose pending
 * requests are cancelled when the view goes and which is stopped when the fragment is destroyed.
 */
package com.brivolor.brivolor.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.TrainingForSaleAdapter
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.models.TrainingForSaleModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

class TrainingForSale : Fragment() {
    // One request queue serves every fetch. Its requests are cancelled with the view they fill, and
    // its threads stop with the fragment.
    private val volleyQueue by lazy { Volley.newRequestQueue(activity) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Each time the view is inflated, this screen is reported to Analytics.
        FirebaseAnalytics.getInstance(activity!!).setCurrentScreen(activity!!, "Training For Sale", null/* class override */)

        // Crashlytics is started here and tagged with the current user's ID and first name, so
        // crash reports from this screen carry them.
        Fabric.with(activity!!, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.training_for_sale_frag, container, false)
    }

    /**
     * Loading starts here rather than in onCreateView because the response handler reads view,
     * which only exists once onCreateView has returned it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        getAllTrainingsForSale()
        // Search opens TrainingForSaleSearch as a dialog with an empty arguments bundle, shown
        // through the activity's fragmentManager, and reveals the clear control.
        view!!.findViewById<TextView>(R.id.training_for_sale_tv_search).setOnClickListener {
            val b = Bundle()
            val tfsSearch = TrainingForSaleSearch()
            tfsSearch.arguments = b
            tfsSearch.show(activity!!.fragmentManager, "search")

            view!!.findViewById<TextView>(R.id.training_for_sale_tv_clear).visibility = View.VISIBLE
        }

        // Clear ignores any search and reloads the whole list from Links.allTrainingForSale, then
        // hides itself again.
        view!!.findViewById<TextView>(R.id.training_for_sale_tv_clear).setOnClickListener {
            getAllTrainingsForSale()
            view!!.findViewById<TextView>(R.id.training_for_sale_tv_clear).visibility = View.INVISIBLE
        }
    }

    fun getAllTrainingsForSale() {
        try {
            // A fresh list is built on each call, so each response replaces the shown items
            // instead of adding to them.
            val trainingModelsList = ArrayList<TrainingForSaleModel>()
            val jsonArrayRequest = JsonArrayRequest(Request.Method.GET, Links.allTrainingForSale, null, Response.Listener { response ->
                try {
                    // For an empty array the range 0..-1 has no steps, so the adapter is set with
                    // an empty list.
                    for (i in 0..response.length() - 1) {
                        val trainingForSaleID = response.getJSONObject(i).getString("TrainingForSaleID")
                        val trainingForSaleName = response.getJSONObject(i).getString("TrainingForSaleName")
                        val trainingForSalePrice = response.getJSONObject(i).getString("TrainingForSalePrice")
                        val trainingForSaleObjectives = response.getJSONObject(i).getString("TrainingForSaleObjectives")
                        val trainingForSaleDurationInWeeks = response.getJSONObject(i).getString("TrainingForSaleDurationInWeeks")
                        val trainingForSaleImages = response.getJSONObject(i).getString("TrainingForSaleImages")
                        val trainingCategoriesName = response.getJSONObject(i).getString("TrainingCategoriesName")
                        val coachFirstName = response.getJSONObject(i).getString("coachFirstName")
                        val coachLastName = response.getJSONObject(i).getString("coachLastName")
                        val coachMobileRegId = response.getJSONObject(i).getString("coachMobileRegId")
                        val coachId = response.getJSONObject(i).getString("CoachID")
                        val traininglevel = response.getJSONObject(i).getString("TrainingForSaleLevel")
                        val rating = response.getJSONObject(i).getString("rating")
                        // The values are passed by position, so their order must match the
                        // TrainingForSaleModel constructor, from ID through to rating.
                        trainingModelsList.add(TrainingForSaleModel(trainingForSaleID, trainingForSaleName,
                                trainingForSalePrice, trainingForSaleObjectives, trainingForSaleDurationInWeeks, trainingForSaleImages,
                                trainingCategoriesName, coachFirstName, coachLastName, coachMobileRegId, coachId,
                                traininglevel, rating))
                    }
                    try {
                        val tfsadapter = TrainingForSaleAdapter(activity!!, trainingModelsList)
                        // if RecyclerView isn't there
                        if (!(view!!.findViewById<RecyclerView>(R.id.training_for_sale_rv) != null)) {
                            getAllTrainingsForSale()
                        } else {
                            // A new layout manager and adapter are set on every response, so the
                            // list always shows the items from the latest fetch.
                            view!!.findViewById<RecyclerView>(R.id.training_for_sale_rv)?.layoutManager = LinearLayoutManager(activity)
                            view!!.findViewById<RecyclerView>(R.id.training_for_sale_rv)?.adapter = tfsadapter
                        }
                    } catch (e: NullPointerException) {
                        // A NullPointerException while binding, for example when activity or view
                        // is null, also leads to the request being sent again.
                        getAllTrainingsForSale()
                    }

                } finally {
                }
            }, Response.ErrorListener { error ->
                Toast.makeText(activity, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                // On any request or parse error the user sees a toast, and the error text is saved
                // together with this screen's name, the user ID and the method name.
                catchException.saveException(activity!!, error.toString(),
                        "TrainingForSale", userInfromation.userID, "getAllTrainingsForSale")
            })
            volleyQueue.add(jsonArrayRequest)
        } catch (cachException: NullPointerException) {
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume follows onActivityCreated and runs each time the fragment returns to the
        // foreground, so the list is reloaded on each return.
        getAllTrainingsForSale()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Answers still out would find no list; onActivityCreated fetches again for a new view.
        volleyQueue.cancelAll(RequestQueue.RequestFilter { true })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping ends the queue's dispatch threads once the fragment is gone.
        volleyQueue.stop()
    }

}
