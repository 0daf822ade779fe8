/*
 * Collects a difficulty rating and optional comment after an exercise is played, then saves one
 * database row per set or duration. onViewCreated reads the exercise name, id, type and position
 * plus a serialized list from the arguments, and day, week and training values from the shared
 * helperPage state. The radio buttons only set Feedback; the complete button requires it, inserts
 * rows through DataBase, advances the shared helperPage counters, then dismisses the dialog and
 * finishes the host activity. The arguments must carry these keys and "Timer" before the view is
 * created, since they are read with !!.
 */
package com.brivolor.brivolor.ui

import android.app.DialogFragment
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Toast

import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.R
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.StartedExerciseInsertWeightRepModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import java.sql.SQLException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

class StartedExerciseMonthlyRoutineFeedBack : DialogFragment() {
    /**
     * Filled from the comments field only when complete is pressed, and stored with every inserted
     * row.
     */
    var exerciseComments = ""
    var ExerciseName = ""
    var UserID = ""
    var ExerciseId = ""
    /**
     * An empty string means no rating was chosen, which complete rejects; otherwise it holds
     * "Easy", "Medium", "Hard" or the localized alternative text.
     */
    var Feedback = ""
    /**
     * These four are copied from helperPage when the view is created.
     */
    var dayName = ""
    var dayOrder = ""
    var weekNumber = ""
    var trainingId = ""
    /**
     * "1" selects weight and repetition sets, "0" selects timed durations; any other value inserts
     * no rows but still advances the helperPage counters.
     */
    var ExerciseType = ""
    var exerciseDuration = ""

    /**
     * Kept as a string and parsed with Integer.parseInt on completion to index
     * helperPage.exersNames, so a non-numeric value throws there.
     */
    var exercisePosition = ""

    // Rejects input that is a single quote character
    var filter = InputFilter { source, start, end, dest, dstart, dend ->
        if (source != null && "'".contains("" + source)) {
            ""
        } else null
    }


    ////////////////////////////////////////////////////////// ON VIEW CREATE
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features must be requested before the dialog's content is set, which is why this
        // runs first in onCreateView.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)

        FirebaseAnalytics
                .getInstance(activity)
                .setCurrentScreen(activity, "Exercise Monthly Routine FeedBack", null)
        Fabric.with(activity, Crashlytics())
        Fabric.getLogger()
        // Tags crash reports with the current user's id and first name from userInfromation.
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)

        return inflater.inflate(R.layout.started_exercise_monthly_routine_feed_back_frag, container, false)
    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Touches outside the dialog no longer close it, so it ends through the complete button or
        // the back key.
        dialog.setCanceledOnTouchOutside(false)
        ExerciseName = arguments!!.getString("ExerciseName")
        ExerciseId = arguments!!.getString("ExerciseId")
        ExerciseType = arguments!!.getString("ExerciseType")
        exercisePosition = arguments!!.getString("exercisePosition")
        var weightRepList: ArrayList<StartedExerciseInsertWeightRepModel> = ArrayList()
        var duratuionList: ArrayList<String> = ArrayList()
        dayName = helperPage.dayName
        dayOrder = helperPage.dayOrder
        weekNumber = helperPage.weekNumber
        trainingId = helperPage.trainingId
        val db = DataBase(activity)
        val rand = Random()
        // Drawn once per dialog in the range 0 to 999999 and passed as the last insert argument,
        // so every row from one submission shares it; three sets all get the same number.
        helperPage.randomInt = rand.nextInt(1000000)
        val commentsEditText: EditText = view!!.findViewById(R.id.started_exercise_monthly_feedback_et_comments)
        commentsEditText.setFilters(arrayOf(filter))
        if (ExerciseType == "1") {
            // Unchecked cast: for type "1" the "list" argument must hold
            // StartedExerciseInsertWeightRepModel items, for type "0" plain strings.
            weightRepList = arguments!!.getSerializable("list") as ArrayList<StartedExerciseInsertWeightRepModel>
        }
        if (ExerciseType == "0") {
            duratuionList = arguments!!.getSerializable("list") as ArrayList<String>
        }

        //////////////////// RADIO BUTTON FOR FEED BACK
        val easy: RadioButton = view.findViewById(R.id.started_exercise_monthly_feedback_rb_easy)
        // Each rating button overwrites Feedback, so the last one clicked is the value saved.
        easy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                Feedback = "Easy"
            }
        })
        val medium: RadioButton = view.findViewById(R.id.started_exercise_monthly_feedback_rb_medium)
        medium.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                Feedback = "Medium"
            }
        })
        val hard: RadioButton = view.findViewById(R.id.started_exercise_monthly_feedback_rb_hard)
        hard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                Feedback = "Hard"
            }
        })
        val alternative: RadioButton = view.findViewById(R.id.started_exercise_monthly_feedback_rb_alternative)
        alternative.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Unlike the three fixed English values, this rating comes from string resources
                // and follows the device language.
                Feedback = resources.getString(R.string.alternative)
            }
        })

        ////////////////////////// COMPLETE BUTTON BUTTON
        val complete: Button = view.findViewById(R.id.started_exercise_monthly_btn_feedback)
        complete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val commentEditText = view.findViewById(R.id.started_exercise_monthly_feedback_et_comments) as EditText
                exerciseComments = commentEditText.text.toString()

                // Stops here with a toast and writes nothing when no rating has been picked.
                if (Feedback == "") {
                    Toast.makeText(activity, "Please select your feedback :", Toast.LENGTH_LONG).show()
                } else {
                    ////////////////////////////////////////// TO Bring Current DateTime
                    val currentDateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                    /////////////////////////// IF REPS
                    if (ExerciseType == "1") {
                        // This clears the host activity's weight and rep inputs, reading the first
                        // listSize rows of its RecyclerView, whose layout keeps every row laid out.
                        for (o in 0..helperPage.listSize - 1) {
                            val rv = activity!!.findViewById(R.id.started_exercise_rep_rv_weight_add) as RecyclerView
                            val child = rv.getChildAt(o)
                            val weight = child.findViewById(R.id.started_exe_row_et_insert_weight) as EditText
                            val repetition = child.findViewById(R.id.started_exe_row_et_insert_frq) as EditText
                            weight.setText("")
                            repetition.setText("")
                        }
                        // One row per set: the set number is o + 1 and the session index is
                        // playedExercises + 1, so with playedExercises at 3 and two sets the rows
                        // get sets "1" and "2", both with index "4".
                        for (o in 0..weightRepList.size - 1) {
                            try {
                                db.insertExercises(userInfromation.userID, ExerciseId, ExerciseName, weightRepList[o].weight, weightRepList[o].repetition, "", "1", arguments!!.getString("Timer"), Feedback, exerciseComments, (o + 1).toString(), (helperPage.playedExercises + 1).toString(), currentDateTime, helperPage.randomInt.toString())
                            } catch (e: SQLException) {
                                db.createPlayedExercisesTable()
                                db.insertExercises(userInfromation.userID, ExerciseId, ExerciseName, weightRepList[o].weight, weightRepList[o].repetition, "", "1", arguments!!.getString("Timer"), Feedback, exerciseComments, (o + 1).toString(), (helperPage.playedExercises + 1).toString(), currentDateTime, helperPage.randomInt.toString())
                            }
                        }
                    }
                    /////////////// if Timer
                    if (ExerciseType == "0") {
                        Toast.makeText(activity, "dd", Toast.LENGTH_LONG).show()
                        for (i in 0..duratuionList.size-1) {
                            try {
                                // Timed rows leave weight and repetition empty and store the
                                // duration text in their place, with type "0".
                                db.insertExercises(userInfromation.userID, ExerciseId, ExerciseName, "", "", duratuionList[i], "0", arguments!!.getString("Timer"), Feedback, exerciseComments, (i + 1).toString(), (helperPage.playedExercises + 1).toString(), currentDateTime, helperPage.randomInt.toString())
                            } catch (e: SQLException) {
                                db.createPlayedExercisesTable()
                                db.insertExercises(userInfromation.userID, ExerciseId, ExerciseName, "", "", duratuionList[i], "0", arguments!!.getString("Timer"), Feedback, exerciseComments, (i + 1).toString(), (helperPage.playedExercises + 1).toString(), currentDateTime, helperPage.randomInt.toString())
                            }
                        }
                    }
                    // Resets the shared row count to one for the next exercise screen.
                    helperPage.listSize = 1
                    // exerciseList is treated as a count of remaining exercises, and
                    // playedExercises grows so the next exercise's rows get the next session
                    // index.
                    helperPage.exerciseList = helperPage.exerciseList - 1
                    helperPage.playedExercises = helperPage.playedExercises + 1
                    // Removes this exercise's name so the remaining list matches the reduced
                    // count.
                    helperPage.exersNames.removeAt(Integer.parseInt(exercisePosition))
                    if (helperPage.isAutoPlay) {
                        // With auto play on, the position moves forward only while it is below the
                        // new remaining count; position 1 with 3 left becomes 2.
                        if (helperPage.startedExerciseAutoPlayExercisePosition < helperPage.exerciseList) {
                            helperPage.startedExerciseAutoPlayExercisePosition += 1
                        } else {
                            helperPage.isAutoPlay
                        }

                    }
                    // Closes the dialog and then the host activity, returning the user to the
                    // screen beneath it.
                    dismiss()
                    activity!!.finish()
                }
            }
        })


    }


}
