/*
 * Collects four search fields and, on Search, downloads the complete list of trainings for sale.
 * It keeps the matching entries and shows them in the host activity's list before closing. Name,
 * category and level match as case-insensitive substrings, and price is checked against a numeric
 * ceiling. Both response handlers return early if the fragment is no longer attached to an
 * activity.
 */
package com.brivolor.brivolor.ui

import android.app.DialogFragment
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.android.volley.Request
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

/**
 * Dialog for filtering the trainings for sale. The server's list takes no query, so the whole
 * list is fetched and filtered here by title, category, level and maximum price; empty fields
 * don't filter. The results go into the host's training_for_sale_rv list.
 */
class TrainingForSaleSearch : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Removing the title must happen before content is set, which is why it runs in
        // onCreateView; dialog is null when the fragment is embedded.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        mFirebaseAnalytics.setCurrentScreen(activity, "Training For Sale Search", null /* class override */)
        Fabric.with(activity, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        return inflater.inflate(R.layout.training_for_sale_search_frag, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view.findViewById<Button>(R.id.training_for_sale_search_btn_search).setOnClickListener {
            // Each field is trimmed, so a field of only spaces behaves like an empty one.
            searchTrainings(view.findViewById<EditText>(R.id.training_for_sale_search_et_title).text.toString().trim(),
                    view.findViewById<EditText>(R.id.training_for_sale_search_et_category).text.toString().trim(),
                    view.findViewById<EditText>(R.id.training_for_sale_search_et_level).text.toString().trim(),
                    view.findViewById<EditText>(R.id.training_for_sale_search_et_max_price).text.toString().trim())
        }
    }

    fun searchTrainings(title: String, category: String, level: String, maxPrice: String) {
        // A maximum that isn't a number, such as "" or "ten", becomes null and turns off the price
        // check.
        val max = maxPrice.toDoubleOrNull()
        val queue = Volley.newRequestQueue(activity)
        // Volley parses the body as a JSON array, and a body that isn't one goes to the error
        // listener.
        queue.add(JsonArrayRequest(Request.Method.GET, Links.allTrainingForSale, null,
                Response.Listener { response ->
                    val host = activity ?: return@Listener
                    val trainingModelsList = ArrayList<TrainingForSaleModel>()
                    // An empty array gives an empty range, so the list stays empty and the "No
                    // result" toast is shown.
                    for (i in 0..response.length() - 1) {
                        val row = response.getJSONObject(i)
                        // Every row must carry all of these keys, since getString throws a
                        // JSONException for a missing one.
                        val training = TrainingForSaleModel(row.getString("TrainingForSaleID"),
                                row.getString("TrainingForSaleName"), row.getString("TrainingForSalePrice"),
                                row.getString("TrainingForSaleObjectives"), row.getString("TrainingForSaleDurationInWeeks"),
                                row.getString("TrainingForSaleImages"), row.getString("TrainingCategoriesName"),
                                row.getString("coachFirstName"), row.getString("coachLastName"),
                                row.getString("coachMobileRegId"), row.getString("CoachID"),
                                row.getString("TrainingForSaleLevel"), row.getString("rating"))
                        // A price that can't be parsed is excluded whenever a maximum is given;
                        // with a maximum of 20, prices "15" and "20" pass and "25" fails.
                        val price = training.trainingForSalePrice.toDoubleOrNull()
                        // Title "yoga" matches the name "Morning Yoga" because the comparison
                        // ignores case.
                        if (training.trainingForSaleName.contains(title, true)
                                && training.trainingCategoriesName.contains(category, true)
                                && training.trainingLevel.contains(level, true)
                                && (max == null || (price != null && price <= max))) {
                            trainingModelsList.add(training)
                        }
                    }
                    // The list belongs to the host activity, not this dialog; if the host has no
                    // such view the results are dropped, but the toast and dismissal still happen.
                    val list = host.findViewById<RecyclerView>(R.id.training_for_sale_rv)
                    if (list != null) {
                        list.layoutManager = LinearLayoutManager(host)
                        // A new adapter replaces whatever the list showed before, and a new layout
                        // manager is set each search.
                        list.adapter = TrainingForSaleAdapter(host, trainingModelsList)
                    }
                    if (trainingModelsList.isEmpty()) {
                        Toast.makeText(host, "No result", Toast.LENGTH_LONG).show()
                    }
                    // Allowing state loss lets the dismissal go through even if the host has
                    // already saved its state by the time the response arrives.
                    dismissAllowingStateLoss()
                },
                Response.ErrorListener { error ->
                    val host = activity ?: return@ErrorListener
                    // The dialog stays open on failure so another search can be tried.
                    Toast.makeText(host, host.resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                    catchException.saveException(host, error.toString(), "TrainingForSaleSearch",
                            userInfromation.userID, "searchTrainings")
                }))
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog to the screen width on every start, and does nothing when no dialog
        // exists.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
