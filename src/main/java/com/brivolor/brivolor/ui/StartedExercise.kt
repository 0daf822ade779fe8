/*
 * Runs one workout session. It loads the day's exercises into the shared lists in helperPage and
 * shows them through StartedExerciseAdapter: paid and monthly routines come from the server, and a
 * routine day comes from the local database. A Chronometer times the session from the moment the
 * start button is pressed. The finish button, or Yes in the back dialog, pads the chronometer text
 * to "hh:mm:ss" and turns it into an elapsed time with showElapsedTime. It then stores that time
 * with DataBase.saveTrainingTime and, for server routines, posts the locally played exercises. On
 * every end path helperPage.exerciseList is reset to -1 and playedExercises to 0.
 */
package com.brivolor.brivolor.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.PrefManager
import com.brivolor.brivolor.adapters.StartedExerciseAdapter
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.RoutineDaysToPlayModel
import com.brivolor.brivolor.models.StartedExerciseNamesAndImageModel
import com.brivolor.brivolor.models.StartedExerciseRepetitionModel
import com.brivolor.brivolor.models.startedExerciseSavedResult
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement

import io.fabric.sdk.android.Fabric

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.started_exercise.*

import org.json.JSONArray

class StartedExercise : AppCompatActivity() {

    var exerciseName = ""
    /**
     * Adapter over helperPage.exersNames and helperPage.exeRep. It stays null until a loader or
     * the auto-play button builds it, so onResume and the start button only refresh it when
     * present.
     */
    var adp: StartedExerciseAdapter? = null
    /**
     * dayName, dayOrder, weekNumber and trainingId are copied from helperPage in onCreate and
     * become query and post parameters. For a routine day, dayName is replaced by the intent's
     * RoutineName.
     */
    var dayName = ""
    var dayOrder = ""
    var weekNumber = ""
    var trainingId = ""
    /**
     * Created in onCreate before any listener can run; the listeners use it to record whether a
     * workout or played exercises are in progress.
     */
    var prefManager: PrefManager? = null
    /**
     * Baseline for showElapsedTime. It starts at zero and is moved to currentTime after each call,
     * so a second call measures only the time since the first.
     */
    var startTime: String = "00:00:00"
    /**
     * Chronometer reading padded to "hh:mm:ss", set just before each showElapsedTime call.
     */
    var currentTime: String = "00:00:00"
    /**
     * Last interval computed by showElapsedTime. It is saved locally and sent as TrainingTime, so
     * it must be set before those steps run.
     */
    var diffTimes = ""


    /**
     * Sets up analytics and crash reporting and forces the English locale, then picks a loader and
     * a finish handler by helperPage.routineType. A type other than the three handled leaves the
     * list empty and the finish button without a listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Started Exercise", null /* class override */)
        Fabric.with(this, Crashlytics())

        Fabric.getLogger();

        // Fabric.with above starts Crashlytics, so the user details are attached only after that
        // call.
        Crashlytics.setUserIdentifier(userInfromation.userID)

        // Set the default locale to English
        val locale = Locale("en")
        Locale.setDefault(locale)

        // Change the state of this config($con) to English locale
        val con = Configuration()

        con.locale = locale

        // Update resources to the new config($con)
        resources.updateConfiguration(con, resources.displayMetrics)

        Crashlytics.setUserName(userInfromation.userFirstName)

        // The locale is changed before super.onCreate and setContentView, so the layout is
        // inflated with English resources.
        super.onCreate(savedInstanceState)

        dayName = helperPage.dayName
        dayOrder = helperPage.dayOrder
        weekNumber = helperPage.weekNumber
        trainingId = helperPage.trainingId

        //CREATE AN INSTANCE OF PREFMANAGER
        prefManager = PrefManager(this)
        // The layout must be set before any synthetic view reference below, such as
        // started_exercise_btn_finish, is touched.
        setContentView(R.layout.started_exercise)

        if (helperPage.routineType == "paidRoutine") {
            getExercises(trainingId, dayName, dayOrder, weekNumber)


            started_exercise_btn_finish.setOnClickListener {

                prefManager?.setisUserStartWorkOut(false)

                // Chronometer shows "mm:ss" below one hour, so pad it to "hh:mm:ss"
                if (started_exercise_main_ch_timer.text.toString().length < 6) {
                    currentTime = "00:" + started_exercise_main_ch_timer.text.toString()
                    showElapsedTime()
                } else {
                    currentTime = started_exercise_main_ch_timer.text.toString()
                    showElapsedTime()
                }

                // Each finish path sets containerPostion to 2 before HomePage is opened.
                helperPage.containerPostion = 2

                // The played rows get their training time, as for a routine day: a row without one can't be read back.
                DataBase(this@StartedExercise).saveTrainingTime(diffTimes)
                // The post is asynchronous. HomePage is started right after the request is queued,
                // and the reply is handled later by the listeners in saveResultPaidRoutine.
                saveResultPaidRoutine(trainingId, dayName, dayOrder, weekNumber)
                //Reload the HomePage
                val i = Intent(this@StartedExercise, HomePage::class.java)
                startActivity(i)

                started_exercise_btn_finish.visibility = View.INVISIBLE
                // -1 marks that no exercise list is loaded, which stops onResume from writing a
                // remaining count.
                helperPage.exerciseList = -1
                helperPage.playedExercises = 0
            }
        }
        // Monthly days are fetched by coach, user, order and week rather than by training id. This
        // finish handler also restores the start and auto-play buttons for a new session.
        if (helperPage.routineType == "monthlyRoutine") {
            getExercisesMonthlyRoutine(helperPage.coachId, userInfromation.userID, dayOrder, weekNumber)

            started_exercise_btn_finish.setOnClickListener {
                prefManager?.setisUserStartWorkOut(false)

                if (started_exercise_main_ch_timer.text.toString().length < 6) {
                    currentTime = "00:" + started_exercise_main_ch_timer.text.toString()
                    showElapsedTime()
                } else {
                    currentTime = started_exercise_main_ch_timer.text.toString()
                    showElapsedTime()
                }

                DataBase(this@StartedExercise).saveTrainingTime(diffTimes)
                DataBase(this@StartedExercise).getAllPlayedExercises()

                // saveResultMonthly reads diffTimes when its request builds the parameters, so the
                // elapsed time must be computed before this call.
                saveResultMonthly(helperPage.coachId, userInfromation.userID, dayName, dayOrder, weekNumber)

                helperPage.containerPostion = 2
                val i = Intent(this@StartedExercise, HomePage::class.java)
                startActivity(i)

                helperPage.exerciseList = -1
                started_exercise_btn_finish.visibility = View.INVISIBLE
                started_exercise_btn_start?.visibility = View.VISIBLE
                started_exercise_btn_auto_play?.visibility = View.INVISIBLE
                helperPage.userStartedExercises = false
                helperPage.playedExercises = 0

            }
        }

        // Here the intent supplies the day name. Both extras are read into non-null declarations,
        // so starting this screen without them throws.
        if (helperPage.routineType == "routineDay") {
            val intent = intent
            val createDate: String = intent.getStringExtra("createDate")
            dayName = intent.getStringExtra("RoutineName")
            getExercisesForRoutine(dayName, userInfromation.userID)

            started_exercise_btn_finish.setOnClickListener {

                if (started_exercise_main_ch_timer.text.toString().length < 6) {
                    currentTime = "00:" + started_exercise_main_ch_timer.text.toString()
                    showElapsedTime()
                } else {
                    currentTime = started_exercise_main_ch_timer.text.toString()
                    showElapsedTime()
                }

                DataBase(this@StartedExercise).saveTrainingTime(diffTimes)

                helperPage.containerPostion = 2

                // A routine day makes no server post; saveRoutineDay only opens HomePage and
                // finishes this activity.
                saveRoutineDay()
                started_exercise_btn_finish.visibility = View.INVISIBLE
                started_exercise_btn_start?.visibility = View.VISIBLE
                started_exercise_btn_auto_play?.visibility = View.INVISIBLE
                helperPage.userStartedExercises = false
                helperPage.exerciseList = -1
                helperPage.playedExercises = 0
                // Unlike the other finish paths, this one clears the played-exercises preference
                // instead of the workout-started one.
                prefManager!!.setPlayedExercises(false)

            }
        }

        // Set after the routine-day branch, so the name taken from the intent is the one shown.
        started_exercise_tv_day_name.text = dayName


        // Auto-play sets isAutoPlay first and then rebuilds the adapter over the same shared
        // lists, so the flag is already true when the new adapter is created.
        started_exercise_btn_auto_play?.setOnClickListener {

            helperPage.isAutoPlay = true

            adp = StartedExerciseAdapter(this, helperPage.exersNames, helperPage.exeRep)
            started_exercise_rv_exercise_list.layoutManager = LinearLayoutManager(this)
            started_exercise_rv_exercise_list.adapter = adp
        }
        // A routine day is reloaded from the local database each time the workout is started; a paid or monthly
        // day keeps the exercises loaded from the server.
        started_exercise_btn_start?.setOnClickListener {

            prefManager?.setisUserStartWorkOut(true)
            if (helperPage.routineType == "routineDay") getExercisesForRoutine(dayName, userInfromation.userID) else adp?.notifyDataSetChanged()

            started_exercise_btn_start?.visibility = View.INVISIBLE
            started_exercise_btn_auto_play?.visibility = View.VISIBLE
            helperPage.userStartedExercises = true
            // Resetting the base to now makes the chronometer count from zero, which matches
            // startTime's initial "00:00:00".
            started_exercise_main_ch_timer.base = SystemClock.elapsedRealtime()
            started_exercise_main_ch_timer!!.start()
        }

    }


    /**
     * Clears the shared lists and queues a GET. Both lists are filled only in the response
     * callback, so the list is empty until the reply arrives. Query values are joined into the URL
     * as given, and only spaces are escaped.
     */
    private fun getExercisesMonthlyRoutine(coachId: String, UserID: String, dayOrder: String, WeekNumber: String) {

        helperPage.exersNames.clear()
        helperPage.exeRep.clear()
        var previousOrder = ""
        val url =
                (Links.startedExerciseGelAllExercisesMonthlyRoutine + "CoachID=" + coachId + "&" + "UserID=" + UserID + "&" + "DayOrder=" + dayOrder + "&" + "WeekNumber=" + WeekNumber)
                        .replace(" ", "%20")

        val queue = Volley.newRequestQueue(this)
        val sr = JsonArrayRequest(Request.Method.GET, url, null, object : Response.Listener<JSONArray> {
            override fun onResponse(response: JSONArray) {
                // Add each exercise once per training order
                for (i in 0..response.length() - 1) {
                    // previousOrder holds the previous row's TrainingOrder. Only consecutive rows with the
                    // same order collapse into one entry, so this grouping relies on the rows
                    // arriving sorted by TrainingOrder. Example: orders 1,1,2 give two names here
                    // but three entries in exeRep below.
                    if (previousOrder != response.getJSONObject(i).getString("TrainingOrder")) {

                        helperPage.exersNames.add(StartedExerciseNamesAndImageModel(
                                response.getJSONObject(i).getString("ExerciseID"),
                                response.getJSONObject(i).getString("ExerciseName"),
                                response.getJSONObject(i).getString("ExersiceImage"),
                                response.getJSONObject(i).getString("ExerciseType"),
                                response.getJSONObject(i).getString("TrainingOrder"),
                                response.getJSONObject(i).getString("TrainingOrder")))
                    }

                    previousOrder = response.getJSONObject(i).getString("TrainingOrder")
                }


                // Adds one repetition entry per row, not per group. Type "1" takes Repitition and
                // any other type takes Duration, and each entry carries its row's ExerciseID and
                // TrainingOrder.
                for (a in 0..response.length() - 1) {
                    var repetitionOrDuration = ""
                    if (response.getJSONObject(a).getString("ExerciseType") == "1") {
                        repetitionOrDuration = response.getJSONObject(a).getString("Repitition")
                    } else {
                        repetitionOrDuration = response.getJSONObject(a).getString("Duration")
                    }
                    helperPage.exeRep.add(
                            StartedExerciseRepetitionModel(
                                    response.getJSONObject(a).getString("ExerciseID"),
                                    repetitionOrDuration,
                                    response.getJSONObject(a).getString("TrainingOrder")))
                }

                // exerciseList starts as the number of grouped names, not rows: orders 1,1,2 give
                // 2. Any exception while binding the view is ignored, leaving the previous list on
                // screen.
                try {
                    helperPage.exerciseList = helperPage.exersNames.size
                    started_exercise_tv_remaining_exercises.text = "Remaining Exercises " + helperPage.exerciseList
                    adp = StartedExerciseAdapter(this@StartedExercise, helperPage.exersNames, helperPage.exeRep)
                    started_exercise_rv_exercise_list.layoutManager = LinearLayoutManager(this@StartedExercise)
                    started_exercise_rv_exercise_list.adapter = adp
                } catch (e: Exception) {
                }

            }
        }, object : Response.ErrorListener {
            // A failed fetch only shows the error text, and the shared lists stay empty.
            override fun onErrorResponse(error: com.android.volley.VolleyError?) {

                Toast.makeText(this@StartedExercise, error.toString(), Toast.LENGTH_SHORT).show()

            }
        })
        queue.add(sr)

    }


    /**
     * Uses the same loading steps as getExercisesMonthlyRoutine, but keyed by training-for-sale
     * id, day name, order and week. Only consecutive rows with equal TrainingOrder share a name
     * entry.
     */
    private fun getExercises(trainingForSaleID: String?, dayName: String?, dayOrder: String?, weekNumber: String?) {

        helperPage.exersNames.clear()
        helperPage.exeRep.clear()
        var previousOrder = ""
        val url = (Links.startedExerciseGetAllExercisesForDay + "TrainingForSaleID=" + trainingForSaleID + "&" + "DayName=" + dayName + "&" + "DayOrder=" + dayOrder + "&" + "WeekNumber=" + weekNumber).replace(" ", "%20")

        val queue = Volley.newRequestQueue(this)
        val sr = JsonArrayRequest(Request.Method.GET, url, null, object : Response.Listener<JSONArray> {
            override fun onResponse(response: JSONArray) {
                for (i in 0..response.length() - 1) {
                    if (previousOrder != response.getJSONObject(i).getString("TrainingOrder")) {

                        // The last constructor argument repeats TrainingOrder, whereas the
                        // routine-day loader passes exerciseInfo in that place.
                        helperPage.exersNames.add(StartedExerciseNamesAndImageModel(response.getJSONObject(i).getString("ExerciseID"), response.getJSONObject(i).getString("ExerciseName"), response.getJSONObject(i).getString("ExersiceImage"), response.getJSONObject(i).getString("ExerciseType"), response.getJSONObject(i).getString("TrainingOrder"), response.getJSONObject(i).getString("TrainingOrder")))
                    }

                    previousOrder = response.getJSONObject(i).getString("TrainingOrder")
                }


                for (a in 0..response.length() - 1) {
                    var repetitionOrDuration = ""
                    if (response.getJSONObject(a).getString("ExerciseType") == "1") {
                        repetitionOrDuration = response.getJSONObject(a).getString("Repitition")
                    } else {
                        repetitionOrDuration = response.getJSONObject(a).getString("Duration")
                    }
                    helperPage.exeRep.add(StartedExerciseRepetitionModel(response.getJSONObject(a).getString("ExerciseID"), repetitionOrDuration, response.getJSONObject(a).getString("TrainingOrder")))
                }

                try {
                    helperPage.exerciseList = helperPage.exersNames.size
                    started_exercise_tv_remaining_exercises.text = "Remaining Exercises " + helperPage.exerciseList
                    adp = StartedExerciseAdapter(this@StartedExercise, helperPage.exersNames, helperPage.exeRep)
                    started_exercise_rv_exercise_list.layoutManager = LinearLayoutManager(this@StartedExercise)
                    started_exercise_rv_exercise_list.adapter = adp
                } catch (e: Exception) {
                }


            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: com.android.volley.VolleyError?) {

                // Errors are not shown; they are recorded through catchException with this
                // screen's and method's names.
                catchException.saveException(this@StartedExercise, error.toString(), "StartedExercise", userInfromation.userID, "getExercises")

            }
        })
        queue.add(sr)

    }

    /**
     * Reads the local database synchronously, so the list is ready when this returns, unlike the
     * server loaders. The start button calls it again, which clears and refills the shared lists.
     */
    private fun getExercisesForRoutine(routineName: String, userid: String) {

        helperPage.exersNames.clear()
        helperPage.exeRep.clear()
        var previousOrder = ""

        val db = DataBase(this)

        // The routine name is looked up in one of two local sources, depending on whether it is a
        // user routine or a Brivolor routine.
        val dbData: ArrayList<RoutineDaysToPlayModel> =
                if (!helperPage.isItFitineRoutine) {
                    // user's routine day
                    db.RoutineExercises(routineName) as ArrayList<RoutineDaysToPlayModel>

                } else {
                    // brivolor's routine day
                    db.RoutineExercisesBrivolor(routineName) as ArrayList<RoutineDaysToPlayModel>
                }

        for (i in 0..(dbData.size - 1)) {
            // Rows are grouped by consecutive trainingOrder just as in the server loaders, so the
            // grouping depends on the order in which DataBase returns them.
            if (previousOrder != dbData[i].trainingOrder) {
                helperPage.exersNames.add(
                        StartedExerciseNamesAndImageModel(
                                dbData[i].exerciseId,
                                dbData[i].exerciseName,
                                dbData[i].exerciseImage,
                                dbData[i].exerciseType,
                                dbData[i].trainingOrder,
                                dbData[i].exerciseInfo))
            }

            previousOrder = dbData[i].trainingOrder
        }

        // Builds one repetition entry per row: type "1" uses repetition and every other type uses
        // duration.
        for (a in 0..(dbData.size - 1)) {
            var repetitionOrDuration = ""
            if (dbData[a].exerciseType == "1") {
                repetitionOrDuration = dbData[a].repetition
            } else {
                repetitionOrDuration = dbData[a].duration
            }
            helperPage.exeRep.add(
                    StartedExerciseRepetitionModel(
                            dbData[a].exerciseId,
                            repetitionOrDuration,
                            dbData[a].trainingOrder))

        }

        // Exceptions while binding the list are swallowed here too.
        try {
            helperPage.exerciseList = helperPage.exersNames.size
            started_exercise_tv_remaining_exercises.text = "Remaining Exercises " + helperPage.exerciseList
            adp = StartedExerciseAdapter(this, helperPage.exersNames, helperPage.exeRep)
            started_exercise_rv_exercise_list.layoutManager = LinearLayoutManager(this)
            started_exercise_rv_exercise_list.adapter = adp
        } catch (e: Exception) {
        }
    }


    /**
     * Back asks for confirmation. Only Yes ends the session; No closes the dialog and the
     * chronometer keeps running.
     */
    override fun onBackPressed() {
        val alertDialog = AlertDialog.Builder(this)

        alertDialog.setTitle("Alert")
        alertDialog.setMessage("Your data will not be saved , continue ?")
        alertDialog.setPositiveButton("Yes") { dialog, which ->

            if (started_exercise_main_ch_timer.text.toString().length < 6) {
                currentTime = "00:" + started_exercise_main_ch_timer.text.toString()
                showElapsedTime()
            } else {
                currentTime = started_exercise_main_ch_timer.text.toString()
                showElapsedTime()
            }

            // Even on this path the elapsed time is computed and stored through saveTrainingTime.
            // The activity then closes and the shared counters and workout flag are reset.
            prefManager!!.setPlayedExercises(false)
            DataBase(this@StartedExercise).saveTrainingTime(diffTimes)
            super.onBackPressed()
            finish()

            helperPage.playedExercises = 0
            helperPage.exerciseList = -1
            helperPage.userStartedExercises = false

            prefManager?.setisUserStartWorkOut(false)

        }
        alertDialog.setNegativeButton("No") { dialog, which ->

        }
        alertDialog.create().show()
    }

    /**
     * Refreshes the count and the list whenever the screen returns to the front. When exerciseList
     * is -1 the count text is left alone. When it is 0 the finish button is shown, auto-play is
     * hidden, and isAutoPlay is turned off.
     */
    override fun onResume() {
        super.onResume()

        if (helperPage.exerciseList != -1) {
            started_exercise_tv_remaining_exercises.text = "Remaining Exercises " + helperPage.exerciseList
        }
        if (adp != null) {
            adp!!.notifyDataSetChanged()
        }

        if (helperPage.exerciseList == 0) {
            started_exercise_btn_finish.visibility = View.VISIBLE
            started_exercise_btn_auto_play.visibility = View.INVISIBLE
            helperPage.isAutoPlay = false
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Serializes every locally played exercise with Gson into a JSON array and posts it as the
     * form field exerciseData, together with the route keys and TrainingTime. Success deletes the
     * local rows; failure keeps them and shows two toasts.
     */
    private fun saveResultPaidRoutine(TrainingForSaleID: String, DayName: String, dayOrder: String, weekNumber: String) {


        val data = DataBase(this)
        val allPlayedExercises = data.getAllPlayedExercises() as ArrayList<startedExerciseSavedResult>
        val gson = Gson()
        val jsonTree: JsonElement = gson.toJsonTree(allPlayedExercises)
        // Gson turns a list into a JsonArray, so this cast matches the list returned above.
        val out = jsonTree as JsonArray
        var url = Links.saveTrainingPaidRoutine
        url = url.replace(" ", "%20")
        val queue = Volley.newRequestQueue(this)
        val sr = object : StringRequest(Request.Method.POST, url, object : Response.Listener<String> {
            override fun onResponse(response: String?) {
                Toast.makeText(this@StartedExercise, "saved exercise data", Toast.LENGTH_LONG).show()
                // Local rows are removed only after the server accepts the post, so a failed post
                // leaves them in the database.
                data.deleteExercises()
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {

                Toast.makeText(this@StartedExercise, "error cant save exercise data", Toast.LENGTH_LONG).show()
                Toast.makeText(this@StartedExercise, error.toString(), Toast.LENGTH_LONG).show()

            }
        }) {
            // Volley calls getParams when it builds the request body, so diffTimes and the JSON
            // text are read at that point.
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params.put("exerciseData", out.toString())
                params.put("TrainingForSaleID", TrainingForSaleID)
                params.put("dayName", DayName)
                params.put("dayOrder", dayOrder)
                params.put("weekNumber", weekNumber)
                params.put("TrainingTime", diffTimes)
                return params
            }
        }
        queue.add(sr)
    }

    /**
     * Same steps as saveResultPaidRoutine, but keyed by CoachID and UserID instead of the training
     * id.
     */
    private fun saveResultMonthly(CoachID: String, UserID: String, DayName: String, dayOrder: String, weekNumber: String) {


        val data = DataBase(this)
        val allPlayedExercises = data.getAllPlayedExercises() as ArrayList<startedExerciseSavedResult>
        val gson = Gson()
        val jsonTree: JsonElement = gson.toJsonTree(allPlayedExercises)
        val out = jsonTree as JsonArray
        var url = Links.saveTrainingMonthlyRoutine
        url = url.replace(" ", "%20")
        val queue = Volley.newRequestQueue(this)
        val sr = object : StringRequest(Request.Method.POST, url, object : Response.Listener<String> {
            override fun onResponse(response: String?) {
                Toast.makeText(this@StartedExercise, "saved exercise data", Toast.LENGTH_LONG).show()
                data.deleteExercises()
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {

                Toast.makeText(this@StartedExercise, "error cant save exercise data", Toast.LENGTH_LONG).show()
                Toast.makeText(this@StartedExercise, error.toString(), Toast.LENGTH_LONG).show()

            }
        }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params.put("exerciseData", out.toString())
                params.put("CoachID", CoachID)
                params.put("UserID", UserID)
                params.put("dayName", DayName)
                params.put("dayOrder", dayOrder)
                params.put("weekNumber", weekNumber)
                params.put("TrainingTime", diffTimes)
                return params
            }
        }
        queue.add(sr)
    }

    /**
     * Calling finish after starting HomePage removes this screen from the back stack.
     */
    private fun saveRoutineDay() {
        val i = Intent(this@StartedExercise, HomePage::class.java)
        startActivity(i)
        finish()
    }


    /**
     * Parses startTime and currentTime with one pattern, then splits their difference in
     * milliseconds into hours, minutes and seconds, zero-padding each value below 10. Example:
     * 00:00:00 to 00:12:05 is 725000 ms, which is 725 s, giving 0 h, 12 min, 5 s and "00:12:05".
     */
    private fun showElapsedTime(): String {
        //This is start time, default being 12 AM midnight
        val simpleDateFormat = SimpleDateFormat("hh:mm:ss")
        val date1 = simpleDateFormat.parse(startTime)
        val date2 = simpleDateFormat.parse(currentTime)
        val mDifference = date2.time - date1.time

        val seconds = mDifference / 1000
        val hours = (seconds / 3600).toInt()
        // Whole hours are removed first, so the minutes and seconds below never reach 60.
        val secondsAfterHours = seconds - hours * 3600

        val minutes = (secondsAfterHours / 60).toInt()
        val secondsAfterMinutes = (secondsAfterHours - minutes * 60).toInt()
        // Values of 10 or more are used unpadded, so 12 minutes stays "12".
        val hourText = if (hours < 10) "0$hours" else hours
        val minuteText = if (minutes < 10) "0$minutes" else minutes
        val secondText = if (secondsAfterMinutes < 10) "0$secondsAfterMinutes" else secondsAfterMinutes
        val time = "$hourText:$minuteText:$secondText"

        //Sets the start time again to current time, as for now user reached the first checkpoint.
        startTime = currentTime
        // diffTimes holds the value that saveTrainingTime and both post methods read.
        diffTimes = time
        return time
    }

}
