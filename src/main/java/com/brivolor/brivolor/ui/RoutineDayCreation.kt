/*
 * Lets the user browse exercises from the local DataBase, narrowing them by a muscle spinner, an
 * equipment-group spinner and a free-text search, and shows the result in a RecyclerView through
 * RoutineDayCreationAdapter. The current filter pair lives in muscleName and exerciseGroupName.
 * Each accepted spinner change first rebuilds the autocomplete suggestions for that pair, then
 * reloads the list. A search, confirmed by picking a suggestion or pressing Done, queries by the
 * typed name within the same pair. Starting values come from helperPage, and the chosen muscle
 * index is written back there so the next visit can restore it.
 */
package com.brivolor.brivolor.ui

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import com.android.volley.toolbox.Volley
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.RoutineDayCreationAdapter
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.exercisesInformationsWithImageModel

class RoutineDayCreation : AppCompatActivity() {
    private lateinit var muscleSpinner: Spinner
    private lateinit var groupSpinner: Spinner
    private lateinit var searchAutoCompleteText: AutoCompleteTextView
    /**
     * Counts muscle-spinner callbacks. The first one comes from restoring the saved selection, so
     * only counts above 1 are treated as user choices.
     */
    var muscleSelectionCount = 0
    var activeSearch = false
    var muscleList = listOf<String>("All","Neck", "Shoulders", "Chest", "Forearm", "Calves", "Back", "Biceps", "Triceps", "Thighs", "Core", "Hips")
    var exerciseGroup = listOf<String>("All","Cardio", "Stretching", "Plyometric", "Kettlebell", "Machine/Others", "Stability Ball", "Bodyweight", "Band", "Medicine Ball", "Assisted bodyweight", "Dumbbell", "Barbell")
    /**
     * Seeded from helperPage and kept until the user picks a muscle, so the first suggestion and
     * list queries use this stored value.
     */
    var muscleName = helperPage.selectedMuscle
    var exerciseGroupName = "All"
    /**
     * Starts as the same list object as helperPage.exerciseListData, so the first clear() in a
     * loader empties that shared list before the field is pointed at a fresh one.
     */
    var exerciseList: ArrayList<exercisesInformationsWithImageModel> = helperPage.exerciseListData
    var exerciseNameList: ArrayList<String> = helperPage.exercisesNames
    /**
     * Replaced with a new adapter on every reload rather than updated in place.
     */
    var adp= RoutineDayCreationAdapter(this, exerciseList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.routine_day_creation_act)
        // Must come after setContentView, because getExercisesNames looks up the search field to
        // attach its suggestions.
        getExercisesNames()

        /*Adding actions*/
        muscleSpinner = findViewById<Spinner>(R.id.routine_day_creation_sp_select_muscle)
        groupSpinner = findViewById<Spinner>(R.id.routine_day_creation_sp_select_group)
        searchAutoCompleteText = findViewById<AutoCompleteTextView>(R.id.routine_day_creation_au_input_search)
        // Picking a suggestion fills the field with that name. The search below then queries by it
        // within the current muscle and group, and the search is marked active with the red clear
        // icon.
        findViewById<AutoCompleteTextView>(R.id.routine_day_creation_au_input_search).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, pos: Int, l:Long) {
                parent?.getItemAtPosition(pos).toString()
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(this@RoutineDayCreation.currentFocus.windowToken, 0)
                exerciseBasedOnName(muscleName, exerciseGroupName)
                findViewById<ImageView>(R.id.routine_day_creation_iv_search).setImageResource(R.drawable.clear_btn_red)
                activeSearch = true
            }
        }

        // Pressing Done runs the same search with whatever was typed and closes the suggestion
        // dropdown. Only the Done action returns true; other actions fall through to default
        // handling.
        findViewById<AutoCompleteTextView>(R.id.routine_day_creation_au_input_search).setOnEditorActionListener { textView, actionId, keyEvent ->
            var handled = false
            if(actionId == EditorInfo.IME_ACTION_DONE){
                findViewById<ImageView>(R.id.routine_day_creation_iv_search).setImageResource(R.drawable.clear_btn_red)
                activeSearch = true
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(this.currentFocus.windowToken, 0)
                exerciseBasedOnName(muscleName, exerciseGroupName)
                searchAutoCompleteText.dismissDropDown()
                handled = true
            }
            handled
        }
        val muscleAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, muscleList)
        muscleAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1)
        muscleSpinner.adapter = muscleAdapter

        val groupAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, exerciseGroup)
        groupAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1)
        groupSpinner.adapter = groupAdapter

        // Restores the previously chosen muscle. This selection fires onItemSelected once the
        // listener is attached, which muscleSelectionCount below skips.
        muscleSpinner.setSelection(helperPage.selectedMuscleIndex)

        muscleSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                val childAt = p0?.getChildAt(0)
                (childAt as TextView).setTextColor(ContextCompat.getColor(this@RoutineDayCreation, R.color.font_dark_blue))
                muscleSelectionCount += 1
                // At startup the restore call brings the count to 1 and is ignored. When the user
                // then picks Chest, the count becomes 2, so muscleName becomes Chest, its index is
                // saved to helperPage, and both the suggestions and the list are reloaded.
                if (muscleSelectionCount>1) {
                    /**To prevent the onItemSelected from executing automatically**/
                    muscleName = muscleSpinner.selectedItem.toString()
                    helperPage.selectedMuscleIndex = p2
                    // All skips the muscle filter and loads every exercise of the current group.
                    // Any other muscle filters by both group and muscle.
                    if (muscleName  == "All") {
                        getExercisesNames()
                        getAllExercises(exerciseGroupName)
                    }
                    else{
                        getExercisesNames()
                        getAllExercisesBasedOnMuscle()
                    }
                }

            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }
        // Hides the keyboard when the spinner is touched. Returning false leaves the touch
        // unconsumed, so the spinner still opens.
        muscleSpinner.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(this@RoutineDayCreation.currentFocus.windowToken, 0)
                return false
            }
        })

        // Unlike the muscle spinner, this one has no counter, so its initial callback after layout
        // also runs a reload. The RecyclerView receives an adapter only through these reloads.
        groupSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                val childAt = p0!!.getChildAt(0)
                (childAt as TextView).setTextColor(ContextCompat.getColor(this@RoutineDayCreation, R.color.font_dark_blue))
                exerciseGroupName = groupSpinner.selectedItem.toString()
                if (muscleName  == "All") {
                getExercisesNames()
                    getAllExercises(exerciseGroupName)
                }
                else{
                    getExercisesNames()
                    getAllExercisesBasedOnMuscle()
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }
        groupSpinner.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(this@RoutineDayCreation.currentFocus.windowToken, 0)
                return false
            }
        })
    }

    /**
     * Replaces the autocomplete suggestions with the names DataBase returns for the current group
     * and muscle. The clear() before reassignment empties the previous list object, which at first
     * is helperPage.exercisesNames.
     */
    fun getExercisesNames() {
        exerciseNameList.clear()
        exerciseNameList = DataBase(this).getExerciseName(exerciseGroupName, muscleName) as ArrayList<String>
        Volley.newRequestQueue(this).stop()
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, exerciseNameList)
        findViewById<AutoCompleteTextView>(R.id.routine_day_creation_au_input_search).threshold = 0
        findViewById<AutoCompleteTextView>(R.id.routine_day_creation_au_input_search).setAdapter(adapter)
    }

    /**
     * Searches by the text currently in the search field, not by a passed name, limited to the
     * given muscle and group. It then swaps in a new adapter over the result.
     */
    fun exerciseBasedOnName(muscleName: String, groupName: String) {
        var exercisenames = arrayListOf<exercisesInformationsWithImageModel>()
        val base = DataBase(this)
        exercisenames = base.getAllExercisesBasedOnName(findViewById<AutoCompleteTextView>(R.id.routine_day_creation_au_input_search).text.toString(), muscleName, groupName) as ArrayList<exercisesInformationsWithImageModel>
        exerciseList.clear()
        exerciseList =  exercisenames
        adp= RoutineDayCreationAdapter(this, exerciseList)
        findViewById<RecyclerView>(R.id.routine_day_creation_rv_exercises_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.routine_day_creation_rv_exercises_list).adapter = adp
    }

    /**
     * Reloads the list with exercises matching both exerciseGroupName and muscleName; this is the
     * path taken when a specific muscle is selected.
     */
    fun getAllExercisesBasedOnMuscle() {
        var exercisenames = arrayListOf<exercisesInformationsWithImageModel>()
        val base = DataBase(this)
        exercisenames = base.getAllExercisesBasedOnMuscle(exerciseGroupName, muscleName) as ArrayList<exercisesInformationsWithImageModel>
        exerciseList.clear()
        exerciseList =  exercisenames
        adp= RoutineDayCreationAdapter(this, exerciseList)
        findViewById<RecyclerView>(R.id.routine_day_creation_rv_exercises_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.routine_day_creation_rv_exercises_list).adapter = adp
    }

    /**
     * Reloads the list for one group with no muscle filter; this is the path taken when the muscle
     * is All. Unlike the other loaders, it does not clear the previous list before replacing it,
     * so that object keeps its items.
     */
    fun getAllExercises(exerciseGroup: String){
        var exercisenames = arrayListOf<exercisesInformationsWithImageModel>()
        val base = DataBase(this)
        exercisenames = base.getAllExercises(exerciseGroup) as ArrayList<exercisesInformationsWithImageModel>
        exerciseList =  exercisenames
        adp= RoutineDayCreationAdapter(this, exerciseList)
        findViewById<RecyclerView>(R.id.routine_day_creation_rv_exercises_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.routine_day_creation_rv_exercises_list).adapter = adp
    }
}
