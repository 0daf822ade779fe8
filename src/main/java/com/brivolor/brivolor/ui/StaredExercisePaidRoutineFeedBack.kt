/*
 * Collects an Easy, Medium or Hard rating and a comment for a finished exercise in a dialog,
 * writes one database row per recorded set, and then moves the shared workout progress on before
 * closing the host activity. The exercise name, id, type, position, timer and set list come from
 * the fragment arguments, and the day, week and training context and the counters come from
 * helperPage. Type "1" holds weight and repetition sets, and type "0" holds durations. On submit
 * the steps run in this order: check the rating, insert the rows, clear the host's input rows,
 * update the counters, then dismiss and finish.
 */
package com.brivolor.brivolor.ui

import android.app.DialogFragment
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.text.Spanned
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

class StaredExercisePaidRoutineFeedBack : DialogFragment() {

    var ExerciseName: String = ""
    var UserID: String = ""
    var ExerciseId: String = ""
    /**
     * Empty until a radio button is clicked, and submit refuses to save while it is still "".
     */
    var Feedback: String = ""
    var dayName: String = ""
    var dayOrder: String = ""
    var weekNumber: String = ""
    var trainingId: String = ""
    var ExerciseType: String = ""
    var exerciseDuration: String = ""
    var exerciseComments: String = ""
    var exercisePosition: String = ""




    /**
     * The no-title feature is requested before the layout is inflated. Crash reports are tagged
     * with the user's ID and first name.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        mFirebaseAnalytics.setCurrentScreen(activity, "StaredExercise Paid Routine FeedBack", null);

        Fabric.with(activity, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)


        return inflater.inflate(R.layout.stared_exercise_paid_routine_feed_back_frag, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A tap outside the dialog leaves it open, so the rating cannot be skipped that way.
        dialog.setCanceledOnTouchOutside(false)

        ExerciseName = arguments.getString("ExerciseName")
        ExerciseId = arguments.getString("ExerciseId")
        ExerciseType = arguments.getString("ExerciseType")
        exercisePosition = arguments.getString("exercisePosition")



        view.findViewById<EditText>(R.id.started_exercise_paid_et_comments).filters = arrayOf(filter)

        var weightRepList = arrayListOf<StartedExerciseInsertWeightRepModel>()
        var duratuionList = arrayListOf<String>()

        dayName = helperPage.dayName
        dayOrder = helperPage.dayOrder
        weekNumber = helperPage.weekNumber
        trainingId = helperPage.trainingId

        val data = DataBase(activity)

        // A fresh random id is shared by every row inserted in one submit. For example, three sets
        // all get the same value, with set numbers 1 to 3.
        val r = Random()
        helperPage.randomInt = r.nextInt(1000000)


        // The element type of the "list" argument depends on ExerciseType. Any other type leaves
        // both lists empty, so no rows are inserted.
        if (ExerciseType == "1") {
            weightRepList = arguments.getSerializable("list") as ArrayList<StartedExerciseInsertWeightRepModel>


        }

        if (ExerciseType == "0") {
            duratuionList = arguments.getSerializable("list") as ArrayList<String>

        }


        view.findViewById<RadioButton>(R.id.started_exercise_paid_feedback_rb_easy).setOnClickListener {

            Feedback = "Easy"

        }

        view.findViewById<RadioButton>(R.id.started_exercise_paid_feedback_rb_medium).setOnClickListener {

            Feedback = "Medium"

        }

        view.findViewById<RadioButton>(R.id.started_exercise_paid_rb_hard).setOnClickListener {

            Feedback = "Hard"

        }






        view.findViewById<Button>(R.id.started_exercise_paid_btn_feedback).setOnClickListener {


            exerciseComments = view.findViewById<EditText>(R.id.started_exercise_paid_et_comments).text.toString()


            if (Feedback == "") {

                Toast.makeText(activity, "Please select your feedback :", Toast.LENGTH_LONG).show()

                return@setOnClickListener


            }


            if (ExerciseType == "1") {
                // The timestamp is taken once before the loop, so all sets of this exercise share
                // the same time.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val currentDate = Date()

                // With an empty list the range 0..-1 is empty and nothing is inserted. Each row
                // gets set number x+1 and played number playedExercises+1, so with playedExercises
                // = 2 every row gets "3".
                for (x: Int in 0..(weightRepList.size - 1)) {
                    try {
                        data.insertExercises(userInfromation.userID, ExerciseId, ExerciseName, weightRepList[x].weight, weightRepList[x].repetition, "", "1",
                                arguments.getString("Timer"), Feedback, exerciseComments, (x + 1).toString(), (helperPage.playedExercises + 1).toString(), dateFormat.format(currentDate), helperPage.randomInt.toString())

                    } catch (e: SQLException) {

                        data.createPlayedExercisesTable()
                        data.insertExercises(userInfromation.userID, ExerciseId, ExerciseName, weightRepList[x].weight, weightRepList[x].repetition, "", "1",
                                arguments.getString("Timer"), Feedback, exerciseComments, (x + 1).toString(), (helperPage.playedExercises + 1).toString(), dateFormat.format(currentDate), helperPage.randomInt.toString())

                    }


                }


                // Blanks the weight and frequency fields in the host activity's recycler rows. The
                // loop covers helperPage.listSize children, so that count must match the rows
                // shown.
                for (x: Int in 0..(helperPage.listSize - 1)) {

                    val v = activity.findViewById<RecyclerView>(R.id.started_exercise_rep_rv_weight_add).getChildAt(x)
                    var weightEditText = v.findViewById<EditText>(R.id.started_exe_row_et_insert_weight)
                    var frqEditText = v.findViewById<EditText>(R.id.started_exe_row_et_insert_frq)

                    weightEditText.setText("")
                    frqEditText.setText("")

                }
            }


            if (ExerciseType == "0") {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val currentDate = Date()


                for (x: Int in 0..(duratuionList.size - 1)) {
                    try {
                        data.insertExercises(userInfromation.userID, ExerciseId, ExerciseName, "", "", duratuionList[x], "0",
                                arguments.getString("Timer"), Feedback, exerciseComments, (x + 1).toString(), (helperPage.playedExercises + 1).toString(), dateFormat.format(currentDate), helperPage.randomInt.toString())
                    } catch (e: SQLException) {

                        data.createPlayedExercisesTable()
                        data.insertExercises(userInfromation.userID, ExerciseId, ExerciseName, "", "", duratuionList[x], "0",
                                arguments.getString("Timer"), Feedback, exerciseComments, (x + 1).toString(), (helperPage.playedExercises + 1).toString(), dateFormat.format(currentDate), helperPage.randomInt.toString())

                    }

                }
            }


            // Resets the row count for the next exercise, lowers the remaining-exercise count and
            // raises the played count used above for numbering.
            helperPage.listSize = 1
            helperPage.exerciseList = helperPage.exerciseList - 1


            helperPage.playedExercises = helperPage.playedExercises + 1

            // exercisePosition is parsed as an index into exersNames. Removing that name shifts
            // the later names down by one.
            helperPage.exersNames.removeAt(exercisePosition.toInt())

            if (helperPage.isAutoPlay) {

                // In auto-play the position moves forward only while it is below the remaining
                // count, which was just lowered.
                if (helperPage.startedExerciseAutoPlayExercisePosition < helperPage.exerciseList) {

                    helperPage.startedExerciseAutoPlayExercisePosition++;

                }
                else{

                    helperPage.isAutoPlay == false;
                }

            }



            // Closes the dialog first, then finishes the activity that opened it.
            dismiss()
            activity.finish()


        }


    }


    // Rejects typed input that is an apostrophe
    var filter: InputFilter = object : InputFilter {
        // "'".contains(source) is true when source is exactly an apostrophe or empty. Returning ""
        // drops that input, and returning null keeps the input as typed.
        override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
            if (source != null && "'".contains("${source}")) {
                return ""
            }
            return null
        }
    }


}
