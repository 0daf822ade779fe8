/*
 * Runs a timed exercise screen set by set. Each entry of the "testRep" extra is one set's "m:ss"
 * duration, and each set moves through a loop of get-ready dialog, then CountDownTimer, then
 * roundNumber. NumberOfRound indexes the next set. timeLeftInMilleSeconds holds the running
 * countdown and drops to 0 when a set ends. alertDialogIsShow stops onResume from opening a second
 * dialog. Past results for the same exercise come from the local DataBase and are listed in KG or
 * Lbs according to helperPage.weightIn. Finish turns the chronometer text into an elapsed time and
 * passes it, with the set list, to a feedback dialog chosen by helperPage.routineType.
 */
package com.brivolor.brivolor.ui

import android.app.KeyguardManager
import android.content.Context
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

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

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.started_exercise_duration_act.*

class StartedExerciseDuration : AppCompatActivity() {

    // Index of the next set in repList; it is incremented only when Start is pressed, so it equals
    // repList.size once every set has been started.
    var NumberOfRound: Int = 0
    private var countDownTimer: CountDownTimer? = null
    // True while the get-ready dialog is open; onResume checks it so that coming back to the
    // screen does not open a second dialog on top.
    var alertDialogIsShow: Boolean = false
    var isScreenVisible: Boolean = false
    var mPlayer: MediaPlayer? = null
    // Milliseconds left in the current set; 0 means no set is running, which getTime and onResume
    // both use to tell a finished set from one in progress.
    private var timeLeftInMilleSeconds: Long = 0
    var exerciseId: String = ""
    var exerciseName: String = ""
    var exerciseImage: String = ""

    var dayName: String = ""
    var dayOrder: String = ""
    var weekNumber: String = ""

    // Baseline for showElapsedTime in "hh:mm:ss" form; each call moves it to currentTime, so a
    // later call measures only from the previous finish.
    var startTime = "00:00:00"
    var currentTime = "00:00:00"
    var diffTimes = ""
    var weightIn: String = "KG"


    // One entry per set, each "minutes:seconds" as parsed by getTime, for example "1:30".
    var repList: ArrayList<String> = ArrayList()
    var durationList: ArrayList<String> = ArrayList()

    var exercisePosition: String = ""
    var exerciseDuration: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Started Exercise Duration", null)
        Fabric.with(this, Crashlytics())
        Fabric.getLogger()

        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)

        setContentView(R.layout.started_exercise_duration_act)
        // The chronometer counts from the screen's opening, matching the initial startTime of
        // "00:00:00"; leaving the screen and coming back does not reset it.
        started_exercise_duration_ch_timer.base = SystemClock.elapsedRealtime()

        exerciseId = intent.getStringExtra("exerciseId")
        exerciseName = intent.getStringExtra("exerciseName")
        exerciseImage = intent.getStringExtra("exerciseImage")
        repList = intent.getStringArrayListExtra("testRep")
        exercisePosition = intent.getStringExtra("exercisePosition")
        // Played by updateTime when six seconds of a set remain.
        mPlayer = MediaPlayer.create(applicationContext, R.raw.down)

        started_exercise_duration_tv_title.text = exerciseName

        Glide.with(this)
                .load(Links.exerciseShowImages + exerciseImage)
                .into(started_exercise_duration_iv_image)



        getOldExercises(userInfromation.userID, exerciseId)


        // The button is hidden while the dialog is up so it cannot open a second one, and the
        // dialog's Wait button shows it again.
        started_exercise_duration_tv__btn_ready.setOnClickListener {
            getReadyDialog((NumberOfRound + 1).toString(), repList.get(NumberOfRound))
            started_exercise_duration_tv__btn_ready.visibility = View.INVISIBLE

        }
        started_exercise_duration_tv__skip.setOnClickListener {

            // Cancelling stops the running countdown before roundNumber offers the next set, and
            // the next set starts with its own duration, not the time this one had left.
            countDownTimer?.cancel()
            timeLeftInMilleSeconds = 0
            started_exercise_duration_tv_timer.text = "00:00"
            roundNumber()
        }
        started_exercise_duration_tv__btn_finish.setOnClickListener {

            // The chronometer shows "MM:SS" under an hour, so shorter text gets an "00:" prefix to
            // fit the "hh:mm:ss" pattern in showElapsedTime; for example "12:34" has 5 characters
            // and becomes "00:12:34".
            if (started_exercise_duration_ch_timer.text.toString().length < 6) {
                currentTime = "00:" + started_exercise_duration_ch_timer.text.toString()
                showElapsedTime()

            } else {
                currentTime = started_exercise_duration_ch_timer.text.toString()
                showElapsedTime()
            }
            // Reset before the feedback dialog opens, so a new run would start again from the
            // first set.
            NumberOfRound = 0


            val bundle = Bundle()
            bundle.putString("ExerciseName", exerciseName)
            bundle.putString("ExerciseId", exerciseId)
            bundle.putString("Timer", diffTimes)
            bundle.putString("exercisePosition", exercisePosition)
            bundle.putString("ExerciseType", "0")
            bundle.putSerializable("list", repList)
            // "paidRoutine" and "routineDay" share the paid-routine feedback dialog,
            // "monthlyRoutine" gets its own, and any other value shows no dialog at all.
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

        started_exercise_duration_iv_image.setOnClickListener {
            val bundle = Bundle()
            val images = ShowImages()
            bundle.putString("imageString", exerciseImage)
            bundle.putString("isExercise", "1")
            images.arguments = bundle
            images.show(fragmentManager, "dd")
        }


    }

    private fun getOldExercises(userID: String, exerciseId: String) {


        // The first row fills the summary fields, so which result counts as the latest depends on
        // the order oldResult returns.
        val oldResults: ArrayList<StartedExercisesOldResultFromSqliteModel> = DataBase(this).oldResult(exerciseId) as ArrayList<StartedExercisesOldResultFromSqliteModel>
        val oldResultsFinal: ArrayList<StartedExercisesOldResultModel> = ArrayList()


        // With no stored results every summary field reads "NA" and the list never gets an
        // adapter.
        if (oldResults.size == 0) {
            started_exercise_duration_tv_feedback.text = "NA"
            started_exercise_duration_tv_date.text = "NA"
            started_exercise_duration_tv_duration.text = "NA"
            started_exercise_duration_tv_comment.text = "Comment: NA"
        } else {

            val exercisesFeedback: String = oldResults[0].exerciseFeedback
            val exercisesDate: String = oldResults[0].exerciseDate
            val exercisesTime: String = oldResults[0].exerciseTime
            val exercisesComment: String = "Comment: ${oldResults[0].exerciseComment}"
            started_exercise_duration_tv_feedback.text = exercisesFeedback
            started_exercise_duration_tv_date.text = exercisesDate
            started_exercise_duration_tv_duration.text = exercisesTime
            started_exercise_duration_tv_comment.text = exercisesComment

            for (i in 0..oldResults.size - 1) {
                if (helperPage.weightIn == "KG") {
                    // In KG mode a row with a duration other than "0" shows the duration;
                    // otherwise it shows the weight in KG.
                    if (oldResults[i].exerciseDuration != "0" && !oldResults[i].exerciseDuration.isNullOrBlank()) {
                        oldResultsFinal.add(StartedExercisesOldResultModel(oldResults[i].exerciseDuration, oldResults[i].exerciseRep))
                    } else {
                        oldResultsFinal.add(StartedExercisesOldResultModel(oldResults[i].exerciseWeight + " KG", oldResults[i].exerciseRep))
                    }
                }
                if (helperPage.weightIn == "Lbs") {
                    if (oldResults[i].exerciseDuration == "0") {
                        val doubleValue: Double = oldResults[i].exerciseWeight.toDouble() * 2.2
                        val lbs = String.format(Locale.US, "%.2f", doubleValue).toDouble()
                        oldResultsFinal.add(StartedExercisesOldResultModel(lbs.toString() + " Lbs", oldResults[i].exerciseRep))
                    } else {
                        oldResultsFinal.add(StartedExercisesOldResultModel(oldResults[i].exerciseDuration, oldResults[i].exerciseRep))
                    }
                }


            }
            val startedExercisesOldResultAdapter = StartedExercisesOldResultAdapter(this, oldResultsFinal)
            started_exercise_duration_rv_old_result.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            started_exercise_duration_rv_old_result.adapter = startedExercisesOldResultAdapter
        }


    }

    // The dialog is not cancelable, so the user must choose one of the two buttons. Start passes
    // the current NumberOfRound to getTime before incrementing it, so the timer uses the same set
    // the title announced.
    private fun getReadyDialog(position: String, exerciseDuration: String) {
        alertDialogIsShow = true
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("Get Ready For Set number $position")
        dialog.setMessage("Duration $exerciseDuration")
        dialog.setPositiveButton("Start") { dialogInterface, i ->
            getTime(NumberOfRound)
            NumberOfRound++
            alertDialogIsShow = false
        }
        dialog.setNegativeButton("Wait") { dialogInterface, i ->
            started_exercise_duration_tv__btn_ready.visibility = View.VISIBLE
            alertDialogIsShow = false
        }
        dialog.setCancelable(false)
        dialog.create().show()
    }

    // Decides what follows a set. While sets remain, a locked keyguard only brings back the Ready
    // button, so no dialog appears over the lock screen; otherwise the dialog opens directly. With
    // 3 sets, the third Start leaves NumberOfRound at 3, so when that set ends only the Finish
    // button appears.
    fun roundNumber() {
        if (NumberOfRound < repList.size) {
            val km: KeyguardManager = this.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            if (km.inKeyguardRestrictedInputMode()) {
                //it is locked
                if (NumberOfRound != repList.size) {
                    started_exercise_duration_tv__btn_ready.visibility = View.VISIBLE
                }

            } else {
                //it is not locked
                getReadyDialog((NumberOfRound + 1).toString(), repList.get(NumberOfRound))
            }

        }
        if (NumberOfRound == repList.size) {
            timeLeftInMilleSeconds = 0
            started_exercise_duration_tv__btn_finish.visibility = View.VISIBLE
        }
    }

    // On first opening, timeLeftInMilleSeconds is 0 and no dialog is open, so this opens the
    // get-ready dialog for set 1 straight away; while a set is still counting nothing happens. A
    // value of 1 is also treated as finished.
    override fun onResume() {
        isScreenVisible = true
        // a finished round that ended while the screen was hidden continues here
        if ((timeLeftInMilleSeconds.toInt() == 0 || timeLeftInMilleSeconds.toInt() == 1) && !alertDialogIsShow) {
            roundNumber()
        }

        super.onResume()
    }

    override fun onPause() {
        isScreenVisible = false

        super.onPause()
    }

    override fun onStart() {
        // The chronometer keeps measuring from the base set in onCreate; start only resumes its
        // display each time the screen becomes visible.
        started_exercise_duration_ch_timer.start()

        super.onStart()
    }

    // Parses "m:ss" into milliseconds; for example "1:30" gives 30 * 1000 + 1 * 60000 = 90000. A
    // part that is not a number throws NumberFormatException. Each one-second tick stores the
    // remaining time and redraws it.
    fun getTime(repPosition: Int) {
        if (timeLeftInMilleSeconds.toInt() == 0) {
            val durations: String = repList.get(repPosition)
            val minute = durations.substringBefore(":").toInt()
            val seconds = durations.substringAfter(":").toInt()
            exerciseDuration = durations
            timeLeftInMilleSeconds = (seconds * 1000 + minute * 60000).toLong()
            started_exercise_duration_ch_timer.start()
            countDownTimer = object : CountDownTimer(timeLeftInMilleSeconds, 1000) {
                override fun onFinish() {
                    roundNumber()
                }

                override fun onTick(millisUntilFinished: Long) {
                    timeLeftInMilleSeconds = millisUntilFinished
                    updateTime()
                }
            }.start()
        } else {
            // When time is left, the new timer runs from the stored remainder rather than the
            // set's full duration.
            started_exercise_duration_ch_timer.start()
            // A resumed countdown offers the next set at its end, as a fresh one does.
            countDownTimer = object : CountDownTimer(timeLeftInMilleSeconds, 1000) {
                override fun onFinish() {
                    roundNumber()
                }

                override fun onTick(millisUntilFinished: Long) {
                    timeLeftInMilleSeconds = millisUntilFinished
                    updateTime()
                }
            }.start()
        }

    }

    // Both times are parsed with the same pattern, subtracted, and split into two-digit hours,
    // minutes and seconds. For example startTime "00:00:00" and currentTime "00:12:34" differ by
    // 754000 ms, which is 754 s, which gives "00:12:34".
    private fun showElapsedTime(): String {

        val format = SimpleDateFormat("hh:mm:ss")
        val startDate: Date = format.parse(startTime)
        val currentDate: Date = format.parse(currentTime)
        val different: Long = currentDate.time - startDate.time
        val seconds: Long = different / 1000
        val hours = seconds / 3600
        val minutes = (seconds - (hours * 3600)) / 60
        val second = seconds - ((hours * 3600) + (minutes * 60))
        var hh = hours.toString()
        var mm = minutes.toString()
        var ss = second.toString()
        if (hours < 10) {
            hh = "0$hours"
        }
        if (minutes < 10) {
            mm = "0$minutes"
        }
        if (second < 10) {
            ss = "0$second"
        }

        var elapsedTime: String = "$hh:$mm:$ss"
        startTime = currentTime
        diffTimes = elapsedTime
        return elapsedTime
    }

    // Formats the remainder as minutes and zero-padded seconds; for example 65400 ms gives min 1,
    // sec 5 and the text "1:05".
    fun updateTime() {
        var min: Int = (timeLeftInMilleSeconds / 60000).toInt()
        var sec: Int = (timeLeftInMilleSeconds % 60000 / 1000).toInt()

        var timeLeftText: String = "" + min
        timeLeftText += ":"
        if (sec < 10) timeLeftText += "0"
        timeLeftText += sec
        if (sec == 6 && min == 0) {
            try {
                // MediaPlayer.create returns null when it cannot prepare the sound, so the forced
                // call can throw; that exception is recorded through catchException instead of
                // stopping the countdown.
                mPlayer!!.start()
            } catch (e: NullPointerException) {
                catchException.saveException(this, e.toString(), "FreeStyleDuration", userInfromation.userID, "mPlayer")
            }
        }
        started_exercise_duration_tv_timer.text = timeLeftText
        // The last tick can report about one second left, so 0:01 also marks the set as finished,
        // letting onResume and getTime treat it as done.
        if (min == 0 && (sec == 0 || sec == 1)) {
            timeLeftInMilleSeconds = 0
        }

    }

    // Outside auto-play the user must confirm leaving; Yes closes the screen and stops the timer
    // and sound, and No does nothing. In auto-play the first back press only clears the flag and
    // stays on the screen.
    override fun onBackPressed() {
        if (!helperPage.isAutoPlay) {
            val dialog = AlertDialog.Builder(this)
            dialog.setTitle("Alert")
            dialog.setMessage("Your data will not be saved , continue ?")
            dialog.setPositiveButton("Yes") { dialogInterface, i ->
                super.onBackPressed()
                NumberOfRound = 0
                timeLeftInMilleSeconds = 0
                mPlayer?.stop()
                countDownTimer?.cancel()
            }
            dialog.setNegativeButton("No") { dialogInterface, i ->


            }
            dialog.create().show()
        } else {
            helperPage.isAutoPlay = false
        }
    }

    // Cancelling here stops a pending onFinish from calling roundNumber after the screen is gone.
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

}
