/*
 * Loads the full plan of one paid training routine from the server and shows it as an expandable
 * list of weeks. onCreate sets up analytics and crash reporting, reads the routine id from the
 * launching intent and calls getRoutineDetailes. That method sends a single GET request and, on
 * success, turns the flat JSON rows into four lists: weeks, days, exercises and per-round
 * repetitions or durations. showdata then passes all four lists to the adapter, and the list keeps
 * only one week expanded at a time.
 */
package com.brivolor.brivolor.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ExpandableListView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.PaidRoutineFullPlanExpandableListAdapter
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.models.PaidRoutineFullPlanDaysModel
import com.brivolor.brivolor.models.PaidRoutineFullPlanExercisesListModel
import com.brivolor.brivolor.models.PaidRoutineFullPlanRepDurationModel
import com.brivolor.brivolor.models.PaidRoutineFullPlanWeeksModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import kotlinx.android.synthetic.main.paid_routine_full_plan_act.*

import org.json.JSONArray

class PaidRoutineFullPlan : AppCompatActivity() {
    /**
     * Only rows with Rouunds equal to 1 are added, so an exercise repeated over several rounds
     * appears once.
     */
    var exercisesList: ArrayList<PaidRoutineFullPlanExercisesListModel> = ArrayList()
    /**
     * Filled from every row, including later rounds, so each round keeps its own count or
     * duration.
     */
    var exercisesRepetition: ArrayList<PaidRoutineFullPlanRepDurationModel> = ArrayList()
    var dayList: ArrayList<PaidRoutineFullPlanDaysModel> = ArrayList()
    /**
     * Gets one entry each time WeekNumber differs from the row before, not one per distinct week.
     */
    var weeksNumberList: ArrayList<PaidRoutineFullPlanWeeksModel> = ArrayList()
    var trainingForSaleId: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Paid Routine Full Plan", null)
        Fabric.with(this, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.paid_routine_full_plan_act)
        // The same id is reused as the TrainingForSaleID query value in the request.
        trainingForSaleId = intent.getStringExtra("trainingForSaleId")
        getRoutineDetailes(trainingForSaleId)
    }

    fun getRoutineDetailes(trainingForSaleID: String) {
        // week and day hold the last values seen, so grouping only notices a change between
        // consecutive rows; week starts at 0, so the first row opens a week unless its WeekNumber
        // is 0.
        var week = 0
        var day = ""
        // Spaces are encoded as %20 because the id is pasted into the query string unescaped.
        val url = "${Links.paidRoutineFullPlan}TrainingForSaleID=$trainingForSaleID"
                .replace(" ", "%20")
        // A new request queue is created on every call.
        val queue = Volley.newRequestQueue(this)
        val jsonArrayRequest = JsonArrayRequest(Request.Method.GET, url, null,
                Response.Listener<JSONArray>
                {
                    response ->
                    for (i in 0..response.length() - 1) {
                        // Rows must arrive sorted by week and then by day; WeekNumber values 1, 1,
                        // 2, 1 would give weeks 1, 2, 1.
                        if (week != response.getJSONObject(i).getString("WeekNumber").toInt()) {
                            val weekModel = PaidRoutineFullPlanWeeksModel(response.getJSONObject(i).getString("WeekNumber"))
                            weeksNumberList.add(weekModel)
                            week = (response.getJSONObject(i).getString("WeekNumber").toInt())
                            // a new week starts its days afresh, even if its first day has the last one's name
                            day = ""
                        }
                        // A day is recorded, and day updated, only from a row with Rouunds 1, so
                        // rows from later rounds never add a day.
                        if (day != response.getJSONObject(i).getString("DayName")) {
                            if (response.getJSONObject(i).getString("Rouunds").toInt() == 1) {
                                val dayModel = PaidRoutineFullPlanDaysModel(response.getJSONObject(i).getString("WeekNumber"), response.getJSONObject(i).getString("DayName"), response.getJSONObject(i).getString("DayOrder"), response.getJSONObject(i).getString("TrainingOrder"), response.getJSONObject(i).getString("Rouunds"))
                                dayList.add(dayModel)
                                day = (response.getJSONObject(i).getString("DayName"))
                            }
                        }
                        if (response.getJSONObject(i).getString("Rouunds").toInt() == 1) {
                            val exercisesLists = PaidRoutineFullPlanExercisesListModel(response.getJSONObject(i).getString("ExerciseName"),
                                    response.getJSONObject(i).getString("TrainingOrder"),
                                    response.getJSONObject(i).getString("ExersiceImage"),
                                    response.getJSONObject(i).getString("DayOrder"),
                                    response.getJSONObject(i).getString("Rouunds"),
                                    response.getJSONObject(i).getString("WeekNumber"))
                            exercisesList.add(exercisesLists)
                        }
                    }
                    for (i in 0..response.length() - 1) {
                        var repetition: String = ""
                        // ExerciseType "1" takes Repitition; any other type takes Duration, and
                        // both are kept as plain strings.
                        if (response.getJSONObject(i).getString("ExerciseType").equals("1")) {
                            repetition = response.getJSONObject(i).getString("Repitition")
                        } else {
                            repetition = response.getJSONObject(i).getString("Duration")

                        }
                        val repetitionModel = PaidRoutineFullPlanRepDurationModel(
                                response.getJSONObject(i).getString("ExerciseName"),
                                response.getJSONObject(i).getString("TrainingOrder"),
                                response.getJSONObject(i).getString("WeekNumber"),
                                response.getJSONObject(i).getString("DayOrder"),
                                response.getJSONObject(i).getString("ExerciseType"),
                                repetition)
                        exercisesRepetition.add(repetitionModel)
                    }
                    // Volley delivers both listeners on the main thread, so showdata can set the
                    // adapter directly once both passes are done.
                    showdata()
                }, Response.ErrorListener { error ->
            Toast.makeText(this, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
            // On failure, the user gets a generic message and the error is saved with the screen
            // name, user id and method name.
            catchException.saveException(this, error.message.toString(), "PaidRoutineFullPlan", userInfromation.userID, "getRoutineDetailes")

        }
        )
        queue.add(jsonArrayRequest)
    }

    fun showdata(): Unit {
        val adapter = PaidRoutineFullPlanExpandableListAdapter(this, weeksNumberList, dayList, exercisesList, exercisesRepetition)
        paid_routine_full_plan_rv_list.setAdapter(adapter)
        // Keep only one group expanded at a time
        paid_routine_full_plan_rv_list.setOnGroupExpandListener(object : ExpandableListView.OnGroupExpandListener {
            // Starts at -1, meaning no group has been expanded yet.
            internal var previousGroup: Int = -1
            override fun onGroupExpand(groupPosition: Int) {
                // Without this check, expanding the group already recorded would collapse it right
                // away.
                if (groupPosition != previousGroup)
                    paid_routine_full_plan_rv_list.collapseGroup(previousGroup)
                previousGroup = groupPosition
            }
        })
    }
}
