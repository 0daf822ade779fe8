/*
 * Lists all coaches from one GET request and lets the user open a search or clear it again.
 * onActivityCreated starts the first fetch and wires the search and clear buttons. Clearing the
 * search fetches the full list again. getCoaches folds the rows into two lists. It keeps one
 * PTCoachesModel for each run of rows that share a CoachID and one PTCoachesProfessionalismModel
 * for every row. It then passes both lists to PTCoachesAdapter. The field CoachID is shared across
 * fetches and holds the id of the last coach added.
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
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.PTCoachesAdapter
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.models.PTCoachesModel
import com.brivolor.brivolor.models.PTCoachesProfessionalismModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import java.util.ArrayList


import org.json.JSONArray

class PTCoaches:Fragment()
{

    /**
     * Compared against each row's CoachID and then set to the id of the coach just added. Because
     * it is a field, it keeps its value from one getCoaches call to the next.
     */
    var CoachID: String = "m"
    /**
     * Holds the gender text for the row being processed, then goes into that row's model.
     */
    var coachGender: String = ""

    /**
     * Analytics and Crashlytics setup runs each time the view is created. activity!! throws if the
     * fragment is not attached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        //Firebase analysis
        FirebaseAnalytics.getInstance(activity!!).setCurrentScreen(activity!!, "PT Coaches", null)

        //Cashlytics
        Fabric.with(activity!!, Crashlytics())
        Fabric.getLogger()
        //user information for crash reports
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        return inflater.inflate(R.layout.ptcoaches_frag, container, false)
    }

    /**
     * The view exists by now, so the buttons below can be looked up and wired.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //all coaches
        getCoaches()

        //Firebase analysis
        FirebaseAnalytics.getInstance(activity!!).setCurrentScreen(activity!!, "PTCoaches", null)

        //search
        view!!.findViewById<TextView>(R.id.pt_coaches_tv_search).setOnClickListener{
            // PTCoachesSearch is shown through the activity's fragmentManager with the tag
            // "search" and an empty argument bundle.
            val bundle = Bundle()
            val newFragment = PTCoachesSearch()
            val fm = activity!!.fragmentManager

            newFragment.arguments = bundle
            newFragment.show(fm, "search")

            //show clear button
            val textView = view!!.findViewById<TextView>(R.id.pt_coaches_tv_search_tv_clear)
            // The clear button becomes visible as soon as the search opens, whatever the search
            // then does.
            textView!!.visibility = View.VISIBLE
        }

        //clear search
        view!!.findViewById<TextView>(R.id.pt_coaches_tv_search_tv_clear).setOnClickListener{
            // Clearing fetches the full list again. INVISIBLE hides the button but keeps its space
            // in the layout.
            getCoaches()
            val textView = view!!.findViewById<TextView>(R.id.pt_coaches_tv_search_tv_clear)
            textView!!.visibility = View.INVISIBLE
        }
    }

    private fun getCoaches() {
        // Both lists are new on every call, so a fetch replaces the shown list rather than adding
        // to it.
        var coachesList = ArrayList<PTCoachesModel>()
        var coachesProfessionalism = ArrayList<PTCoachesProfessionalismModel>()
        var uri = Links.getAllCoaches
        //avoid error because of space
        uri = uri.replace(" ", "%20")
        var requestQueue = Volley.newRequestQueue(activity)
        var getRequest = JsonArrayRequest(Request.Method.GET, uri, null, Response.Listener<JSONArray> { response ->
            var i = 0
            // Only rows next to each other collapse. Rows A, A, B give coaches A and B, while rows
            // A, B, A give three coach entries.
            while (i < response.length()) {

                //make sure that coach wasn't added before
                if(CoachID != response.getJSONObject(i).getString("CoachID")) {

                    //convert coach gender to text
                    if (response.getJSONObject(i).getString("coachGender") == "1")
                        // Only the value "1" maps to "Male". Any other value becomes "Female".
                        coachGender = "Male"
                    else
                        coachGender = "Female"

                    //add coaches to the adapter recycler view

                    coachesList.add(
                            PTCoachesModel(
                                    response.getJSONObject(i).getString("CoachID"),
                                    response.getJSONObject(i).getString("coachFirstName") + " " + response.getJSONObject(i).getString("coachLastName"),
                                    response.getJSONObject(i).getString("coachPhoneNumber"),
                                    response.getJSONObject(i).getString("coachEmail"),
                                    response.getJSONObject(i).getString("Nickname"),
                                    response.getJSONObject(i).getString("FacebookName"),
                                    response.getJSONObject(i).getString("coachImage"),
                                    coachGender,
                                    response.getJSONObject(i).getString("coachLocation"),
                                    response.getJSONObject(i).getString("MonthlyPTPrice"),
                                    response.getJSONObject(i).getString("yearsOfExperice"),
                                    response.getJSONObject(i).getString("coachMobileRegId"),
                                    response.getJSONObject(i).getString("rating")
                            )
                    )

                    //remember the last added coach
                    CoachID = response.getJSONObject(i).getString("CoachID")
                }

                // This list gets an entry for every row, including rows whose coach was skipped
                // above. Rows A, A, B therefore give professionalism entries for A, A and B.
                coachesProfessionalism.add(
                        PTCoachesProfessionalismModel(
                                response.getJSONObject(i).getString("CoachID"),
                                response.getJSONObject(i).getString("coachProfessionalism")
                        )
                )

                i++
            }


            // A fragment that has lost its view by the time the response arrives has no list to
            // fill; the view that replaces it fetches again. Another NullPointerException here
            // issues the request again and logs it.
            view ?: return@Listener
            try {
                //setup new adapter
                val adapter = PTCoachesAdapter(activity!!, coachesList, coachesProfessionalism)
                // The view was checked just above, so view!! here only depends on nothing clearing
                // it in between.
                val mRecyclerView = view!!.findViewById<RecyclerView>(R.id.pt_coaches_rv_profile)

                // The layout manager and adapter are set only when the RecyclerView is found.
                mRecyclerView?.let {
                    mRecyclerView?.layoutManager =
                            LinearLayoutManager(activity)
                    mRecyclerView?.adapter = adapter
                }
            }
            catch (e: NullPointerException)
            {
                getCoaches()
                //Logs
                catchException.saveException(
                        activity!!,
                        e.toString(),
                        "PTCoaches",
                        userInfromation.userID,
                        "getCoachesKotlinNullPointerException"
                )
            }

        }, Response.ErrorListener { error ->
            activity ?: return@ErrorListener
            // The toast and log run only while the fragment still has an activity, because of the
            // check above.
            Toast.makeText(activity, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
            //Logs
            catchException.saveException(
                    activity!!,
                    error.toString(),
                    "PTCoaches",
                    userInfromation.userID,
                    "getCoaches"
            )
        })
        // The response arrives later, possibly after the view is gone, which is why the success
        // handler checks view first.
        requestQueue.add(getRequest)
    }

}
