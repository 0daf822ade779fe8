/*
 * Runs a timed free-style exercise. A dialog asks for minutes and seconds, then a CountDownTimer
 * counts that span down on screen while a chronometer counts up. The countdown reaching zero, Skip
 * and Finish all end in the same Finish handler. That handler turns the chronometer reading into
 * an HH:MM:SS elapsed time through showElapsedTime. If the screen is showing and unlocked, it then
 * opens a feedback dialog with the exercise name, id, elapsed time and chosen duration. Past
 * results for the exercise are read from the local database at creation and shown as a summary
 * plus a horizontal list. timeLeftInMilleSeconds is shared by the picker, the ticks and onStart,
 * and is zero until a nonzero duration is started, which is what makes the picker appear.
 */
package com.brivolor.brivolor.ui

import android.content.Context
import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.inputmethod.InputMethodManager
import android.app.KeyguardManager
import android.widget.Button
import android.widget.EditText

import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.StartedExercisesOldResultAdapter
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.StartedExercisesOldResultFromSqliteModel
import com.brivolor.brivolor.models.StartedExercisesOldResultModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import kotlinx.android.synthetic.main.activity_duration_test.*

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * onCreate reads the string extras exerciseName, exerciseImage and exerciseID. The countdown is
 * cancelled in onDestroy and on a confirmed back press, so its onFinish cannot press Finish once
 * the screen is gone.
 */
class FreeStyleDuration : AppCompatActivity() {

    var exerciseID: String = ""
    var exerciseImage: String = ""
    /**
     * Set by the picker's Start button as MM:SS text, e.g. "05:30", and passed to the feedback
     * dialog; it is empty until then.
     */
    var exerciseDuration: String = ""
    var exerciseName: String = ""

    var countDownTimer: CountDownTimer? = null
    /**
     * Remaining countdown in ms, updated on every tick; while it is zero, getTime shows the
     * picker.
     */
    var timeLeftInMilleSeconds: Long = 0
    /**
     * startTime and currentTime are HH:MM:SS strings parsed by showElapsedTime; each call moves
     * startTime up to currentTime, so the next result is measured from there.
     */
    var startTime: String = "00:00:00"
    var currentTime: String = "00:00:00"
    /**
     * Last result of showElapsedTime, sent to the feedback dialog under the key "Timer".
     */
    var diffTimes: String = ""
    /**
     * True only between onResume and onPause; Finish checks it before opening the feedback dialog.
     */
    var isScreenVisible = false
    /**
     * Plays the R.raw.down sound when six seconds remain; MediaPlayer.create can return null, and
     * updateTime catches the resulting exception.
     */
    var mPlayer: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        // Reports the screen name and tags crash reports with the current user before the layout
        // is set.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Free Style Duration", null)
        Fabric.with(this, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_duration_test);

        // Forcing English as the default locale makes this screen's number and date formatting use
        // English digits and a dot as decimal separator. The pound conversion relies on this when
        // it parses its own formatted text back to a number.
        val locale = Locale("en")
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)

        mPlayer = MediaPlayer.create(applicationContext, R.raw.down)

        exerciseName = intent.getStringExtra("exerciseName")
        exerciseImage = intent.getStringExtra("exerciseImage")
        exerciseID = intent.getStringExtra("exerciseID")

        Glide.with(this).load(Links.exerciseShowImages + exerciseImage).into(free_style_duration_exercise_iv)
        free_style_exercise_duration_tv_title.text = exerciseName

        // Both times are still "00:00:00" here, so this sets diffTimes to "00:00:00" and keeps
        // midnight as the base that Finish measures from.
        showElapsedTime()
        getOldExercises(userInfromation.userID, exerciseID)


        // Tapping the picture opens a ShowImages dialog with the image name and the isExercise
        // flag.
        free_style_duration_exercise_iv.setOnClickListener {
            val bundle = Bundle()
            val images = ShowImages()

            bundle.putString("imageString", exerciseImage)
            bundle.putString("isExercise", "1")
            images.arguments = bundle
            images.show(fragmentManager, "dd")
        }
        // Reached by a tap, by Skip and by the countdown's onFinish, so it can run more than once
        // in a session.
        free_style_duration_btn_finish.setOnClickListener {

            // A Finish tapped before zero stops the countdown, so that its end does not finish a
            // second time.
            countDownTimer?.cancel()
            // The chronometer shows MM:SS until an hour has passed; pad it to HH:MM:SS
            if (free_style_duration_ch_time.text.toString().length < 6) {
                currentTime = "00:" + free_style_duration_ch_time.text.toString()
                showElapsedTime()
            } else {
                currentTime = free_style_duration_ch_time.text.toString()
                showElapsedTime()
            }
            // A countdown that ends while the device is locked or the activity is paused still
            // records the time, but no feedback dialog is shown.
            val myKM = this.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            if (!myKM.inKeyguardRestrictedInputMode() && isScreenVisible) {
                val bundle = Bundle()
                val feedBack = FreeStyleStartExerciseFeedBack()

                bundle.putString("ExerciseName", exerciseName)
                bundle.putString("ExerciseId", exerciseID)
                bundle.putString("Timer", diffTimes)
                bundle.putString("exerciseDuration", exerciseDuration)
                bundle.putString("exerciseType", "0")
                feedBack.arguments = bundle
                feedBack.show(fragmentManager, "Feedback")
                helperPage.listSize = 1
            }
        }
        // Skip forces the remaining-time label to zero and then runs the same path as Finish.
        free_style_tv_duration_tv_skip.setOnClickListener {
            countDownTimer?.cancel()
            free_style_count_down_timer.text = "00:00"
            free_style_duration_btn_finish.performClick()
        }
    }

    /**
     * Runs on every start, including a return from the background; getTime itself decides whether
     * the picker is needed.
     */
    override fun onStart() {
        super.onStart()
        getTime()
    }

    override fun onPause() {
        super.onPause()
        isScreenVisible = false
    }

    override fun onResume() {
        super.onResume()
        isScreenVisible = true
    }

    /**
     * Called from each tick. It splits the remaining ms into whole minutes and seconds; e.g.
     * 125400 ms gives 2 and 5, shown as "2:05". Minutes are not padded, seconds are.
     */
    fun updateTime() {
        val inputManager = this
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides any keyboard left open from the picker's text fields.
        inputManager.hideSoftInputFromWindow(this.currentFocus?.windowToken, 0)
        val minutes = timeLeftInMilleSeconds.toInt() / 60000
        val seconds = timeLeftInMilleSeconds.toInt() % 60000 / 1000
        var timeLeftText: String
        timeLeftText = "" + minutes
        timeLeftText += ":"
        if (seconds < 10) timeLeftText += "0"
        timeLeftText += seconds

        // Starts the warning sound when the label reads 0:06. A null player throws
        // NullPointerException here, which is logged through catchException instead of crashing
        // the screen.
        if (seconds == 6 && minutes == 0) {
            try {
                mPlayer!!.start()
            } catch (e: NullPointerException) {
                catchException.saveException(this, e.toString(), "FreeStyleDuration", userInfromation.userID, "mPlayer")
            }
        }

        free_style_count_down_timer.text = timeLeftText
    }

    /**
     * Reads stored results for this exercise from DataBase. The first row fills the summary views.
     * Every row becomes one item in the horizontal list, showing its duration when that is set and
     * not "0", otherwise its weight in the unit named by helperPage.weightIn. If weightIn is
     * neither "KG" nor "Lbs", the list stays empty.
     */
    private fun getOldExercises(userId: String, exerciseId: String) {

        val db = DataBase(this)
        val products = db.oldResult(exerciseId) as ArrayList<StartedExercisesOldResultFromSqliteModel>
        val first_List = ArrayList<StartedExercisesOldResultModel>()

        // With no history, every summary field shows NA and no adapter is attached.
        if (products.size == 0) {
            free_style_tv_duration_feedback.text = "NA"
            free_style_tv_duration_date.text = "NA"
            free_style_tv_duration_duration.text = "NA"
            free_style_tv_duration_comments.text = "Comment: NA"
        } else {
            free_style_tv_duration_feedback.text = products[0].exerciseFeedback
            free_style_tv_duration_date.text = products[0].exerciseDate
            free_style_tv_duration_duration.text = products[0].exerciseTime
            free_style_tv_duration_comments.text = ("Comment: " + products[0].exerciseComment)

            for (i in 0..(products.size - 1)) {
                if (helperPage.weightIn.equals("KG")) {
                    if (!products[i].exerciseDuration.equals("0") && !products[i].exerciseDuration.isNullOrEmpty()) {
                        first_List.add(StartedExercisesOldResultModel(products[i].exerciseDuration, products[i].exerciseRep))
                    } else {
                        first_List.add(StartedExercisesOldResultModel(products[i].exerciseWeight + " KG", products[i].exerciseRep))
                    }
                }
                if (helperPage.weightIn.equals("Lbs")) {
                    if (!products[i].exerciseDuration.equals("0") && !products[i].exerciseDuration.isNullOrEmpty()) {
                        first_List.add(StartedExercisesOldResultModel(products[i].exerciseDuration, products[i].exerciseRep))
                    } else {
                        // Stored weight is in KG; show it in pounds rounded to two decimals
                        val numWeight = products[i].exerciseWeight.toDouble()
                        val numLbs = numWeight * 2.2
                        // E.g. 45.5 kg gives about 100.1, which is formatted as "100.10", parsed
                        // back to 100.1 and shown as "100.1 Lbs"; the round trip also drops
                        // trailing zeros.
                        val twoDecimals = String.format("%.2f", numLbs)
                        val converted = twoDecimals.toDouble()
                        first_List.add(StartedExercisesOldResultModel(converted.toString() + " Lbs", products[i].exerciseRep))
                    }
                }
            }

            val adapter = StartedExercisesOldResultAdapter(this, first_List)
            // A horizontal, non-reversed layout puts past results side by side.
            free_style_rv_duration_old_result.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            free_style_rv_duration_old_result.adapter = adapter
        }
    }

    /**
     * Shows the duration picker only while no countdown time is held. Its Start button derives
     * both the display text and the millisecond span, closes the dialog, and starts the countdown
     * and the chronometer together.
     */
    fun getTime() {
        if (timeLeftInMilleSeconds.toInt() == 0) {

            val promptsView = layoutInflater.inflate(R.layout.free_style_exercise_duration_time_picker, null)
            val builder = android.app.AlertDialog.Builder(this)
            builder.setView(promptsView)
            builder.create()

            var exerciseMinute: Int
            var exerciseSecond: Int
            val timeDialog = builder.show()

            timeDialog.show()
            // Tapping outside does not close the picker, so a duration is expected to come through
            // Start.
            timeDialog.setCanceledOnTouchOutside(false)

            // Tapping either field clears its hint.
            promptsView.findViewById<EditText>(R.id.free_style_time_picker_et_minutes).setOnClickListener { promptsView.findViewById<EditText>(R.id.free_style_time_picker_et_minutes).hint = "" }
            promptsView.findViewById<EditText>(R.id.free_style_time_picker_et_seconds).setOnClickListener { promptsView.findViewById<EditText>(R.id.free_style_time_picker_et_seconds).hint = "" }

            promptsView.findViewById<Button>(R.id.free_style_time_picker_btn_start).setOnClickListener {
                var exerciseMinuteToDisplay = ""
                var exerciseSecondToDisplay = ""
                // An empty field counts as zero.
                if (promptsView.findViewById<EditText>(R.id.free_style_time_picker_et_minutes).text.toString().isEmpty()) {
                    exerciseMinute = 0
                } else {
                    exerciseMinute = Integer.parseInt(promptsView.findViewById<EditText>(R.id.free_style_time_picker_et_minutes).text.toString())
                }
                if (promptsView.findViewById<EditText>(R.id.free_style_time_picker_et_seconds).text.toString().isEmpty()) {
                    exerciseSecond = 0
                } else {
                    exerciseSecond = Integer.parseInt(promptsView.findViewById<EditText>(R.id.free_style_time_picker_et_seconds).text.toString())
                }

                // Pads each field to two characters for display: "5" becomes "05", empty becomes
                // "00", and longer text is kept as typed.
                if (promptsView.findViewById<EditText>(R.id.free_style_time_picker_et_minutes).text.toString().length >= 0) {
                    if (promptsView.findViewById<EditText>(R.id.free_style_time_picker_et_minutes).text.toString().length == 1) {
                        exerciseMinuteToDisplay = "0" + promptsView.findViewById<EditText>(R.id.free_style_time_picker_et_minutes).text.toString()
                    }
                    if (promptsView.findViewById<EditText>(R.id.free_style_time_picker_et_minutes).text.toString().length == 0) {
                        exerciseMinuteToDisplay = "00"
                    }
                    if (promptsView.findViewById<EditText>(R.id.free_style_time_picker_et_minutes).text.toString().length > 1) {
                        exerciseMinuteToDisplay = promptsView.findViewById<EditText>(R.id.free_style_time_picker_et_minutes).text.toString()
                    }
                }
                if (promptsView.findViewById<EditText>(R.id.free_style_time_picker_et_seconds).text.toString().length >= 0) {
                    if (promptsView.findViewById<EditText>(R.id.free_style_time_picker_et_seconds).text.toString().length == 1) {
                        exerciseSecondToDisplay = "0" + promptsView.findViewById<EditText>(R.id.free_style_time_picker_et_seconds).text.toString()
                    }
                    if (promptsView.findViewById<EditText>(R.id.free_style_time_picker_et_seconds).text.toString().length == 0) {
                        exerciseSecondToDisplay = "00"
                    }
                    if (promptsView.findViewById<EditText>(R.id.free_style_time_picker_et_seconds).text.toString().length > 1) {
                        exerciseSecondToDisplay = promptsView.findViewById<EditText>(R.id.free_style_time_picker_et_seconds).text.toString()
                    }
                }
                exerciseDuration = "$exerciseMinuteToDisplay:$exerciseSecondToDisplay"
                // E.g. 5 minutes and 30 seconds give 5*60000 + 30*1000 = 330000 ms. With both
                // fields empty this is 0, which keeps the picker due on the next onStart.
                timeLeftInMilleSeconds = ((exerciseMinute * 60000) + (exerciseSecond * 1000)).toLong()
                timeDialog.dismiss()

                // Ticks once a second. Each tick stores the remaining ms, which makes later
                // onStart calls skip the picker, and then refreshes the label. At zero the timer
                // presses Finish itself.
                countDownTimer = object : CountDownTimer(timeLeftInMilleSeconds, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        timeLeftInMilleSeconds = millisUntilFinished
                        updateTime()
                    }

                    override fun onFinish() {
                        free_style_duration_btn_finish.performClick()
                    }

                }.start()

                // Resetting the base makes the chronometer count up from 00:00 as the countdown
                // starts; Finish reads its text.
                free_style_duration_ch_time.base = SystemClock.elapsedRealtime()
                free_style_duration_ch_time.start()
            }
        }
    }

    /**
     * Asks before leaving. Yes finishes the activity and stops the sound and the countdown, so the
     * timer cannot press Finish afterwards; No leaves everything running.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Alert")
        builder.setMessage("Your data will not be saved , continue ?")
        builder.setPositiveButton("Yes") { dialog, id ->
            super.onBackPressed()
            this@FreeStyleDuration.finish()
            mPlayer?.stop()
            countDownTimer?.cancel()
        }
        builder.setNegativeButton("No") { dialog, id -> }
        builder.create().show()
    }

    /**
     * Parses both times with hh:mm:ss, takes the difference in ms and splits it into hours,
     * minutes and seconds, each padded to two digits. E.g. "00:00:00" to "00:12:07" is 727000 ms,
     * giving "00:12:07". The result goes into diffTimes, and startTime moves to currentTime, so a
     * later call measures only the time since this one.
     */
    private fun showElapsedTime(): String {
        val format = SimpleDateFormat("hh:mm:ss")
        val startDate = format.parse(startTime)
        val endDate = format.parse(currentTime)
        var different = endDate.time - startDate.time
        val secondsInMilli: Long = 1000
        val minutesInMilli = secondsInMilli * 60
        val hoursInMilli = minutesInMilli * 60
        var elapsedHours: Long = (different / hoursInMilli)
        different %= hoursInMilli

        var elapsedMinutes = (different / minutesInMilli)
        different %= minutesInMilli

        var elapsedSeconds = (different / secondsInMilli)

        var elapsedHour: String = elapsedHours.toString()
        if (elapsedHours < 10) elapsedHour = "0" + elapsedHour
        var elapsedMinute: String = elapsedMinutes.toString()
        if (elapsedMinutes < 10) elapsedMinute = "0" + elapsedMinute
        var elapsedSecond: String = elapsedSeconds.toString()
        if (elapsedSeconds < 10) elapsedSecond = "0" + elapsedSecond

        val fullElapsedTime = "$elapsedHour:$elapsedMinute:$elapsedSecond"
        startTime = currentTime
        diffTimes = fullElapsedTime
        return fullElapsedTime
    }

    /**
     * Stops the sound and cancels the countdown so that no tick or onFinish reaches this activity
     * after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPlayer?.stop()
        countDownTimer?.cancel()
    }
}
