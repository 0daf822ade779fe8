/*
 * Shows the user's played exercises as an expandable list grouped by date, with search and
 * pie-chart actions. loadExercisesHistory reads every played record from DataBase and builds one
 * header per date, holding the exercise count and the distinct muscles. It also builds a flat list
 * of detail rows, and hands both lists to the expandable-list adapter. The search controls switch
 * between opening the search dialog and reloading the full history. That state is shared with the
 * search dialog and the pie chart through helperPage.exercisesHistory. Loading runs from
 * onActivityCreated because it needs the inflated view.
 */
package com.brivolor.brivolor.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.UserExerciseHistoryExpandableListAdapter
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.UserExerciseHistoryDateModel
import com.brivolor.brivolor.models.UserExerciseHistoryDateNameModel
import com.brivolor.brivolor.models.UserExerciseHistoryExercisesDetailsModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import java.util.ArrayList

class UserExerciseHistory : Fragment() {
    /**
     * True while search mode is on; it decides what the search controls do and whether the pie
     * chart is handed the full history.
     */
    var isSearchForHistory = false
    /**
     * Date headers, detail rows and date names are all cleared and rebuilt on each call to
     * loadExercisesHistory.
     */
    var dateList = ArrayList<UserExerciseHistoryDateModel>()
    var exercisesDetailsList = ArrayList<UserExerciseHistoryExercisesDetailsModel>()
    var dateListName = ArrayList<UserExerciseHistoryDateNameModel>()
    /**
     * Scratch value holding the last date seen while date names are collected.
     */
    var dateName = ""
    var trainingOrder = ""
    var data = DataBase(activity)
    var exercisesHistory = ArrayList<UserExerciseHistoryExercisesDetailsModel>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        // Obtain the FirebaseAnalytics instance.
        var mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity!!)
        mFirebaseAnalytics.setCurrentScreen(activity!!, "User Exercise History", null /* class override */)

        //Crashlytics call
        Fabric.with(activity!!, Crashlytics())
        Fabric.getLogger()
        // Tags crash reports with the current user's ID and first name from userInfromation.
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)

        return inflater.inflate(R.layout.user_exercixes_history_frag, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        // Runs here rather than in onCreateView because loadExercisesHistory dereferences view!!,
        // which is only set after onCreateView returns.
        loadExercisesHistory()

        /**** Search Button *****/
        view!!.findViewById<TextView>(R.id.user_history_tv_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The first tap clears the shared list, swaps the icon to the clear button and
                // opens the search dialog through the activity's framework fragment manager. The
                // next tap resets the icon, hides the clear and no-result labels, and reloads the
                // full history from the database.
                if (!isSearchForHistory) {
                    helperPage.exercisesHistory.clear()
                    view!!.findViewById<ImageView>(R.id.user_history_iv_search).setImageResource(R.drawable.clear_btn_red)
                    isSearchForHistory = true
                    var bundle = Bundle()
                    val searchDialog = UserExerciseHistorySearch()
                    val mngr = activity!!.fragmentManager
                    searchDialog.setArguments(bundle)
                    searchDialog.show(mngr, "search")
                } else {
                    isSearchForHistory = false
                    view!!.findViewById<ImageView>(R.id.user_history_iv_search).setImageResource(R.drawable.search_btn_baby_blue)
                    view!!.findViewById<TextView>(R.id.user_history_tv_clear).visibility = View.INVISIBLE
                    view!!.findViewById<TextView>(R.id.history_tv_no_result).visibility = View.INVISIBLE
                    helperPage.exercisesHistory.clear()
                    loadExercisesHistory()
                }
            }
        })

        /**** Search Button Image*****/
        view!!.findViewById<ImageView>(R.id.user_history_iv_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isSearchForHistory) {
                    helperPage.exercisesHistory.clear()
                    view!!.findViewById<ImageView>(R.id.user_history_iv_search).setImageResource(R.drawable.clear_btn_red)
                    isSearchForHistory = true
                    var bundle = Bundle()
                    val searchDialog = UserExerciseHistorySearch()
                    val mngr = activity!!.fragmentManager
                    searchDialog.setArguments(bundle)
                    searchDialog.show(mngr, "search")
                } else {
                    isSearchForHistory = false
                    view!!.findViewById<ImageView>(R.id.user_history_iv_search).setImageResource(R.drawable.search_btn_baby_blue)
                    view!!.findViewById<TextView>(R.id.user_history_tv_clear).visibility = View.INVISIBLE
                    view!!.findViewById<TextView>(R.id.history_tv_no_result).visibility = View.INVISIBLE
                    helperPage.exercisesHistory.clear()
                    loadExercisesHistory()
                }
            }
        })

        /***** Pie Chart Button****/
        view!!.findViewById<LinearLayout>(R.id.history_tv_pir_chart).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {


                val pieChartIntent = Intent(activity, UserExerciseHistoryPieChart::class.java)
                // Only outside search mode is the shared list replaced with the full history; in
                // search mode the pie chart gets whatever helperPage.exercisesHistory already
                // holds.
                if (!isSearchForHistory) {
                    // Assigns the same list object, so a later clear() on either reference, such
                    // as the one at the start of loadExercisesHistory, empties both.
                    helperPage.exercisesHistory = exercisesHistory
                }
                activity?.startActivity(pieChartIntent)
            }
        })

    }

    private fun loadExercisesHistory() {
        dateList.clear()
        exercisesDetailsList.clear()
        dateListName.clear()
        exercisesHistory.clear()
        dateName = ""
        trainingOrder=""
        data = DataBase(activity)
        // Replaces the list cleared above with a fresh query result, cast to ArrayList.
        this.exercisesHistory = data.getPlayedExercises() as ArrayList<UserExerciseHistoryExercisesDetailsModel>
        var exerciseOrderList = ArrayList<String>()
        if (this.exercisesHistory.size != 0 && !this.exercisesHistory.isEmpty()) {

            //Collecting the distinct consecutive date names
            for (i in 0..(this.exercisesHistory.size - 1)) {
                // Only a change between neighbouring records starts a new date, so records dated
                // A, A, B, A produce the date names A, B, A.
                if (this.exercisesHistory[i].dateName != dateName) {
                    dateListName.add(UserExerciseHistoryDateNameModel(this.exercisesHistory[i].dateName))
                    dateName = this.exercisesHistory[i].dateName

                }

            }

            //Getting Dates names and number of exercises in each date
            for (i in 0..(dateListName.size - 1)) {
                var exerciseCount: Int = 0
                var exerciseName = ArrayList<String>()
                var muscleLabel = ArrayList<String>()
                for (j in 0..(exercisesHistory.size - 1)) {

                    // Every record of the date is scanned. An exercise is counted only from its
                    // round "1" row, so rounds 1, 2 and 3 of one exercise count once; a muscle
                    // name is added only if not already listed for that date.
                    if (dateListName[i].dateName == exercisesHistory[j].dateName) {
                        if (exercisesHistory[j].exerciseRound == "1") {
                            exerciseName.add(exercisesHistory[j].exerciseName)
                        }
                        if(!muscleLabel.contains(this.exercisesHistory[j].muscleName))
                        {
                            muscleLabel.add(this.exercisesHistory[j].muscleName)
                        }
                    }

                }
                exerciseCount = exerciseName.size

                dateList.add(UserExerciseHistoryDateModel(dateListName[i].dateName, exerciseCount.toString(),muscleLabel))


            }
            for (i in 0..(exercisesHistory.size - 1)) {
                // Copies each record field by field, keeping the database order, so the adapter
                // gets its own detail models.
                exercisesDetailsList.add(UserExerciseHistoryExercisesDetailsModel(this.exercisesHistory[i].exerciseID, this.exercisesHistory[i].exerciseName, this.exercisesHistory[i].exerciseWeight,
                        this.exercisesHistory[i].exerciseRepetition, this.exercisesHistory[i].exerciseDuration, this.exercisesHistory[i].exerciseTime,
                        this.exercisesHistory[i].exerciseFeedback, this.exercisesHistory[i].exerciseRound, this.exercisesHistory[i].trainingOrder,
                        this.exercisesHistory[i].dateName, this.exercisesHistory[i].exerciseImage, this.exercisesHistory[i].exerciseType, this.exercisesHistory[i].muscleName
                        ,this.exercisesHistory[i].groupNumber,this.exercisesHistory[i].trainingTime
                ))

            }
            var historyListAdapter = UserExerciseHistoryExpandableListAdapter(activity, dateList, exercisesDetailsList)
            view!!.findViewById<ExpandableListView>(R.id.user_exercises_history_el).setAdapter(historyListAdapter)
            // Scrolls to the last date header; the index is at least 0 because this branch runs
            // only when there are records.
            view!!.findViewById<ExpandableListView>(R.id.user_exercises_history_el).smoothScrollToPosition(dateList.size - 1)

            // Registers the expand listener, which keeps at most one date open at a time.
            showGroup()
        } else {
            // With no played exercises, no adapter is set and only the empty-history image is
            // shown.
            view!!.findViewById<ImageView>(R.id.user_history_iv_no_history).visibility = View.VISIBLE

        }


    }

    fun showGroup() {
        view!!.findViewById<ExpandableListView>(R.id.user_exercises_history_el).setOnGroupExpandListener(object : ExpandableListView.OnGroupExpandListener {
            // Starts at -1, meaning no group has been expanded yet.
            internal var previousGroup = -1

            override fun onGroupExpand(groupPosition: Int) {
                // When a different group expands, the previously open one is collapsed.
                if (groupPosition != previousGroup)
                    view!!.findViewById<ExpandableListView>(R.id.user_exercises_history_el).collapseGroup(previousGroup)
                previousGroup = groupPosition

            }
        })
    }

    override fun onResume() {

        if (dateList.size < 0) {
            var historyListAdapter = UserExerciseHistoryExpandableListAdapter(activity, dateList, exercisesDetailsList)
            view!!.findViewById<ExpandableListView>(R.id.user_exercises_history_el).setAdapter(historyListAdapter)
            showGroup()
            helperPage.exercisesHistory = exercisesHistory
        }

        super.onResume()
    }


}
