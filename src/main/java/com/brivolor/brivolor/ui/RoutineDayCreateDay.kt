/*
 * Screen for building or editing one routine day. It lists exercises from the local DataBase,
 * filtered by muscle, equipment group and typed name, and shows the exercises already added for
 * the day. State shared with other screens lives in helperPage: the current day name, the edit
 * flag, the selected muscle index and the seed lists. The name dialog and the save, update and
 * back handlers all read and rewrite that state. Every filter change rebuilds the autocomplete
 * suggestions and the exercise RecyclerView from fresh queries, installing a new adapter rather
 * than updating the old one. Save and update both go through updateRoutineTableFromTempRoutine,
 * clear the routine-day sync flag in PrefManager and finish into another screen.
 */
package com.brivolor.brivolor.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.android.volley.toolbox.Volley
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.PrefManager
import com.brivolor.brivolor.adapters.RoutineDayCreateDayAddeddExercisesAdapter
import com.brivolor.brivolor.adapters.RoutineDayCreateDayAllExercisesAdapter
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.RoutineDayCreateDayExerciseNamesModel
import com.brivolor.brivolor.models.exercisesInformationsWithImageModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import java.util.Locale

class RoutineDayCreateDay : AppCompatActivity() {

    /**
     * Current muscle filter, read by every query method. It starts from the shared selection in
     * helperPage, and the value "All" sends reloads to the group-only query instead of the muscle
     * query.
     */
    var muscleName: String = helperPage.routineDayCreateDaySelectedMuscle
    private lateinit var muscleSpinner: Spinner
    private lateinit var exerciseGroupSpinner: Spinner
    /**
     * Equipment group filter, passed to the DataBase queries as the raw spinner label. The group
     * spinner overwrites it on every selection, including its first layout callback.
     */
    var exerciseGroupName = "All"
    var prefManager: PrefManager? = null
    /**
     * These labels are compared against "All" and passed to the DataBase as filter values, so
     * changing a string here changes what is queried.
     */
    var muscleList = listOf("All", "Neck", "Shoulders", "Chest", "Forearm", "Calves", "Back", "Biceps", "Triceps", "Thighs", "Core", "Hips")
    var group = listOf("All", "Cardio", "Stretching", "Plyometric", "Kettlebell", "Machine/Others", "Stability Ball", "Bodyweight", "Band", "Medicine Ball", "Assisted bodyweight", "Dumbbell", "Barbell")
    private lateinit var autoCompletText: AutoCompleteTextView
    var routineName = ""
    /**
     * Starts as the same list object as helperPage.exercisesNames, so the clear() in the first
     * getExercisesNames call empties that shared list before the field is pointed at a fresh query
     * result.
     */
    var nameList: ArrayList<String> = helperPage.exercisesNames
    /**
     * Counts muscle spinner callbacks so the reload logic can skip the one fired when the spinner
     * is first laid out; onCreate already loads the unfiltered lists itself.
     */
    var muscleSelectionCount = 0
    var firstTIme = true
    /**
     * Tracks whether a name search is applied. The search icon uses it to choose between running a
     * search and clearing one, and it is set together with the red clear icon.
     */
    var activeSearch = false
    /**
     * Replaced together with adp on every reload. The getAllExercises call in onCreate swaps it
     * for a fresh query result before any handler can reach the clear() calls in the other
     * loaders.
     */
    var exerciseList = helperPage.routineDayCreateDayExerciseListData
    var adp = RoutineDayCreateDayAllExercisesAdapter(this, exerciseList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //firebase and Crashlytics Tracking System
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mFirebaseAnalytics.setCurrentScreen(this, "RoutineDayCreateDay", null)
        Fabric.with(this, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        //firebase and Crashlytics Tracking System

        setContentView(R.layout.routine_day_create_day_act)
        autoCompletText = findViewById(R.id.routine_day_create_aut_exercise_name)
        // Forces English as the process-wide default Locale and in this Resources configuration,
        // which affects later resource lookups and Locale-sensitive formatting.
        val locale = Locale("en")
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)

        prefManager = PrefManager(this)

        //load exercises name in Auto Complete text view
        getExercisesNames(muscleName, exerciseGroupName)

        // The title shows the shared day name; onStart treats an empty title as "no name yet" and
        // opens the name dialog.
        findViewById<TextView>(R.id.routine_day_create_tv_routine_day).text = helperPage.routineDayCreateDayName

        //Set the name of exercise in Auto Complete text view using the search icon
        findViewById<ImageView>(R.id.routine_day_create_iv_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // The icon has three cases. Empty text only warns. Text with no active search runs
                // the name search and turns the icon into a red clear button. With a search
                // active, it clears the text and reloads using the current muscle and group
                // filters.
                if (findViewById<AutoCompleteTextView>(R.id.routine_day_create_aut_exercise_name).text.isEmpty()) {
                    Toast.makeText(this@RoutineDayCreateDay, "Please Write Exercise name", Toast.LENGTH_LONG).show()
                } else if (!activeSearch) {
                    findViewById<ImageView>(R.id.routine_day_create_iv_search).setImageResource(R.drawable.clear_btn_red)
                    activeSearch = true
                    exerciseBasedOnName(muscleName, exerciseGroupName)
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // The soft keyboard is hidden using the token of whichever view currently has
                    // focus, normally the autocomplete field.
                    imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                } else {
                    findViewById<AutoCompleteTextView>(R.id.routine_day_create_aut_exercise_name).text.clear()
                    if (muscleName == "All" || muscleName == "All") {
                        getAllExercises(exerciseGroupName)
                        findViewById<ImageView>(R.id.routine_day_create_iv_search).setImageResource(R.drawable.search_btn_baby_blue)
                    } else {
                        getAllExercisesBasedOnMuscle()
                        findViewById<ImageView>(R.id.routine_day_create_iv_search).setImageResource(R.drawable.search_btn_baby_blue)
                    }
                }
            }
        })

        //Check if is edit day or create day
        if (helperPage.routineDayEditDay) {
            // Edit mode swaps the Save button for Update. Because the edit flag lives in
            // helperPage and outlives this screen, updateRoutine and the back handler swap the
            // buttons back and reset the flag.
            findViewById<TextView>(R.id.routine_day_create_btn_save).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.routine_day_create_btn_update).visibility = View.VISIBLE

            findViewById<TextView>(R.id.routine_day_create_btn_update).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val db = DataBase(this@RoutineDayCreateDay)
                    // Copies the temp rows for the shared day name into the routine table, then
                    // updateRoutine resets the edit flag and leaves, without the duplicate-name
                    // check that Save runs.
                    db.updateRoutineTableFromTempRoutine(helperPage.routineDayCreateDayName)
                    updateRoutine(userInfromation.userID, helperPage.routineDayCreateDayName)
                }
            })
        }

        //Search when a suggestion is picked from the drop down
        autoCompletText.setOnItemClickListener { parent, _, position, id ->
            val name = parent.getItemAtPosition(position).toString()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
            // The picked item is not passed on: exerciseBasedOnName reads the field's text, which
            // AutoCompleteTextView has already replaced with the chosen suggestion before calling
            // this listener.
            exerciseBasedOnName(muscleName, exerciseGroupName)
            findViewById<ImageView>(R.id.routine_day_create_iv_search).setImageResource(R.drawable.clear_btn_red)
            activeSearch = true
        }

        //when enter click in keybard to search
        autoCompletText.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            var handled = false
            // Only the Done action triggers a search; returning true consumes it, while any other
            // action returns false and gets the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                findViewById<ImageView>(R.id.routine_day_create_iv_search).setImageResource(R.drawable.clear_btn_red)
                activeSearch = true
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                exerciseBasedOnName(muscleName, exerciseGroupName)
                // Closes the suggestion dropdown left open by typing so it does not cover the
                // refreshed results.
                autoCompletText.dismissDropDown()
                handled = true
            }
            handled
        })

        //Muscle Spinner
        muscleSpinner = findViewById(R.id.routine_day_create_sp_muscle)
        val adapterMuscle = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, muscleList)
        adapterMuscle.setDropDownViewResource(android.R.layout.simple_list_item_activated_1)
        muscleSpinner.adapter = adapterMuscle
        muscleSpinner.setSelection(0)

        muscleSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // Recolours the selected label. If parent or its first child is null, the cast
                // throws TypeCastException, which is swallowed so that filtering still runs.
                try {
                    val textView = parent?.getChildAt(0) as TextView
                    textView.setTextColor(ContextCompat.getColor(this@RoutineDayCreateDay, R.color.font_dark_blue))
                } catch (e: TypeCastException) {
                }
                // Only the second and later calls reload, so the initial layout callback does not
                // query again; every user choice after that reaches the branch below.
                muscleSelectionCount++
                if (muscleSelectionCount > 1) {
                    muscleName = muscleSpinner.selectedItem.toString()
                    helperPage.selectedMuscleIndex = position
                    // Suggestions are refreshed in both branches. The exercise list uses the
                    // group-only query for "All" and the muscle-plus-group query otherwise.
                    // Example: "Chest" with group "Dumbbell" runs getExerciseName("Dumbbell",
                    // "Chest") and getAllExercisesBasedOnMuscle("Dumbbell", "Chest").
                    if (muscleName == "All") {
                        getExercisesNames(muscleName, exerciseGroupName)
                        getAllExercises(exerciseGroupName)
                    } else {
                        getExercisesNames(muscleName, exerciseGroupName)
                        getAllExercisesBasedOnMuscle()
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        //Exercise Group Spinner
        exerciseGroupSpinner = findViewById(R.id.routine_day_create_sp_exercise_group)

        val dataAdapterExerciseGroup = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, group)
        dataAdapterExerciseGroup.setDropDownViewResource(android.R.layout.simple_list_item_activated_1)
        exerciseGroupSpinner.adapter = dataAdapterExerciseGroup

        exerciseGroupSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // This handler has no first-call guard, so the group spinner's initial layout
                // callback reloads both lists with group "All" right after onCreate.
                val textView = parent!!.getChildAt(0) as TextView
                textView.setTextColor(ContextCompat.getColor(this@RoutineDayCreateDay, R.color.font_dark_blue))
                exerciseGroupName = exerciseGroupSpinner.selectedItem.toString()
                if (muscleName == "All") {
                    getAllExercises(exerciseGroupName)
                    getExercisesNames(muscleName, exerciseGroupName)
                } else {
                    getAllExercisesBasedOnMuscle()
                    getExercisesNames(muscleName, exerciseGroupName)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // Initial load is filtered by group only, followed by the exercises already stored for the
        // current shared day name.
        getAllExercises(exerciseGroupName)
        getAddedExercises(helperPage.routineDayCreateDayName)
        //Function to edit the name of the routine day
        findViewById<ImageView>(R.id.routine_day_create_et_routine_edit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                enterRoutineName()
            }
        })

        //Save button
        findViewById<TextView>(R.id.routine_day_create_btn_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // An empty title blocks saving. Otherwise the shared helperPage name is checked
                // rather than the title text; the name dialog sets both to the same value.
                if (findViewById<TextView>(R.id.routine_day_create_tv_routine_day).text.toString().isEmpty()) {
                    Toast.makeText(this@RoutineDayCreateDay, "Please enter routine name", Toast.LENGTH_LONG).show()
                } else {
                    checkName(userInfromation.userID, helperPage.routineDayCreateDayName)
                }
            }
        })

    }

    /**
     * Ignores the muscle filter and queries by group only, then installs a new adapter and layout
     * manager instead of notifying the old adapter.
     */
    fun getAllExercises(exerciseGroup: String) {
        var exerciseListData = ArrayList<exercisesInformationsWithImageModel>()
        val db = DataBase(this)
        exerciseListData = db.getAllExercises(exerciseGroup) as ArrayList<exercisesInformationsWithImageModel>
        exerciseList = exerciseListData
        adp = RoutineDayCreateDayAllExercisesAdapter(this, exerciseList)
        findViewById<RecyclerView>(R.id.routine_day_create_rv_all_exercises).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.routine_day_create_rv_all_exercises).adapter = adp
    }

    //Get all exercises list Based On Muscle
    fun getAllExercisesBasedOnMuscle() {
        // Reads the muscleName and exerciseGroupName fields rather than parameters, so callers
        // must update those fields first. Example: the muscle handler sets muscleName before
        // calling this.
        var exercisesNewList = ArrayList<exercisesInformationsWithImageModel>()
        val db = DataBase(this)
        exercisesNewList = db.getAllExercisesBasedOnMuscle(exerciseGroupName, muscleName) as ArrayList<exercisesInformationsWithImageModel>
        // Empties the previous list object before the field is pointed at the new result; the old
        // adapter is discarded two lines later.
        exerciseList.clear()
        exerciseList = exercisesNewList
        adp = RoutineDayCreateDayAllExercisesAdapter(this, exerciseList)
        findViewById<RecyclerView>(R.id.routine_day_create_rv_all_exercises).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.routine_day_create_rv_all_exercises).adapter = adp
    }


    /**
     * In create mode, the name dialog opens whenever the screen becomes visible while the title is
     * still empty. Edit mode keeps the name already shown from helperPage.
     */
    override fun onStart() {
        if (!helperPage.routineDayEditDay) {
            if (findViewById<TextView>(R.id.routine_day_create_tv_routine_day).text.isEmpty() || findViewById<TextView>(R.id.routine_day_create_tv_routine_day).text.equals("")) {
                enterRoutineName()
            }
        }

        super.onStart()
    }

    /**
     * Fills the lower RecyclerView from allAddedExercisesForRoutineCopyToTempTabel for the name
     * given here. It runs only from onCreate, so a later rename in the dialog does not reload this
     * list.
     */
    private fun getAddedExercises(routineName: String) {

        val db = DataBase(this)
        val list = db.allAddedExercisesForRoutineCopyToTempTabel(routineName) as ArrayList<RoutineDayCreateDayExerciseNamesModel>
        val ad = RoutineDayCreateDayAddeddExercisesAdapter(this, list)
        findViewById<RecyclerView>(R.id.routine_day_create_rv_added_exercises).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.routine_day_create_rv_added_exercises).adapter = ad
    }

    private fun enterRoutineName() {

        val builder: AlertDialog.Builder = AlertDialog.Builder(this@RoutineDayCreateDay)
        val myView = layoutInflater.inflate(R.layout.routine_day_enter_name, null)
        builder.setView(myView)
        val dialog: AlertDialog = builder.create()
        val showDailaog: AlertDialog = builder.show()
        showDailaog.show()
        // Touching outside does not dismiss the dialog; only the finish button closes it, and only
        // after a non-empty name is entered.
        showDailaog.setCanceledOnTouchOutside(false)

        myView.findViewById<TextView>(R.id.routine_day_btn_finish).setOnClickListener {
            if (myView.findViewById<EditText>(R.id.routine_day_et_name).text.toString().isNotEmpty()) {
                routineName = myView.findViewById<EditText>(R.id.routine_day_et_name).text.toString()
                showDailaog.dismiss()
                findViewById<TextView>(R.id.routine_day_create_tv_routine_day).text = routineName
                val db = DataBase(this@RoutineDayCreateDay)
                val checkName = db.checkRoutineName(routineName)
                // A "1" from checkRoutineName means only the shared name switches to the typed
                // one. Otherwise both rename calls receive the new name and the still-unchanged
                // previous shared name, so they must run before it is reassigned. Example:
                // previous "Day 1" and typed "Legs" give ("Legs", "Day 1").
                if (checkName == "1") {
                    helperPage.routineDayCreateDayName = routineName
                } else {
                    db.newRoutineDayName(routineName, helperPage.routineDayCreateDayName)
                    db.newRoutineDayNameTempTable(routineName, helperPage.routineDayCreateDayName)
                    helperPage.routineDayCreateDayName = routineName
                }
                firstTIme = false
            } else {
                Toast.makeText(this@RoutineDayCreateDay, "Please enter routine day name", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun saveResultRoutineDay() {
        // Marks routine days as needing sync, copies the temp rows for the shared day name into
        // the routine table, then replaces this screen with HomePage.
        prefManager!!.setRoutineDaySync(false)
        val db = DataBase(this)
        // Uses the shared day name, which the name dialog sets and which outlives a recreated
        // screen, as the temp rows carry it.
        db.updateRoutineTableFromTempRoutine(helperPage.routineDayCreateDayName)
        val intent = Intent(this, HomePage::class.java)
        startActivity(intent)
        finish()
    }

    private fun checkName(uid: String, routineName: String) {

        val db = DataBase(this@RoutineDayCreateDay)
        val checkName = db.checkRoutineName(routineName)
        // checkRoutineName returning "1" blocks saving with a message; any other result goes
        // straight to saveResultRoutineDay.
        if (checkName == "1") {
            Toast.makeText(this@RoutineDayCreateDay, "Please change routine name, you cant save two routine days using the same name", Toast.LENGTH_LONG).show()
        } else {
            saveResultRoutineDay()
        }
    }

    private fun updateRoutine(uID: String, routineDayName: String) {
        // The edit flag lives in helperPage and survives this activity, so it is cleared here;
        // otherwise the next visit to this screen would open in edit mode again. The Save button
        // is restored for the same reason before returning to RoutineDays.
        helperPage.routineDayEditDay = false
        findViewById<TextView>(R.id.routine_day_create_btn_update).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.routine_day_create_btn_save).visibility = View.VISIBLE
        prefManager!!.setRoutineDaySync(false)
        val intent = Intent(this, RoutineDays::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Rebuilds the autocomplete suggestions. Callers pass the muscle first, while getExerciseName
     * takes the group first. AutoCompleteTextView treats a threshold of 0 as 1, so suggestions
     * appear after the first typed character.
     */
    fun getExercisesNames(muscleName: String, groupName: String) {
        nameList.clear()
        val db = DataBase(this@RoutineDayCreateDay)
        nameList = db.getExerciseName(groupName, muscleName) as ArrayList<String>
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.stop()
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, nameList)
        findViewById<AutoCompleteTextView>(R.id.routine_day_create_aut_exercise_name).threshold = 0
        findViewById<AutoCompleteTextView>(R.id.routine_day_create_aut_exercise_name).setAdapter(adapter)
    }

    /**
     * Searches by the text currently in the field combined with the given muscle and group labels,
     * then replaces the list and adapter like the other loaders.
     */
    fun exerciseBasedOnName(muscleName: String, groupName: String) {
        var exercisesNewList = ArrayList<exercisesInformationsWithImageModel>()
        val db = DataBase(this@RoutineDayCreateDay)
        exercisesNewList = db.getAllExercisesBasedOnName(findViewById<AutoCompleteTextView>(R.id.routine_day_create_aut_exercise_name).text.toString(), muscleName, groupName) as ArrayList<exercisesInformationsWithImageModel>
        exerciseList.clear()
        exerciseList = exercisesNewList
        adp = RoutineDayCreateDayAllExercisesAdapter(this, exerciseList)
        findViewById<RecyclerView>(R.id.routine_day_create_rv_all_exercises).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.routine_day_create_rv_all_exercises).adapter = adp
    }

    /**
     * Asks for confirmation before leaving. "No" only closes the dialog, while "Yes" always ends
     * on RoutineDays and finishes this screen.
     */
    override fun onBackPressed() {

        val builder: android.support.v7.app.AlertDialog.Builder = android.support.v7.app.AlertDialog.Builder(this)
        builder.setTitle("Alert")
        builder.setMessage("Are you sure you want to exit, data will not be saved")
        builder.setPositiveButton("Yes", DialogInterface.OnClickListener { dialog, which ->

            if (helperPage.routineDayEditDay) {
                helperPage.routineDayEditDay = false
                findViewById<TextView>(R.id.routine_day_create_btn_save).visibility = View.VISIBLE
                findViewById<TextView>(R.id.routine_day_create_btn_update).visibility = View.INVISIBLE

                val db = DataBase(this@RoutineDayCreateDay)
                db.deleteDateTepmRoutineDay()
                val intent = Intent(this@RoutineDayCreateDay, RoutineDays::class.java)
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(this@RoutineDayCreateDay, RoutineDays::class.java)
                startActivity(intent)

                finish()
            }
        })

        builder.setNegativeButton("No", DialogInterface.OnClickListener { dialog, which ->})
        builder.create().show()
    }
}
