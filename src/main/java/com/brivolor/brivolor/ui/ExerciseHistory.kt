/*
 * Shows, in a full-screen dialog, one exercise's past records for the current user and opens a
 * chart screen for them. onActivityCreated reads the exercise id and name from the fragment
 * arguments. exerciseHistory then loads the matching rows from the local database and turns them
 * into per-group summaries, per-row repetition details and a full detail list. The summaries and
 * details feed the list adapter. The detail list and exerciseType are kept in fields for the chart
 * button, which hands the list over through helperPage before starting ExerciseGraphCompained.
 */
package com.brivolor.brivolor.ui

import android.app.DialogFragment
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.ExerciseHistoryAdapter
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.ExerciseHistoryBasedOnExerciseIDModel
import com.brivolor.brivolor.models.ExerciseHistoryModel
import com.brivolor.brivolor.models.ExerciseHistoryReptionDurationModel
import com.brivolor.brivolor.models.UserExerciseHistoryExercisesDetailsModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import java.util.ArrayList

class ExerciseHistory : DialogFragment() {
    var exerciseName: String = ""
    var exerciseId: String = ""
    var exercisesHistory: ArrayList<UserExerciseHistoryExercisesDetailsModel> = ArrayList()
    /**
     * Stays "1" when no rows are found, because only a non-empty history overwrites it.
     */
    var exerciseType:String = "1"
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity!!, "Exercise History", null)
        Fabric.with(activity, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)

        return inflater.inflate(R.layout.exercise_history_frag, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val args = arguments
        // Both argument keys are expected; a missing one gives null for a non-null property and
        // fails here.
        exerciseId = args.getString("exerciseId")
        exerciseName = args.getString("exerciseName")
        view.findViewById<TextView>(R.id.exercise_history_tv_name).text = exerciseName

        // Runs before the click listener is set, so exercisesHistory and exerciseType are already
        // filled when the chart button can be pressed.
        exerciseHistory(userInfromation.userID, exerciseId)
        view.findViewById<TextView>(R.id.exercise_history_tv_bar_chart).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(activity, ExerciseGraphCompained::class.java)
                intent.putExtra("exerciseName", exerciseName)
                intent.putExtra("exerciseID", exerciseId)
                intent.putExtra("exerciseType",exerciseType)
                // The detail list is passed through the shared helperPage object, not through the
                // intent extras.
                helperPage.exercisesHistory = exercisesHistory
                activity.startActivity(intent)
            }
        })


    }

fun  exerciseHistory(userId:String,exerciseId:String){
    val summaries: ArrayList<ExerciseHistoryModel> = ArrayList()
    val exercisesHistoryRepetition: ArrayList<ExerciseHistoryReptionDurationModel> = ArrayList()
    var groupNumber= ""

    // Each row found here needs non-null values in every field read with !! below, or building the
    // models throws.
    val exerciseHistory = DataBase(activity).ExerciseHistoryBasedOnId(exerciseId) as ArrayList<ExerciseHistoryBasedOnExerciseIDModel>
        if (exerciseHistory.size==0){
            activity.findViewById<TextView>(R.id.exercise_history_tv_no_result )
            view.findViewById<TextView>(R.id.exercise_history_tv_no_result ).visibility=View.VISIBLE
            view.findViewById<TextView>(R.id.exercise_history_tv_no_result ).text="No history,You have to exercise to have history.."

        }
        else{
            // one summary entry per group; consecutive rows of the same group are merged
            for (i in 0..exerciseHistory.size - 1) {
                // Only consecutive rows are merged. Group numbers a, a, b, a give three summaries,
                // and each takes its time, feedback, order, date and comment from the first row of
                // its run.
                if (!groupNumber.equals(exerciseHistory[i].groupNumber)){
                    summaries.add(ExerciseHistoryModel(exerciseHistory[i].exerciseTime!!, exerciseHistory[i].exerciseFeedBack!!,
                        exerciseHistory[i].trainingOrder!!, exerciseHistory[i].exerciseDate!!, exerciseHistory[i].exerciseComment!!,exerciseHistory[i].exerciseType,exerciseHistory[i].groupNumber!!))

            }
                // Updated on every row, so the next row is compared with the one just before it.
                groupNumber = exerciseHistory[i].groupNumber!!
            }

               for (i in 0..exerciseHistory.size - 1) {
                   // Every row is kept here, and its repetitions, weight and duration are paired
                   // with its group number, the key it shares with the summaries.
                   exercisesHistoryRepetition.add(ExerciseHistoryReptionDurationModel(exerciseHistory[i].groupNumber!!,exerciseHistory[i].exerciseRepetition!!,exerciseHistory[i].exerciseWeight!!,exerciseHistory[i].exerciseDuration))
               }

            val adapter = ExerciseHistoryAdapter(activity!!, summaries,exercisesHistoryRepetition)


            view.findViewById<RecyclerView>(R.id.exercise_history_rv_list).layoutManager = LinearLayoutManager(activity)
            view.findViewById<RecyclerView>(R.id.exercise_history_rv_list).adapter = adapter

            // Scrolls to the last summary; with three summaries this is position 2.
            view.findViewById<RecyclerView>(R.id.exercise_history_rv_list).scrollToPosition(summaries.size - 1)

            for (i in 0..exerciseHistory.size - 1) {
                // The type is always read from the first row, so one type is used for the whole
                // exercise.
                this.exerciseType=exerciseHistory[0].exerciseType!!
                this.exercisesHistory.add(UserExerciseHistoryExercisesDetailsModel(exerciseHistory[i].exerciseID!!, exerciseHistory[i].exersiceName!!,exerciseHistory[i].exerciseWeight!!,exerciseHistory[i].exerciseRepetition!!,exerciseHistory[i].exerciseDuration!!
                    ,exerciseHistory[i].exerciseTime!!,exerciseHistory[i].exerciseFeedBack!!,exerciseHistory[i].exerciseRound!!,exerciseHistory[i].trainingOrder!!,exerciseHistory[i].exerciseDate!!,exerciseHistory[i].exerciseImage!!,
                    exerciseHistory[i].exerciseType!!,exerciseHistory[i].muscleName!!, exerciseHistory[i].groupNumber!!,exerciseHistory[i].trainingTime!!))
            }
        }
}

    override fun onResume() {
        super.onResume()
        // Done in onResume, once the dialog window exists, to stretch the dialog to full screen
        // width and height each time it becomes visible.
        val params = dialog.window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes = params

    }

}
