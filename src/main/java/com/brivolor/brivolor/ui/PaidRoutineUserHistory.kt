/*
 * Shows a user's recorded history for one paid training by fetching flat JSON rows with Volley and
 * regrouping them into an expandable list. onCreate stores the training ID from the intent in
 * helperPage, sets the layout and starts the request. The response callback fills four field
 * lists: weeks, days, round-1 exercises, and one rep/weight-or-duration entry per row. Only then
 * does showdata hand all four lists to the adapter, so the list view receives its adapter only
 * after a response arrives.
 */
package com.brivolor.brivolor.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.PaidRoutineUserHistoryExpandableListAdapter
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.PaidRoutineFullPlanDaysModel
import com.brivolor.brivolor.models.PaidRoutineFullPlanWeeksModel
import com.brivolor.brivolor.models.PaidRoutineUserHistoryExercisesListModel
import com.brivolor.brivolor.models.PaidRoutineUserHistoryRepDurationModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import java.util.ArrayList

import org.json.JSONArray

class PaidRoutineUserHistory: Activity() {

    /**
     * Holds one entry per round-1 row, in response order, so an exercise appears once per day
     * however many rounds it has.
     */
    var exercisesList = ArrayList<PaidRoutineUserHistoryExercisesListModel>()
    /**
     * Holds one entry for every row of every round, which the adapter gets alongside
     * exercisesList.
     */
    var exercisesRepetition = ArrayList<PaidRoutineUserHistoryRepDurationModel>()
    /**
     * Gets a day the first time a round-1 row brings a new DayName within the current week.
     */
    var dayList = ArrayList<PaidRoutineFullPlanDaysModel>()
    /**
     * Gets one entry each time WeekNumber changes between consecutive rows.
     */
    var weeksNumberList = ArrayList<PaidRoutineFullPlanWeeksModel>()
    var trainingForSaleId = ""

    override fun onCreate(savedInstanceState: Bundle?) {

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Paid Routine User History", null)
        Fabric.with(this, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)

        super.onCreate(savedInstanceState)

        // The extra must be present, because a null from getStringExtra cannot be stored in this
        // non-null String field.
        trainingForSaleId = intent.getStringExtra("trainingForSaleId")
        // Restarting a day sends helperPage.trainingId: it must be the training shown here.
        helperPage.trainingId = trainingForSaleId

        // The layout is set before the request starts, since the callbacks look up its views.
        setContentView(R.layout.paid_routine_user_history_act)

        getRoutineDetailes(trainingForSaleId,userInfromation.userID)
    }
    /**
     * week and day are captured by the response callback and carry the previous row's group from
     * one iteration to the next.
     */
    fun getRoutineDetailes(TrainingForSaleID: String,userID: String){
        var week = 0
        var day = ""

        // Only spaces are escaped, so a userID of "a b" is sent as "a%20b" and other characters
        // pass through unchanged.
        val url = (Links.paidRoutineExerciseHistory+"TrainingForSaleID="+TrainingForSaleID+"&UserID="+userID).replace(" ","%20")

        var queue = Volley.newRequestQueue(this)
        queue.add(JsonArrayRequest(Request.Method.GET, url, null, Response.Listener<JSONArray> { response ->
            if (response.length() == 0){
                // An empty array only reveals this message, and showdata still runs below with
                // whatever the lists hold.
                findViewById<TextView>(R.id.textView25).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textView25).text = "No history,You have to play to have history.."
            }
            else{
                // This first pass builds the grouping lists; the repetition list comes from a
                // second pass over the same rows.
                for(i in  0..(response.length() - 1)){
                    // A week is added each time WeekNumber differs from the previous row's, so
                    // rows must arrive grouped by week. For example, weeks 1,1,2,1 give three
                    // entries. A first row with week 0 adds none, because `week` starts at 0.
                    // A new week starts its days afresh, even if its first day has the last one's name.
                    if (week != response.getJSONObject(i).getString("WeekNumber").toInt()){
                        weeksNumberList.add(PaidRoutineFullPlanWeeksModel(response.getJSONObject(i).getString("WeekNumber")))
                        week = response.getJSONObject(i).getString("WeekNumber").toInt()
                        day = ""
                    }
                    if (day != response.getJSONObject(i).getString("DayName")){
                        // Days come only from round-1 rows. `day` changes only here, so a day
                        // whose first rows are later rounds is added at its first round-1 row.
                        if (response.getJSONObject(i).getString("Round").toInt() == 1){
                            dayList.add(PaidRoutineFullPlanDaysModel(response.getJSONObject(i).getString("WeekNumber"),response.getJSONObject(i).getString("DayName"),response.getJSONObject(i).getString("DayOrder"),response.getJSONObject(i).getString("TrainingOrder"),response.getJSONObject(i).getString("Round")))
                            day = response.getJSONObject(i).getString("DayName")
                        }

                    }
                    // Rows from later rounds are skipped here but still reach exercisesRepetition
                    // below.
                    if (response.getJSONObject(i).getString("Round").toInt() == 1){
                        exercisesList.add(PaidRoutineUserHistoryExercisesListModel(response.getJSONObject(i).getString("ExerciseName"),response.getJSONObject(i).getString("TrainingOrder"), response.getJSONObject(i).getString("ExersiceImage"),response.getJSONObject(i).getString("DayOrder"),response.getJSONObject(i).getString("Round"),response.getJSONObject(i).getString("Feedback"),response.getJSONObject(i).getString("WeekNumber"),response.getJSONObject(i).getString("Duration")))
                    }

                }

                // Unlike the first pass, this one keeps rows from all rounds.
                for(i in 0..(response.length()-1)){
                    var reps = ""

                    // ExerciseType "1" stores Weight, and any other type stores Duration; a type
                    // "2" row with Duration "30" stores "30".
                    if (response.getJSONObject(i).getString("ExerciseType") == "1"){
                        reps = response.getJSONObject(i).getString("Weight")
                    }
                    else{
                        reps = response.getJSONObject(i).getString("Duration")
                    }


                    exercisesRepetition.add(PaidRoutineUserHistoryRepDurationModel(response.getJSONObject(i).getString("ExerciseName"),response.getJSONObject(i).getString("TrainingOrder"),response.getJSONObject(i).getString("WeekNumber"),response.getJSONObject(i).getString("DayOrder"),response.getJSONObject(i).getString("ExerciseType"),response.getJSONObject(i).getString("Repitition"),reps))

                }
            }

            // Runs after both the empty and the filled branch, so the adapter is set either way.
            showdata()

        }, Response.ErrorListener { error ->
            Toast.makeText(this, this.resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
            // On a failed request showdata is not called, and the error is recorded with this
            // class and method name.
            catchException.saveException(this,error.toString(),"PaidRoutineUserHistory",userInfromation.userID,"getRoutineDetailes")
        }))
    }

     fun showdata(){
         // The adapter receives the field lists themselves, as filled by the last response.
         findViewById<ExpandableListView>(R.id.paid_routine_user_history).setAdapter(PaidRoutineUserHistoryExpandableListAdapter(this,weeksNumberList,dayList,exercisesList,exercisesRepetition))
         // Keeps only one group expanded at a time
         findViewById<ExpandableListView>(R.id.paid_routine_user_history).setOnGroupExpandListener(object: ExpandableListView.OnGroupExpandListener {
             // -1 marks that no group has been expanded yet.
             internal var previousGroup: Int = -1

             override fun onGroupExpand(groupPosition: Int){
                 // Expanding group 2 and then group 4 collapses group 2, while re-expanding the
                 // same group collapses nothing.
                 if (groupPosition != previousGroup)
                     findViewById<ExpandableListView>(R.id.paid_routine_user_history).collapseGroup(previousGroup)
                 previousGroup = groupPosition
             }
         })
     }


}
