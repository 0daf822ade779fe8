/*
 * Edits the rounds of one exercise already added to a routine day: the user changes how many
 * rounds there are and fills in either a repetition count or a minutes-and-seconds duration for
 * each round. The round count is not kept in the dialog but in
 * helperPage.routineDayCreateDayNumberOfRounds, which the add, delete, validate and save steps all
 * read or write. On Done the entries are read straight from the child views of the rounds
 * RecyclerView and checked. The exercise's stored rounds are then deleted and one row per round is
 * written back through DataBase.repetitionUpdate. Finally the hosting activity's added-exercises
 * list is rebuilt from the database, the shared count is reset to 1 and the dialog closes.
 */
package com.brivolor.brivolor.ui

import android.app.DialogFragment
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.RoutineDayCreateDayAddRoundsAdapter
import com.brivolor.brivolor.adapters.RoutineDayCreateDayAddeddExercisesAdapter
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.RoutineDayCreateDayExerciseNamesModel
import com.brivolor.brivolor.userInfromation
import java.sql.SQLException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Dialog whose arguments must carry exerciseID, exerciseName, ExerciseImage, trainingOrder and
 * groupNumber before it is shown, since onViewCreated reads all five.
 */
class RoutineDayCreateDayAddRoundsUpdate : DialogFragment(){

    /**
     * Filled from the fragment arguments in onViewCreated and passed unchanged into every
     * repetitionUpdate call; exerciseID and trainingOrder also pick which stored rounds are
     * deleted before saving.
     */
    var exerciseID = ""
    var exerciseName = ""
    var exerciseType = ""
    var exerciseImage = ""
    var trainingOrder = ""
    var groupNumber = ""
    var repetitionOrDurationList = ArrayList<String>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.routine_day_create_day_add_rounds_update_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = arguments
        exerciseID = args.getString("exerciseID")
        exerciseName = args.getString("exerciseName")
        exerciseImage = args.getString("ExerciseImage")
        // The type comes from helperPage rather than the arguments; the Done handler treats 1 as
        // repetitions and any other value as durations.
        exerciseType = helperPage.routineDayCreateDayExerciseType.toString()
        trainingOrder = args.getString("trainingOrder")
        groupNumber = args.getString("groupNumber")

        // This instance performs every repetitionUpdate and createRoutineTable call, while the
        // delete and the list query each build their own DataBase(activity).
        var database = DataBase(activity)
        database.writableDatabase

        var routineDayCreateDayAddRoundsAdapter = RoutineDayCreateDayAddRoundsAdapter(activity)

        // The rows of this list are what validation and saving read, by child index, so row i
        // holds round i + 1.
        getView().findViewById<RecyclerView>(R.id.routine_day_rv_add_rounds_update).run {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            adapter = routineDayCreateDayAddRoundsAdapter
        }

        // Add Round
        getView().findViewById<ImageView>(R.id.routine_day_create_day_rounds_iv_add_round_update).run {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // The shared count goes up by one and the label shows it, so a dialog showing
                    // 2 rounds moves to 3.
                    routineDayCreateDayAddRoundsAdapter.notifyItemRangeChanged(helperPage.routineDayCreateDayNumberOfRounds, helperPage.routineDayCreateDayNumberOfRounds+1)
                    helperPage.routineDayCreateDayNumberOfRounds = helperPage.routineDayCreateDayNumberOfRounds + 1
                    getView().findViewById<TextView>(R.id.routine_day_create_day_rounds_tv_number_of_rounds_update).text = helperPage.routineDayCreateDayNumberOfRounds.toString()
                }
            })
        }

        // Delete Round
        getView().findViewById<ImageView>(R.id.routine_day_create_day_rounds_iv_delete_round_update).run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // At least one round is kept: when the count is 1 the button does nothing, and
                    // from 3 it drops to 2 and the whole list is redrawn.
                    if(helperPage.routineDayCreateDayNumberOfRounds > 1) {
                        helperPage.routineDayCreateDayNumberOfRounds = helperPage.routineDayCreateDayNumberOfRounds - 1
                        getView().findViewById<TextView>(R.id.routine_day_create_day_rounds_tv_number_of_rounds_update).text = helperPage.routineDayCreateDayNumberOfRounds.toString()
                        routineDayCreateDayAddRoundsAdapter.notifyDataSetChanged()
                    }
                }
            })
        }

        getView().findViewById<LinearLayout>(R.id.routine_day_create_day_rounds_btn_done_update).run {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Both branches follow the same order: validate every row, delete the old
                    // rounds, write the new ones, refresh the parent list, then reset the state
                    // and close.
                    if(helperPage.routineDayCreateDayExerciseType == 1) {
                        if(validateEntryRep()){

                            var timeNow = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                            // Deleting first means a smaller count leaves no stale rounds behind;
                            // for example, cutting 4 rounds down to 2 leaves only rounds 1 and 2
                            // stored.
                            DataBase(activity).deleteRoundForUpdate(helperPage.routineDayCreateDayName, exerciseID, trainingOrder)

                            // Runs once per round; with 3 rounds, arraysIndex takes the values 0,
                            // 1 and 2, and the stored round numbers are "1", "2" and "3".
                            for(arraysIndex in 0..helperPage.routineDayCreateDayNumberOfRounds - 1) {

                                var repetitionEditText = getView().findViewById<RecyclerView>(R.id.routine_day_rv_add_rounds_update).getChildAt(arraysIndex)
                                    .findViewById<EditText>(R.id.routine_day_create_day_add_rep_row_et_repetition)

                                // If the write throws SQLException, the routine table is created
                                // and the same write is tried once more; a second failure is not
                                // caught here.
                                try {
                                    // Repetition rounds pass the entered text as the repetition,
                                    // "0" as the duration and "1" as the flag, the reverse of the
                                    // duration branch.
                                    database.repetitionUpdate(helperPage.routineDayCreateDayName, userInfromation.userID, exerciseID, exerciseName, repetitionEditText.text.toString(), "0", "1", (arraysIndex + 1).toString(), trainingOrder, groupNumber, exerciseImage, timeNow)
                                } catch (e: SQLException) {
                                    database.createRoutineTable()
                                    database.repetitionUpdate(helperPage.routineDayCreateDayName, userInfromation.userID, exerciseID, exerciseName, repetitionEditText.text.toString(), "0", "1", (arraysIndex + 1).toString(), trainingOrder, groupNumber, exerciseImage, timeNow)
                                }
                            }

                            // Refresh Added Exercises List
                            // The parent list is rebuilt from the database so it shows the rounds
                            // just saved.
                            var addedExercises = DataBase(activity).allAddedExercisesForRoutine(helperPage.routineDayCreateDayName) as ArrayList<RoutineDayCreateDayExerciseNamesModel>
                            // A new adapter over the fresh query replaces whatever adapter the
                            // activity's list held, so the list shows exactly what the database
                            // now returns.
                            var adapter = RoutineDayCreateDayAddeddExercisesAdapter(activity, addedExercises)
                            activity.findViewById<RecyclerView>(R.id.routine_day_create_rv_added_exercises).run {
                                layoutManager = LinearLayoutManager(activity)
                                setAdapter(adapter)
                            }
                            adapter.notifyDataSetChanged()

                            // Hide Key BoardS
                            var imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            // When nothing in the activity has focus, the token is null and no
                            // window is named to the input method.
                            imm.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
                            // The count is reset so that the next rounds dialog starts with a
                            // single round.
                            helperPage.routineDayCreateDayNumberOfRounds = 1

                            dialog.dismiss()
                            // The edit flag is cleared only after a successful save; if validation
                            // fails, the dialog stays open and the flag keeps its value.
                            helperPage.routineEditRepOrDuration = false
                        }
                    } else {
                        // Duration rounds are saved only when every row has both a minutes entry
                        // and a seconds entry.
                        if(validateEntryDuration()){

                            var timeNow = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                            DataBase(activity).deleteRoundForUpdate(helperPage.routineDayCreateDayName, exerciseID, trainingOrder)

                            for(arraysIndex in 0..helperPage.routineDayCreateDayNumberOfRounds - 1) {

                                var minEditText = getView().findViewById<RecyclerView>(R.id.routine_day_rv_add_rounds_update).getChildAt(arraysIndex)
                                    .findViewById<EditText>(R.id.routine_day_create_day_add_duration_row_et_min)
                                var secEditText = getView().findViewById<RecyclerView>(R.id.routine_day_rv_add_rounds_update).getChildAt(arraysIndex)
                                    .findViewById<EditText>(R.id.routine_day_create_day_add_duration_row_et_sec)


                                // The two fields are joined as typed, with no padding, so minutes
                                // "1" and seconds "5" give "1:5".
                                var duration = minEditText.text.toString() + ":" + secEditText.text.toString()

                                try {
                                    // For durations, the call passes an empty repetition, the
                                    // "m:s" duration and "0" as the flag.
                                    database.repetitionUpdate(helperPage.routineDayCreateDayName, userInfromation.userID, exerciseID, exerciseName, "", duration, "0", (arraysIndex + 1).toString(), trainingOrder, groupNumber, exerciseImage, timeNow)
                                } catch (e: SQLException) {
                                    database.createRoutineTable()
                                    database.repetitionUpdate(helperPage.routineDayCreateDayName, userInfromation.userID, exerciseID, exerciseName, "", duration, "0", (arraysIndex + 1).toString(), trainingOrder, groupNumber, exerciseImage, timeNow)
                                }
                            }


                            // Refresh Added Exercises List
                            var addedExercises = DataBase(activity).allAddedExercisesForRoutine(helperPage.routineDayCreateDayName) as ArrayList<RoutineDayCreateDayExerciseNamesModel>
                            var adapter = RoutineDayCreateDayAddeddExercisesAdapter(activity, addedExercises)
                            activity.findViewById<RecyclerView>(R.id.routine_day_create_rv_added_exercises).run {
                                layoutManager = LinearLayoutManager(activity)
                                setAdapter(adapter)
                            }
                            adapter.notifyDataSetChanged()

                            // Hide Key BoardS
                            var imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
                            helperPage.routineDayCreateTrainingOrder = helperPage.routineDayCreateTrainingOrder + 1
                            helperPage.routineDayCreateDayNumberOfRounds = 1

                            dialog.dismiss()
                            helperPage.routineEditRepOrDuration = false
                        }
                    }

                }
            })
        }

    }

    /**
     * Checks the repetition field of each of the first N rows, where N is the shared round count.
     * It stops at the first empty field with a single toast: with 3 rounds and row 2 empty, the
     * method returns false without looking at row 3.
     */
    private fun validateEntryRep() : Boolean {
        for(arraysIndex in 0..helperPage.routineDayCreateDayNumberOfRounds - 1) {

            var exerciseRepetitionRow = getView().findViewById<RecyclerView>(R.id.routine_day_rv_add_rounds_update).getChildAt(arraysIndex)
                .findViewById<EditText>(R.id.routine_day_create_day_add_rep_row_et_repetition)

            if(exerciseRepetitionRow.text.toString().length <= 0){
                Toast.makeText(activity,"Please fill all required data", Toast.LENGTH_LONG).show()
                return false
            }
        }
        return true
    }

    /**
     * Same scan as validateEntryRep, but a row fails if either its minutes field or its seconds
     * field is empty; the minutes field is tested first, and only one toast is shown per call.
     */
    private fun validateEntryDuration() : Boolean {
        for(arraysIndex in 0..helperPage.routineDayCreateDayNumberOfRounds - 1) {

            var minEditText = getView().findViewById<RecyclerView>(R.id.routine_day_rv_add_rounds_update).getChildAt(arraysIndex)
                .findViewById<EditText>(R.id.routine_day_create_day_add_duration_row_et_min)
            var secEditText = getView().findViewById<RecyclerView>(R.id.routine_day_rv_add_rounds_update).getChildAt(arraysIndex)
                .findViewById<EditText>(R.id.routine_day_create_day_add_duration_row_et_sec)

            if(minEditText.text.toString().length <= 0){
                Toast.makeText(activity,"Please fill all required data", Toast.LENGTH_LONG).show()
                return false
            } else if (secEditText.text.toString().length <= 0) {
                Toast.makeText(activity,"Please fill all required data", Toast.LENGTH_LONG).show()
                return false
            }
        }
        return true
    }

    /**
     * Runs each time the dialog becomes visible: touches outside no longer dismiss it, and its
     * window is sized to the full screen width and to the height of its content.
     */
    override fun onStart() {
        super.onStart()
        dialog.setCanceledOnTouchOutside(false)
        if (dialog != null) {
            val display = activity.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val height = size.y

            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

}
