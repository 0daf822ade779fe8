/*
 * An activity for a free-style workout that lists exercises from the local DataBase, filtered by a
 * muscle spinner, an equipment-group spinner and a name search with autocomplete suggestions,
 * while a chronometer times the session. The filters share state through the fields muscleName,
 * exerciseGroupName and exerciseList, and through helperPage values such as the saved muscle index
 * and the workout flags. Each filter change first reloads the suggestion names and then the
 * exercise list, and each list load builds a new adapter. The Start button resets and starts the
 * timer. The Finish button, or a confirmed back press, turns the timer reading into an elapsed
 * time with showElapsedTime, saves it through DataBase.saveTrainingTime and returns to HomePage.
 */
package com.brivolor.brivolor.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.FreeStyleExercisesAdapter
import com.brivolor.brivolor.adapters.PrefManager
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.exercisesInformationsWithImageModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import java.net.URLEncoder
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FreeStyle : AppCompatActivity() {

    /**
     * Tracks whether the search icon is in its clear state, so the same icon either runs a search
     * or resets the list.
     */
    var activeSearch = false
    /**
     * At first this is the same list object as helperPage.exercisesNames, so the clear() in
     * getExercisesNames empties that shared list before the field is pointed at a new one.
     */
    var nameList = helperPage.exercisesNames
    var check = 0
    private lateinit var sp: Spinner
    private lateinit var au: AutoCompleteTextView
    var prefManager: PrefManager? = null
    var subscriber = ""

    /**
     * Index 0 is "All", which means no muscle filter; the selected index is stored in
     * helperPage.selectedMuscleIndex and restored in onCreate.
     */
    var muscleList = listOf("All" , "Neck", "Shoulders", "Chest", "Forearm", "Calves", "Back", "Biceps", "Triceps", "Thighs", "Core", "Hips")
    /**
     * These labels are passed as they are to the DataBase queries as the group filter, and "All"
     * is the default.
     */
    var group = listOf("All" , "Cardio" , "Stretching" , "Plyometric" , "Kettlebell" , "Machine/Others" , "Stability Ball" , "Bodyweight" , "Band" , "Medicine Ball" , "Assisted bodyweight" , "Dumbbell" , "Barbell")
    var muscleName = helperPage.selectedMuscle
    /**
     * Starts as helperPage.exerciseListData; each list load replaces the reference with a fresh
     * query result.
     */
    var exerciseList = helperPage.exerciseListData
    var adp = FreeStyleExercisesAdapter(this, exerciseList)
    var exerciseGroupName = "All"

    /**
     * Baseline for showElapsedTime, which moves it to each new reading, so a later call measures
     * only from the previous one.
     */
    var startTime = "00:00:00"
    var currentTime = "00:00:00"
    /**
     * Holds the last formatted duration from showElapsedTime, which is what gets saved as training
     * time.
     */
    var diffTimes = ""

    override fun onCreate(savedInstanceState: Bundle?) {

        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        firebaseAnalytics.setCurrentScreen(this, "Free Style", null)

        Fabric.with(this, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.free_style_act)

        // Forces the English locale into the process default and into the resource configuration
        // before any views are filled.
        val locale = Locale("en")
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)

        prefManager = PrefManager(this)
        // Each new screen starts the played-exercise count at zero and shows it at once.
        helperPage.playedExercises = 0
        findViewById<TextView>(R.id.create_exe_days_tv_played_exercises).text = "Played Exercises: ${helperPage.playedExercises}"
        sp = findViewById(R.id.create_exe_days_add_sp_pick)
        au = findViewById(R.id.create_exe_days_add_autotext)

        // Choosing a suggestion has already put it into the text box, and exerciseBasedOnName
        // reads the box itself, so the clicked item value is not needed.
        au.setOnItemClickListener { parent, _, position, _ ->
            parent.getItemAtPosition(position).toString()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
            exerciseBasedOnName(muscleName , exerciseGroupName)
            findViewById<ImageView>(R.id.create_exe_days_add_iv_search).setImageResource(R.drawable.clear_btn_red)
            activeSearch = true
        }

        // Only the Done action runs the search and is consumed by returning true; other actions
        // return false and keep their default handling.
        au.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                findViewById<TextView>(R.id.create_exe_days_add_tv_clear).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.create_exe_days_add_iv_search).setImageResource(R.drawable.clear_btn_red)
                activeSearch = true
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                exerciseBasedOnName(muscleName , exerciseGroupName)
                au.dismissDropDown()
                return@OnEditorActionListener true
            }
            false
        })

        getMuscleNames()

        val sp_adp = ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, muscleList)
        sp_adp.setDropDownViewResource(android.R.layout.simple_list_item_activated_1)
        findViewById<Spinner>(R.id.create_exe_days_add_sp_pick).adapter = sp_adp
        // Restores the muscle chosen last time, since the index lives in helperPage and outlives
        // this activity.
        sp.setSelection(helperPage.selectedMuscleIndex)
        sp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {

                // Recolours the view showing the current choice, which is the spinner's first
                // child.
                val root = p0?.getChildAt(0)
                (root as TextView).setTextColor(ContextCompat.getColor(this@FreeStyle, R.color.font_dark_blue))

                // The first selection events come from setting up the spinner, not from the user
                check++
                if (check > 1) {
                    // A choice other than "All" filters by both muscle and group; "All" loads by
                    // group only.
                    muscleName = sp.selectedItem.toString()
                    helperPage.selectedMuscleIndex = p2
                    if (muscleName == "All") {
                        getExercisesNames()
                        getAllExercises(exerciseGroupName)
                    } else {
                        getExercisesNames()
                        getAllExercisesBasedOnMuscle()
                    }
                }

            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

        }
        // Hides the keyboard when the spinner is touched and returns false, so the touch still
        // opens the dropdown.
        sp.setOnTouchListener { view, motionEvent ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
            false
        }

        val group_adp = ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, group)
        group_adp.setDropDownViewResource(android.R.layout.simple_list_item_activated_1)
        findViewById<Spinner>(R.id.create_exe_days_add_sp_select_group).adapter = group_adp

        // Unlike the muscle spinner, this listener has no counter, so the selection event raised
        // when the spinner is first set up also reloads the list for "All".
        findViewById<Spinner>(R.id.create_exe_days_add_sp_select_group).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {

                val root = p0!!.getChildAt(0)
                (root as TextView).setTextColor(ContextCompat.getColor(this@FreeStyle, R.color.font_dark_blue))
                exerciseGroupName = findViewById<Spinner>(R.id.create_exe_days_add_sp_select_group).selectedItem.toString()
                if (muscleName == "All") {
                    getExercisesNames()
                    getAllExercises(exerciseGroupName)
                } else {
                    getExercisesNames()
                    getAllExercisesBasedOnMuscle()
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

        }

        findViewById<Spinner>(R.id.create_exe_days_add_sp_select_group).setOnTouchListener { view, motionEvent ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
            false
        }

        findViewById<TextView>(R.id.create_exe_days_add_tv_clear).setOnClickListener {
            // Clearing restores the unsearched list: by muscle and group when a real muscle is
            // chosen, otherwise by group only.
            if (muscleName != "" && muscleName != "All") {
                getAllExercisesBasedOnMuscle()
            } else {
                getAllExercises(exerciseGroupName)
            }
            findViewById<TextView>(R.id.create_exe_days_add_tv_clear).visibility = View.INVISIBLE
            findViewById<AutoCompleteTextView>(R.id.create_exe_days_add_autotext).text.clear()
        }

        findViewById<ImageView>(R.id.create_exe_days_add_iv_search).setOnClickListener {
            // When no search is active, an empty box shows a toast and a filled box runs the
            // search. When a search is active, the icon works as a clear button and returns to the
            // search state.
            if (!activeSearch) {
                if (findViewById<AutoCompleteTextView>(R.id.create_exe_days_add_autotext).text.isEmpty()) Toast.makeText(
                    this,
                    "Please Write Exercise name",
                    Toast.LENGTH_LONG
                ).show()
                else {
                    findViewById<TextView>(R.id.create_exe_days_add_tv_clear).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.create_exe_days_add_iv_search).setImageResource(R.drawable.clear_btn_red)
                    exerciseBasedOnName(muscleName , exerciseGroupName)
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                    activeSearch = true
                }
            } else {
                activeSearch = false
                findViewById<ImageView>(R.id.create_exe_days_add_iv_search).setImageResource(R.drawable.search_btn_baby_blue)
                if (muscleName != "" && muscleName != "All") {
                    getAllExercisesBasedOnMuscle()
                } else {
                    getAllExercises(exerciseGroupName)
                }
                findViewById<TextView>(R.id.create_exe_days_add_tv_clear).visibility = View.INVISIBLE
                findViewById<AutoCompleteTextView>(R.id.create_exe_days_add_autotext).text.clear()
            }
        }

        findViewById<LinearLayout>(R.id.free_style_btn_finish_exercises).setOnClickListener {

            // Under an hour the chronometer shows "MM:SS" (5 characters), so "00:" is added to
            // reach the "hh:mm:ss" form; for example "05:30" becomes "00:05:30". Longer readings
            // such as "1:05:30" are used as they are.
            if (findViewById<Chronometer>(R.id.free_style_main_ch_timer).text.toString().length < 6) {
                currentTime = "00:${findViewById<Chronometer>(R.id.free_style_main_ch_timer).text}"
                showElapsedTime()
            } else {
                currentTime = findViewById<Chronometer>(R.id.free_style_main_ch_timer).text.toString()
                showElapsedTime()
            }

            // Saves the duration just computed by showElapsedTime, so the timing above must come
            // first.
            val db = DataBase(this)
            db.saveTrainingTime(diffTimes)

            // This leaves the screen, so the visibility changes after it only touch a finishing
            // activity.
            saveExercises()
            findViewById<LinearLayout>(R.id.free_style_btn_start).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.free_style_btn_finish_exercises).visibility = View.VISIBLE
            helperPage.userStartedExercises = false

        }

        // Starting sets the workout flags in helperPage and PrefManager, reloads the full list,
        // and sets the timer base to now so the chronometer counts from zero.
        findViewById<LinearLayout>(R.id.free_style_btn_start).setOnClickListener {
            findViewById<LinearLayout>(R.id.free_style_btn_start).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.free_style_btn_finish_exercises).visibility = View.VISIBLE
            helperPage.userStartedExercises = true
            prefManager?.setisUserStartWorkOut(true)
            getExercisesNames()
            getAllExercises(exerciseGroupName)
            // Going back to "All" also raises the muscle spinner's selection event, which reloads
            // once the setup counter has passed.
            findViewById<Spinner>(R.id.create_exe_days_add_sp_pick).setSelection(0)
            findViewById<Chronometer>(R.id.free_style_main_ch_timer).base = SystemClock.elapsedRealtime()
            findViewById<Chronometer>(R.id.free_style_main_ch_timer).start()

            prefManager!!.setPlayedExercises(false)
        }

    }

    /**
     * Filters by both exerciseGroupName and muscleName. A new adapter and layout manager are set
     * each time instead of updating the old adapter.
     */
    fun getAllExercisesBasedOnMuscle() {
        val db = DataBase(this)
        val data = db.getAllExercisesBasedOnMuscle(exerciseGroupName, muscleName) as ArrayList<exercisesInformationsWithImageModel>
        // Empties the previous list object, which at first is helperPage.exerciseListData, before
        // the field points at the new result.
        this.exerciseList.clear()
        this.exerciseList = data

        adp = FreeStyleExercisesAdapter(this, this.exerciseList)
        findViewById<RecyclerView>(R.id.create_exe_days_add_rv_all_exercies).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.create_exe_days_add_rv_all_exercies).adapter = adp
    }

    fun getMuscleNames() {
        val queue: RequestQueue = Volley.newRequestQueue(this)
        val jsonArrayRequest = JsonArrayRequest(
            Request.Method.GET, Links.getAllMuscleName, null,

            Response.Listener { response ->
                var i = response.length() - 1
                if (i >= 0) {
                    for (x in 0 until i) {
                    }
                }
            },

            Response.ErrorListener { error ->

                catchException.saveException(
                    this,
                    error.message.toString(),
                    "FreeStyle",
                    userInfromation.userID,
                    "getMuscleNames"
                )

            }

        )

        queue.add(jsonArrayRequest)
    }

    /**
     * The parameters shadow the fields of the same names, and the search text is read straight
     * from the autocomplete box, so the text, muscle and group all narrow the result.
     */
    fun exerciseBasedOnName(muscleName: String, groupName: String) {

        val db = DataBase(this)
        val data = db.getAllExercisesBasedOnName(
            findViewById<AutoCompleteTextView>(R.id.create_exe_days_add_autotext).text.toString(),
            muscleName,
            groupName
        ) as ArrayList<exercisesInformationsWithImageModel>
        this.exerciseList.clear()
        this.exerciseList = data
        adp = FreeStyleExercisesAdapter(this, this.exerciseList)
        findViewById<RecyclerView>(R.id.create_exe_days_add_rv_all_exercies).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.create_exe_days_add_rv_all_exercies).adapter = adp

    }

    fun getExercisesNames() {
        nameList.clear()
        // Suggestions follow the current group and muscle filters, so this is called before each
        // list reload to keep the names in step with the list.
        nameList = DataBase(this).getExerciseName(exerciseGroupName, muscleName) as ArrayList<String>

        val queue: RequestQueue = Volley.newRequestQueue(this)
        // Nothing is sent on this queue: it is stopped at once, so its worker threads end.
        queue.stop()
        val adp2 = ArrayAdapter<String>(this@FreeStyle, android.R.layout.simple_spinner_dropdown_item, nameList)
        findViewById<AutoCompleteTextView>(R.id.create_exe_days_add_autotext).threshold = 0
        findViewById<AutoCompleteTextView>(R.id.create_exe_days_add_autotext).setAdapter(adp2)

    }

    fun getAllExercises(exerciseGroup: String) {
        val db = DataBase(this)
        // Filters by group only. Unlike the muscle and name loads, the old list is replaced
        // without being cleared first.
        val data = db.getAllExercises(exerciseGroup) as ArrayList<exercisesInformationsWithImageModel>
        this.exerciseList = data
        adp = FreeStyleExercisesAdapter(this, this.exerciseList)
        findViewById<RecyclerView>(R.id.create_exe_days_add_rv_all_exercies).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.create_exe_days_add_rv_all_exercies).adapter = adp
    }

    /**
     * Asks for confirmation first; "No" only closes the dialog and leaves the workout running.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Alert")
        builder.setMessage("Your data will not be saved , are you sure you want to exit ?")
        builder.setPositiveButton("Yes") { dialog, which ->

            if (findViewById<Chronometer>(R.id.free_style_main_ch_timer).text.toString().length < 6) {
                currentTime = "00:${findViewById<Chronometer>(R.id.free_style_main_ch_timer).text}"
                showElapsedTime()
            } else {
                currentTime = findViewById<Chronometer>(R.id.free_style_main_ch_timer).text.toString()
                showElapsedTime()
            }

            val db = DataBase(this)
            db.saveTrainingTime(diffTimes)

            // Resets the played-exercise state and the workout flags, both in memory and in
            // PrefManager, so the next screen sees no workout in progress.
            helperPage.SyncPlayedExercises = false
            prefManager!!.setPlayedExercises(false)
            startActivity(Intent(this, HomePage::class.java))
            finish()
            helperPage.playedExercises = 0
            helperPage.userStartedExercises = false
            prefManager?.setisUserStartWorkOut(false)
        }
        builder.setNegativeButton("No") { dialog, which ->

        }
        builder.create().show()
    }

    override fun onResume() {
        // An empty list under "All" means nothing has loaded yet, so it loads from the database;
        // otherwise the kept list and suggestions are shown again without a new query.
        if (exerciseList.isEmpty() && muscleName == "All") {
            getExercisesNames()
            getAllExercises(exerciseGroupName)
            findViewById<TextView>(R.id.create_exe_days_tv_played_exercises).text = "Played Exercises: ${helperPage.playedExercises}"
            super.onResume()
        } else {
            findViewById<TextView>(R.id.create_exe_days_tv_played_exercises).text = "Played Exercises: ${helperPage.playedExercises}"
            adp = FreeStyleExercisesAdapter(this, exerciseList)
            findViewById<RecyclerView>(R.id.create_exe_days_add_rv_all_exercies).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.create_exe_days_add_rv_all_exercies).adapter = adp
            adp.notifyDataSetChanged()
            // Scrolls three rows past the stored position, so the row last used comes into view
            // with some rows after it; for example position 10 scrolls toward 13.
            findViewById<RecyclerView>(R.id.create_exe_days_add_rv_all_exercies).smoothScrollToPosition(helperPage.freeStyleexercisePosition + 3)

            val adp2 = ArrayAdapter<String>(this@FreeStyle, android.R.layout.simple_spinner_dropdown_item, nameList)
            findViewById<AutoCompleteTextView>(R.id.create_exe_days_add_autotext).threshold = 0
            findViewById<AutoCompleteTextView>(R.id.create_exe_days_add_autotext).setAdapter(adp2)
            super.onResume()
        }
    }

    override fun onStart() {
        // Loads the full list and resets the muscle spinner only when nothing has been loaded yet,
        // as on first start.
        if (exerciseList.isEmpty()) {
            getExercisesNames()
            getAllExercises(exerciseGroupName)
            findViewById<Spinner>(R.id.create_exe_days_add_sp_pick).setSelection(0)
            super.onStart()
        }


        super.onStart()
    }

    /**
     * Only returns to HomePage and closes this screen; no exercise data is written here.
     */
    fun saveExercises() {
        startActivity(Intent(this, HomePage::class.java))
        finish()
    }

    /**
     * Reports a muscle and group pair to the server. Both names are URL-encoded, so
     * "Machine/Others" is sent as "Machine%2FOthers" and "Stability Ball" as "Stability+Ball". The
     * response is ignored and errors are logged.
     */
    fun notFoundExercise(muscleName: String, groupName: String) {

        val queue: RequestQueue = Volley.newRequestQueue(this)
        val jsonArrayRequest = JsonArrayRequest(
            Request.Method.GET,
            Links.notFoundExercises + "UserID=${userInfromation.userID}&MuscleName=${URLEncoder.encode(muscleName, "UTF-8")}&GroupName=${URLEncoder.encode(groupName, "UTF-8")}",
            null,

            Response.Listener { response ->

            },

            Response.ErrorListener { error ->

                catchException.saveException(
                    this,
                    error.toString(),
                    "FreeStyle",
                    userInfromation.userID,
                    "notFoundExercise"
                )

            }

        )

        queue.add(jsonArrayRequest)
    }

    private fun showElapsedTime(): String {

        // Both readings are parsed with the same pattern on the same base day, so the difference
        // of their epoch milliseconds is the elapsed time.
        val df = SimpleDateFormat("hh:mm:ss")
        val d1: Date
        val d2: Date
        d1 = df.parse(startTime)
        d2 = df.parse(currentTime)

        //in milliseconds
        val diff = d2.time - d1.time
        // Splits the milliseconds into parts; for example, with start "00:00:00" and current
        // "00:05:30" the difference is 330000 ms, which gives 0 hours, 5 minutes and 30 seconds.
        val diffSeconds = diff / 1000 % 60
        val diffMinutes = diff / (60 * 1000) % 60
        val diffHours = diff / (60 * 60 * 1000)

        var hrs = diffHours.toString()
        var minu = diffMinutes.toString()
        var sec = diffSeconds.toString()

        // Pads single digits, so the example above is formatted as "00:05:30".
        if (diffHours < 10) hrs = "0$diffHours"
        if (diffMinutes < 10) minu = "0$diffMinutes"
        if (diffSeconds < 10) sec = "0$diffSeconds"

        val diffTime = "$hrs:$minu:$sec"

        // Moves the baseline forward and stores the result in diffTimes, which the callers save;
        // callers use that field rather than the return value.
        startTime = currentTime
        diffTimes = diffTime


        return diffTime
    }

    /**
     * Formats with English separators and at most two decimals; for example 1234.567 becomes
     * "1,234.57".
     */
    fun nFormate(num: Double): String {

        val numberFormat = NumberFormat.getInstance(Locale.ENGLISH)

        numberFormat.maximumFractionDigits = 2
        return numberFormat.format(num)
    }
}
