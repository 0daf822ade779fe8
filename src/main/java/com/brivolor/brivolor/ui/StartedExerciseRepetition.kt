/*
 * Runs one exercise during a workout: it shows the exercise image, the target repetitions and the
 * last stored result, and collects weight and repetition entries in a horizontal list of input
 * rows. The row count, weight unit, routine type and auto-play flag live in the shared helperPage
 * object, so the buttons here change state other screens read. On finish, entries are validated,
 * elapsed time is computed from the chronometer text, pounds are converted to kilograms, and the
 * data goes to a feedback dialog chosen by routine type. Old results are reloaded whenever the
 * unit changes.
 */
package com.brivolor.brivolor.ui

import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.StartedExerciseAddWeightRepetitionAdapter
import com.brivolor.brivolor.adapters.StartedExercisesOldResultAdapter
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.StartedExerciseInsertWeightRepModel
import com.brivolor.brivolor.models.StartedExercisesOldResultFromSqliteModel
import com.brivolor.brivolor.models.StartedExercisesOldResultModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import kotlinx.android.synthetic.main.started_exercise_repetition_act.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class StartedExerciseRepetition : AppCompatActivity() {
    var exerciseId = ""
    var exerciseName = ""
    var exerciseImage = ""
    /**
     * Start of the current timing span; showElapsedTime moves it to currentTime after each finish,
     * so a second finish measures only the time since the first.
     */
    var startTime = "00:00:00"
    var currentTime = "00:00:00"
    /**
     * The last span as HH:MM:SS, set by showElapsedTime and handed to the feedback dialog under
     * "Timer".
     */
    var diffTimes = ""

    var dayName = ""
    var dayOrder = ""
    var weekNumber = ""
    /**
     * Starts from the shared unit so the choice carries over between exercises; row reading acts
     * only on "KG" and "Lbs".
     */
    var weightIn: String = helperPage.weightIn
    var repList = ArrayList<String>()
    var exercisePosition = ""
    var ExerciseType = ""

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Analytics and crash reporting are set up, with the current user attached to crash
        // reports, before the layout is inflated.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Started Exercise Repetition", null)
        Fabric.with(this, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.started_exercise_repetition_act)
        // The chronometer counts from the screen's opening, matching startTime's initial
        // "00:00:00"; leaving the screen and coming back does not reset it.
        started_exercise_rep_ch_timer.base = SystemClock.elapsedRealtime()
        exerciseId = intent.getStringExtra("exerciseId")
        exerciseName = intent.getStringExtra("exerciseName")
        exerciseImage = intent.getStringExtra("exerciseImage")
        repList = intent.getStringArrayListExtra("testRep")
        exercisePosition = intent.getStringExtra("exercisePosition")
        ExerciseType = intent.getStringExtra("ExerciseType")

        Glide.with(this).load(Links.exerciseShowImages + exerciseImage).into(started_exercise_rep_exercise_iv)
        val rvWeightRep = started_exercise_rep_rv_weight_add
        started_exercise_rep_tv_title.text = exerciseName
        // The adapter receives the row count at creation; the plus and minus buttons change
        // helperPage.listSize and then notify it.
        val adapter = StartedExerciseAddWeightRepetitionAdapter(this, helperPage.listSize)
        // Returning false from requestChildRectangleOnScreen while the first weight field found in
        // the layout is focusable stops the list from scrolling itself to a focused row, so typing
        // does not make it jump.
        rvWeightRep.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean, focusedChildVisible: Boolean): Boolean {
                val text = this@StartedExerciseRepetition.findViewById<EditText>(R.id.started_exe_row_et_insert_weight)
                if (text.isFocusable) {
                    return false
                }
                return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible)
            }
        }
        rvWeightRep.adapter = adapter


        getOldExercises(userInfromation.userID,exerciseId)


        // For repList ["10", "8", "6"], toString gives "[10, 8, 6]", and the replacements turn "R:
        // [10, 8, 6]" into "R: 10 X  8 X  6".
        var text = "R: " + repList.toString()
        text = text.replace(",", " X ").replace("[", "").replace("]", "")
        started_exercise_rep__tv_repetition.text = text


        // Tapping the image opens it in the ShowImages dialog with the image name and "isExercise"
        // set to "1".
        started_exercise_rep_exercise_iv.setOnClickListener {
            val bundle = Bundle()
            val images = ShowImages()
            bundle.putString("imageString", exerciseImage)
            bundle.putString("isExercise", "1")
            images.arguments = bundle
            images.show(fragmentManager, "dd")
        }

        started_exercise_rep_btn_finish.setOnClickListener {
            if (validateEntry()) {
                // The chronometer shows "MM:SS" (5 characters) under an hour and "H:MM:SS" after,
                // so short text gets "00:" prepended: "05:30" becomes "00:05:30" before parsing.
                if (started_exercise_rep_ch_timer.text.toString().length < 6) {
                    currentTime = "00:" + started_exercise_rep_ch_timer.text.toString()
                    showElapsedTime()
                } else {
                    currentTime = started_exercise_rep_ch_timer.text.toString()
                    showElapsedTime()
                }


                val list = ArrayList<StartedExerciseInsertWeightRepModel>()

                val bundle = Bundle()
                bundle.putString("ExerciseName", exerciseName)
                bundle.putString("ExerciseId", exerciseId)
                bundle.putString("Timer", diffTimes)
                bundle.putString("exercisePosition", exercisePosition)
                bundle.putString("ExerciseType", ExerciseType)


                // Rows are read by child index of the RecyclerView, in the same order
                // validateEntry checked them; each row adds one weight and repetition pair to the
                // list.
                for (row in 0..helperPage.listSize - 1) {
                    val view = started_exercise_rep_rv_weight_add.getChildAt(row)
                    val etWeight = view.findViewById<EditText>(R.id.started_exe_row_et_insert_weight)
                    val etRep = view.findViewById<EditText>(R.id.started_exe_row_et_insert_frq)

                    if (weightIn == "KG") {
                        val weight = etWeight.text.toString()
                        val rep = etRep.text.toString()
                        list.add(StartedExerciseInsertWeightRepModel(weight, rep))
                    }

                    // Pounds are stored as kilograms rounded to two decimals, an empty field
                    // counting as 0: "100" gives 100 / 2.2 = 45.4545…, formatted "45.45", stored
                    // "45.45".
                    if (weightIn == "Lbs") {
                        val testWeight = if (etWeight.text.toString() == "") "0" else etWeight.text.toString()
                        val kg = testWeight.toDouble() / 2.2
                        val formattedKg = String.format(Locale.US, "%.2f", kg)
                        val newKg = formattedKg.toDouble()
                        val weight = newKg.toString()
                        val rep = etRep.text.toString()
                        list.add(StartedExerciseInsertWeightRepModel(weight, rep))
                    }
                }

                bundle.putSerializable("list", list)

                // Paid routines and routine days get one feedback dialog and monthly routines
                // another; any other routine type shows no dialog, so finishing does nothing
                // visible.
                if (helperPage.routineType == "paidRoutine" || helperPage.routineType == "routineDay") {
                    val feedBack = StaredExercisePaidRoutineFeedBack()
                    feedBack.arguments = bundle

                    feedBack.show(fragmentManager, "Feedback")
                }

                if (helperPage.routineType == "monthlyRoutine") {
                    val feedBack = StartedExerciseMonthlyRoutineFeedBack()
                    feedBack.arguments = bundle

                    feedBack.show(fragmentManager, "Feedback")
                }
            }
        }

        started_exercise_rep_iv_plus.setOnClickListener {
            // The new row's position equals the old count, so it is notified before the increment:
            // with 3 rows, position 3 is inserted and the count becomes 4.
            adapter.notifyItemInserted(helperPage.listSize)
            helperPage.listSize++
        }
        started_exercise_rep_iv_remove.setOnClickListener {
            // At least one input row always remains.
            if (helperPage.listSize > 1) {
                helperPage.listSize--
                adapter.notifyDataSetChanged()
            }

        }

        // Syncs the radio buttons with the shared unit when the screen opens.
        if(helperPage.weightIn == "KG"){
            started_exercise_rep_rb_group.check(R.id.started_exercise_rep_rb_kg)
        }else{
            started_exercise_rep_rb_group.check(R.id.started_exercise_rep_rb_lbs)
        }



        // getOldExercises formats by helperPage.weightIn, which is only updated after this first
        // reload; the call inside reclickedLBS, made after the update, is the one that shows old
        // results in pounds.
        started_exercise_rep_rb_lbs?.setOnClickListener {
            weightIn = "Lbs"
            getOldExercises(userInfromation.userID, exerciseId)
            findViewById<EditText>(R.id.started_exe_row_et_insert_weight).hint = "Lbs"
            helperPage.weightIn = "Lbs"
            reclickedLBS()
        }

        started_exercise_rep_rb_kg?.setOnClickListener {
            weightIn = "KG"
            getOldExercises(userInfromation.userID, exerciseId)
            findViewById<EditText>(R.id.started_exe_row_et_insert_weight).hint = "KG"
            helperPage.weightIn = "KG"
            reclickedKG()
        }



    }

    /**
     * Switches to kilograms: reloads old results, sets the hint on the first weight field found in
     * the layout and stores the unit globally.
     */
    fun reclickedKG(){
        weightIn = "KG"
        getOldExercises(userInfromation.userID, exerciseId)
        findViewById<EditText>(R.id.started_exe_row_et_insert_weight).hint = "KG"
        helperPage.weightIn = "KG"
    }

    fun reclickedLBS(){
        weightIn = "Lbs"
        getOldExercises(userInfromation.userID, exerciseId)
        findViewById<EditText>(R.id.started_exe_row_et_insert_weight).hint = "Lbs"
        helperPage.weightIn = "Lbs"
    }


    private fun getOldExercises(userId: String, exerciseId: String) {
        // Rows for this exercise come from the local database; the first row fills the summary
        // labels and every row becomes one entry in the old-results list.
        val exercises = DataBase(this).oldResult(exerciseId) as ArrayList<StartedExercisesOldResultFromSqliteModel>
        val mList = ArrayList<StartedExercisesOldResultModel>()
        // With no stored result the labels read "NA" and the old-results list is left as it was.
        if (exercises.size == 0) {
            started_exercise_rep_tv_feedback.text = "NA"
            started_exercise_rep_tv_date.text = "NA"
            started_exercise_rep_tv_duration.text = "NA"
            started_exercise_rep_tv_comments.text = "Comments: NA"

        } else {
            val feedBack = exercises[0].exerciseFeedback
            val exerciseDate = exercises[0].exerciseDate
            val exerciseDuration = exercises[0].exerciseTime
            val exerciseComment = "Comment: " + exercises[0].exerciseComment


            started_exercise_rep_tv_feedback.text = feedBack
            started_exercise_rep_tv_date.text = exerciseDate
            started_exercise_rep_tv_duration.text = exerciseDuration
            started_exercise_rep_tv_comments.text = exerciseComment


            for (i in 0..exercises.size - 1) {
                val exerciseRep = exercises[i].exerciseRep

                // Stored weights are shown as kilograms with a " KG" suffix, e.g. "50" becomes "50
                // KG".
                if(helperPage.weightIn == "KG") {
                    val exercisekg = exercises[i].exerciseWeight + " KG"
                    mList.add(StartedExercisesOldResultModel(exercisekg, exerciseRep))
                }

                if(helperPage.weightIn == "Lbs"){
                    // An empty stored weight shows as "0.0" with no unit suffix.
                    if(exercises[i].exerciseWeight.length == 0){
                        val lbs = 0.0 * 2.2
                        val formattedLbs = String.format(Locale.US, "%.2f",lbs)
                        val newLbs = formattedLbs.toDouble()
                        mList.add(StartedExercisesOldResultModel(newLbs.toString(), exerciseRep))
                    }else{
                        val testWeight = exercises[i].exerciseWeight
                        // Stored kilograms are shown in pounds at two decimals: "50" gives
                        // 110.00000000000001, formatted "110.00", displayed "110.0 Lbs".
                        val lbs = testWeight.toDouble() * 2.2
                        val formattedLbs = String.format(Locale.US, "%.2f",lbs)
                        val newLbs = formattedLbs.toDouble()
                        mList.add(StartedExercisesOldResultModel(newLbs.toString()+" Lbs", exerciseRep))
                    }

                }



            }

            // A new adapter is built on each call, replacing the list shown for the previous unit.
            val adapter = StartedExercisesOldResultAdapter(this, mList)
            started_exercise_rep_rv_old_result.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            started_exercise_rep_rv_old_result.adapter = adapter

        }
    }


    fun showElapsedTime(): String {
        // Both times are parsed with the same pattern on the same day, so subtracting their
        // millisecond values gives the span.
        val simpleDateFormat = SimpleDateFormat("hh:mm:ss")
        val date1 = simpleDateFormat.parse(startTime)
        val date2 = simpleDateFormat.parse(currentTime)
        val mills = date2.time - date1.time
        val Sec = mills / 1000

        // Seconds split into hours, minutes and seconds: 3725 s gives 1 h, (3725 − 3600) / 60 = 2
        // min and 5 s, formatted "01:02:05".
        val hours = (Sec / 3600).toInt()
        val minutes = (Sec - hours * 3600).toInt() / 60
        val seconds = (Sec - hours * 3600 - minutes * 60).toInt()

        val hour = if (hours < 10) "0$hours" else hours.toString()
        val min = if (minutes < 10) "0$minutes" else minutes.toString()
        val sec = if (seconds < 10) "0$seconds" else seconds.toString()

        val diff = "$hour:$min:$sec"
        // The next call measures from this point.
        startTime = currentTime
        diffTimes = diff
        return diff
    }

    override fun onStart() {
        super.onStart()
        // start() runs each time the screen becomes visible; the base is only set in onCreate.
        started_exercise_rep_ch_timer.start()

    }


    public override fun onBackPressed() {
        // Without auto-play, the user must confirm losing unsaved entries before leaving. With
        // auto-play, this back press is consumed and the flag cleared, so the screen stays and the
        // next back press asks.
        if(! helperPage.isAutoPlay) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Alert")
            builder.setMessage("Your data will not be saved , continue ?")
            builder.setPositiveButton("Yes") { dialogInterface, i -> super@StartedExerciseRepetition.onBackPressed() }
            builder.setNegativeButton("No") { dialogInterface, i -> }
            val alertDialog = builder.create()
            alertDialog.show()
        }else {
            helperPage.isAutoPlay = false
        }
    }

    private fun validateEntry(): Boolean {
        // Stops at the first row with an empty weight or repetition field, shows a toast and
        // returns false; with a row count of zero the range is empty and it returns true.
        for (row in 0..helperPage.listSize - 1) {
            val view = started_exercise_rep_rv_weight_add.getChildAt(row)
            val etWeight = view.findViewById<EditText>(R.id.started_exe_row_et_insert_weight)
            val etRep = view.findViewById<EditText>(R.id.started_exe_row_et_insert_frq)
            if (etWeight.text.toString().length <= 0) {
                Toast.makeText(this, "Please enter all Repetition and weights", Toast.LENGTH_LONG).show()
                return false
            } else if (etRep.text.toString().length <= 0) {
                Toast.makeText(this, "Please enter all Repetition and weights", Toast.LENGTH_LONG).show()
                return false
            }
        }
        return true
    }


}
