/*
 * Runs one free-style exercise session: the screen shows an exercise image and title, a horizontal
 * list of weight and repetition entry rows, a running chronometer and the last saved result for
 * that exercise from the local DataBase. The number of entry rows lives in the shared
 * helperPage.listSize. The plus and minus buttons change it, and it is reset to 1 when the session
 * is finished or abandoned. The unit choice is held both in the weightIn field and in
 * helperPage.weightIn, and the radio buttons switch it and redraw the old results in that unit. On
 * finish, the rows are validated, the elapsed time is computed, pound entries are converted to
 * kilograms and everything is handed to FreeStyleStartExerciseFeedBack as arguments.
 */
package com.brivolor.brivolor.ui

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Chronometer
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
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

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class FreeStyleStartExercise : AppCompatActivity() {

    /**
     * Baseline for showElapsedTime. It starts at zero, so the first result equals the chronometer
     * reading.
     */
    var startTime = "00:00:00"
    /**
     * Chronometer reading in hh:mm:ss form, set by the finish handler just before showElapsedTime
     * parses it.
     */
    var currentTime = "00:00:00"
    /**
     * Last result of showElapsedTime, passed to the feedback dialog as "Timer".
     */
    var diffTimes = ""
    var exerciseName = ""
    var exerciseID = ""
    var exerciseImage = ""
    /**
     * Copied from helperPage.weightIn when the activity is built. The finish handler converts
     * weights by this copy, while getOldExercises reads helperPage.weightIn, so the radio handlers
     * update both.
     */
    var weightIn = helperPage.weightIn

    override fun onCreate(savedInstanceState: Bundle?) {
        // The default locale is forced to English before super.onCreate and setContentView.
        // Resources then load in English, and the String.format calls below write a dot as the
        // decimal separator, which java.lang.Double.parseDouble needs when it reads the formatted
        // text back.
        val locale = Locale("en")
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)

        // Sets the analytics screen name, then tags crash reports with the current user's ID and
        // first name.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this,"Free Style Start",null)
        Fabric.with(this, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)

        super.onCreate(savedInstanceState)

            setContentView(R.layout.free_style_start_exercise_act)

                // Name, image and ID come from the launching intent. exerciseID keys the
                // old-result lookup and the feedback arguments.
                exerciseName = intent.getStringExtra("exerciseName")
                exerciseImage = intent.getStringExtra("exerciseImage")
                exerciseID = intent.getStringExtra("exerciseID")

                val rvWeightRepetition = findViewById<RecyclerView>(R.id.free_style_rv_rep_weight_add)
                // Each row holds a weight field and a repetition field. The adapter gets the
                // current helperPage.listSize as its starting count.
                val rvAdapter = StartedExerciseAddWeightRepetitionAdapter(this@FreeStyleStartExercise, helperPage.listSize)
                val layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {

                    // No auto-scroll to a child while the weight field can take focus
                    override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View,
                                                               rect: Rect, immediate: Boolean, focusedChildVisible: Boolean): Boolean {

                        // Called on the activity, findViewById returns the first weight field in
                        // the view tree, so only that field's focusability decides whether a
                        // scroll request is refused.
                        val text_weight = findViewById<EditText>(R.id.started_exe_row_et_insert_weight)

                        if (text_weight.isFocusable) {

                            return false

                        } else {

                            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible)

                        }

                    }
                }


                rvWeightRepetition.layoutManager = layoutManager
                rvWeightRepetition.adapter = rvAdapter

                findViewById<ImageView>(R.id.free_style_iv_plus).setOnClickListener(object : View.OnClickListener {

                    override fun onClick(v: View?) {

                        // The new row's position equals the old count, so the insert is announced
                        // before the count grows. With 2 rows, position 2 is inserted and listSize
                        // becomes 3.
                        rvAdapter.notifyItemInserted(helperPage.listSize)
                        helperPage.listSize = helperPage.listSize + 1

                    }

                })

                findViewById<ImageView>(R.id.free_style_iv_remove).setOnClickListener(object : View.OnClickListener {

                    override fun onClick(v: View?) {

                        // The count never drops below one here; with a single row the tap does
                        // nothing. The whole list is redrawn because no removed position is given.
                        if (helperPage.listSize > 1) {

                            helperPage.listSize = helperPage.listSize - 1
                            rvAdapter.notifyDataSetChanged()

                        }

                    }

                })


                val image = findViewById<ImageView>(R.id.free_style_exercise_iv)
                Glide.with(this@FreeStyleStartExercise).load(Links.exerciseShowImages + exerciseImage).into(image)

                val title = findViewById<TextView>(R.id.free_style_exercise_tv_title)
                title.text = exerciseName

                // Fills the last-result views for this exercise in the unit held by
                // helperPage.weightIn.
                getOldExercises(userInfromation.userID, exerciseID)

                findViewById<LinearLayout>(R.id.free_style_btn_finish).setOnClickListener(object : View.OnClickListener {

                    override fun onClick(v: View?) {

                        if(validateEntry()){

                            // The chronometer shows MM:SS until an hour has passed and H:MM:SS
                            // after that. A text shorter than six characters therefore gets an
                            // hour part: "12:34" becomes "00:12:34", which showElapsedTime can
                            // parse.
                            if (findViewById<Chronometer>(R.id.free_style_ch_timer).text.toString().length < 6) {

                                currentTime = "00:" + findViewById<Chronometer>(R.id.free_style_ch_timer).text.toString()
                                showElapsedTime()

                            } else {

                                currentTime = findViewById<Chronometer>(R.id.free_style_ch_timer).text.toString()
                                showElapsedTime()

                            }

                            // Arguments for the feedback dialog. exerciseType is fixed to "1" for
                            // this screen.
                            val remark = Bundle()
                            remark.putString("ExerciseName", exerciseName)
                            remark.putString("ExerciseId", exerciseID)
                            remark.putString("Timer", diffTimes)
                            remark.putString("exerciseType", "1")

                            var listWithWeightRep = ArrayList<StartedExerciseInsertWeightRepModel>()

                            // Rows are read through getChildAt(index), which counts the views
                            // currently attached to the RecyclerView, not adapter positions. A
                            // NullPointerException from a missing row ends the loop, keeps the
                            // rows collected so far and still lets the dialog open.
                            try {

                                for (index in 0..helperPage.listSize - 1) {

                                    val itemView = findViewById<RecyclerView>(R.id.free_style_rv_rep_weight_add).getChildAt(index)
                                    val weight = itemView.findViewById<EditText>(R.id.started_exe_row_et_insert_weight)
                                    val repetition = itemView.findViewById<EditText>(R.id.started_exe_row_et_insert_frq)

                                    // In KG mode, the typed weight and repetitions are stored as
                                    // text unchanged.
                                    if (weightIn == "KG") {

                                        listWithWeightRep.add(StartedExerciseInsertWeightRepModel(weight.text.toString(), repetition.text.toString()))

                                    }

                                    if (weightIn == "Lbs") {

                                        // Entered pounds are converted to KG before saving
                                        val weightInLBS =  if(weight.text.toString()==""){

                                            "0"

                                        }else{

                                            weight.text.toString()

                                        }

                                        // Example: 100 typed pounds give 100 / 2.2 = 45.4545...,
                                        // which is formatted to "45.45" and parsed back, so
                                        // "45.45" is saved. An empty field becomes "0" first and
                                        // saves 0.0.
                                        val unit = 2.2
                                        val productValue = java.lang.Double.parseDouble(weightInLBS)/ unit
                                        val d = java.lang.Double.parseDouble(String.format("%.2f", productValue))
                                        val dkg = d.toString()

                                        listWithWeightRep.add(StartedExerciseInsertWeightRepModel( dkg,repetition.text.toString() ))

                                    }

                                }
                            }catch (exe:NullPointerException){


                            }

                            remark.putSerializable("weightRepList",listWithWeightRep)

                            // Shown through the framework fragmentManager. The row count is reset
                            // to 1 right after, so the next session starts with a single row.
                            val newFragment = FreeStyleStartExerciseFeedBack()
                            newFragment.arguments = remark
                            newFragment.show(fragmentManager, "Feedback")


                            helperPage.listSize = 1

                        }

                    }
                })


                // Tapping the exercise image opens it in a ShowImages dialog, with isExercise set
                // to "1".
                findViewById<ImageView>(R.id.free_style_exercise_iv).setOnClickListener(object : View.OnClickListener {

                    override fun onClick(v: View?) {

                        val args = Bundle()
                        val newFragment = ShowImages()
                        args.putString("imageString", exerciseImage)
                        args.putString("isExercise", "1")
                        newFragment.arguments = args
                        newFragment.show(fragmentManager, "dd")

                    }

                })

                // The radio group starts on the unit in helperPage.weightIn. Any other value
                // leaves both buttons unchecked.
                if (helperPage.weightIn == "KG") {

                    findViewById<RadioGroup>(R.id.free_style_rb_group).check(R.id.free_style_rb_kg)

                }

                if (helperPage.weightIn == "Lbs") {

                    findViewById<RadioGroup>(R.id.free_style_rb_group).check(R.id.free_style_rb_lbs)

                }

                // Sets the unit, redraws the old results in pounds and hints the first weight
                // field. reclickedLBS then repeats the reload, the hint and the shared-unit step.
                findViewById<RadioButton>(R.id.free_style_rb_lbs).setOnClickListener(object : View.OnClickListener {

                    override fun onClick(v: View?) {

                        weightIn = "Lbs"
                        getOldExercises(userInfromation.userID, exerciseID)
                        // findViewById reaches only the first row's weight field, so the other
                        // rows keep their hint.
                        findViewById<EditText>(R.id.started_exe_row_et_insert_weight).hint = "Lbs"
                        helperPage.weightIn = "Lbs"
                        reclickedLBS()

                    }

                })

                findViewById<RadioButton>(R.id.free_style_rb_kg).setOnClickListener(object : View.OnClickListener {

                    override fun onClick(v: View?) {

                        weightIn = "KG"
                        getOldExercises(userInfromation.userID, exerciseID)
                        findViewById<EditText>(R.id.started_exe_row_et_insert_weight).hint = "KG"
                        helperPage.weightIn = "KG"
                        reclickedKG()

                    }

                })

    }

    /**
     * Applies KG to both the weightIn field and helperPage.weightIn, reloads the old results and
     * sets the first weight field's hint.
     */
    fun reclickedKG(){

        weightIn = "KG"
        getOldExercises(userInfromation.userID, exerciseID)
        findViewById<EditText>(R.id.started_exe_row_et_insert_weight).hint = "KG"
        helperPage.weightIn = "KG"

    }

    /**
     * Same steps for pounds. Unlike reclickedKG, it leaves the weightIn field as it is, so the
     * caller sets it first.
     */
    fun reclickedLBS(){

        getOldExercises(userInfromation.userID, exerciseID)
        findViewById<EditText>(R.id.started_exe_row_et_insert_weight).hint = "Lbs"
        helperPage.weightIn = "Lbs"

    }


    // Time from startTime to currentTime as hh:mm:ss; startTime then moves up to currentTime
    private fun showElapsedTime(): String {

        // Both times are parsed with the same pattern, so their millisecond difference is the
        // elapsed span. Example: startTime "00:00:00" and currentTime "00:12:34" give 754 s, which
        // splits into hour 0, min 12 and s 34 and is returned as "00:12:34".
        val simpleDateFormat = SimpleDateFormat("hh:mm:ss")
        val date1 = simpleDateFormat.parse(startTime)
        val date2 = simpleDateFormat.parse(currentTime)
        val difference = date2.time - date1.time
        val diffSeconds = difference / 1000
        val hour = diffSeconds.toInt() / 3600
        val min = (diffSeconds - hour * 3600) / 60
        val s = (diffSeconds - hour * 3600 - min * 60).toInt()

        val min_ = min.toString()
        val sec = s.toString()
        val hr = hour.toString()

        var min_n = ""
        var sec_n = ""
        var hr_s = ""


        // Each part below ten gets a leading zero, so every field keeps two digits.
        if (hour < 10) {

            hr_s = "0" + hr

        } else {

            hr_s = hr

        }

        if (min_.toInt() < 10) {

            min_n = "0" + min_

        } else {

            min_n = min_

        }

        if (sec.toInt() < 10) {

            sec_n = "0" + sec

        } else {

            sec_n = sec

        }

        val timeIs = hr_s + ":" + min_n + ":" + sec_n
        startTime = currentTime
        diffTimes = timeIs
        return timeIs

    }

    override fun onStart() {
        super.onStart()
        // The chronometer starts whenever the activity becomes visible. No base is set here, so it
        // keeps counting from the base it already has.
        findViewById<Chronometer>(R.id.free_style_ch_timer).start()
    }

    private fun getOldExercises(userID: String, exerciseID: String) {

        val helper = DataBase(this@FreeStyleStartExercise)

        // The first entry of oldResult supplies the feedback, date, duration and comment, while
        // every entry adds one weight/repetition item to the list.
        val listOldResult = helper.oldResult(exerciseID) as ArrayList<StartedExercisesOldResultFromSqliteModel>

        val secondList = ArrayList<StartedExercisesOldResultModel>()
        secondList.clear()


        // With no saved result, the four text views show "NA" and the old-result list is left as
        // it was.
        if (listOldResult.size == 0) {

            findViewById<TextView>(R.id.free_style_tv_feedback).text = "NA"
            findViewById<TextView>(R.id.free_style_tv_date).text = "NA"
            findViewById<TextView>(R.id.free_style_tv_duration).text = "NA"
            findViewById<TextView>(R.id.ddaxad).text = "Comment: " + "NA"

        } else {

            val feedback = listOldResult.get(0).exerciseFeedback
            val date = listOldResult.get(0).exerciseDate
            val duration = listOldResult.get(0).exerciseTime
            val comment = "Comment: " + listOldResult.get(0).exerciseComment

            findViewById<TextView>(R.id.free_style_tv_feedback).text = feedback
            findViewById<TextView>(R.id.free_style_tv_date).text = date
            findViewById<TextView>(R.id.free_style_tv_duration).text = duration
            findViewById<TextView>(R.id.ddaxad).text = comment


            for (index in 0..listOldResult.size - 1) {

                // KG: a non-empty stored weight gets a " KG" suffix, and an empty one is shown as
                // empty text.
                if (helperPage.weightIn == "KG") {

                    if (listOldResult.get(index).exerciseWeight.length > 0) {

                        secondList.add(StartedExercisesOldResultModel(listOldResult.get(index).exerciseWeight + " KG", listOldResult.get(index).exerciseRep))

                    } else {

                        secondList.add(StartedExercisesOldResultModel(listOldResult.get(index).exerciseWeight, listOldResult.get(index).exerciseRep))

                    }
                }

                if(helperPage.weightIn == "Lbs"){

                    // Lbs: an empty stored weight is shown as 0.0 with no unit.
                    if (listOldResult.get(index).exerciseWeight.length == 0) {

                        val kg = 0.000
                        var lbs = java.lang.Double.parseDouble(String.format("%.2f", kg))
                        secondList.add(StartedExercisesOldResultModel(lbs.toString(), listOldResult.get(index).exerciseRep))

                    } else {

                        // Stored weights are in KG; shown here in pounds
                        val kg = listOldResult.get(index).exerciseWeight.toDouble()
                        val unit = 2.2
                        var lbs = java.lang.Double.parseDouble(String.format("%.2f", kg* unit ))
                        secondList.add(StartedExercisesOldResultModel(lbs.toString() + " Lbs", listOldResult.get(index).exerciseRep))

                    }

                }

            }

            // A new adapter and layout manager replace the old ones on each call, so switching
            // units rebuilds the list.
            val descriptionAdapter = StartedExercisesOldResultAdapter(this@FreeStyleStartExercise, secondList)

            findViewById<RecyclerView>(R.id.free_style_rv_old_result).layoutManager = LinearLayoutManager(this@FreeStyleStartExercise, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.free_style_rv_old_result).adapter = descriptionAdapter

        }

    }

    override fun onBackPressed() {

        // Back is intercepted: the activity closes only after Yes is chosen in this dialog.
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle("Alert")
        alertDialog.setMessage("Your data will not be saved , continue ?")


        alertDialog.setPositiveButton("Yes",object : DialogInterface.OnClickListener{

            override fun onClick(dialog: DialogInterface, which: Int) {

                // Closing also resets the shared row count to 1, so the next exercise screen
                // starts with a single row.
                super@FreeStyleStartExercise.onBackPressed()
                finish()
                helperPage.listSize = 1

            }
        })

        // No only dismisses the dialog and keeps the session running.
        alertDialog.setNegativeButton("No",object : DialogInterface.OnClickListener{

            override fun onClick(dialog: DialogInterface, which: Int) {

            }
        })

        alertDialog.create().show()

    }

    /**
     * Checks each of the listSize rows in order. The first row missing a weight or a repetition
     * shows a toast and returns false, so the finish handler does nothing. The repetition is
     * checked only when the weight is filled.
     */
    private fun validateEntry(): Boolean {

        for (index in 0..helperPage.listSize - 1) {

            val itemView = findViewById<RecyclerView>(R.id.free_style_rv_rep_weight_add).getChildAt(index)
            val weight = itemView.findViewById<EditText>(R.id.started_exe_row_et_insert_weight)
            val repetition = itemView.findViewById<EditText>(R.id.started_exe_row_et_insert_frq)

            if (weight.text.toString().length > 0) {

                if (repetition.text.toString().length > 0) {


                } else {

                    Toast.makeText(this, "Please enter all Repetition and weights", Toast.LENGTH_LONG).show()
                    return false

                }

            } else {

                Toast.makeText(this, "Please enter all Repetition and weights", Toast.LENGTH_LONG).show()
                return false

            }

        }

        return true

    }
}
