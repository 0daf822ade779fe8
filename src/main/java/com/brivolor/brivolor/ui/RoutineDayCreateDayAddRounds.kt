/*
 * A dialog that collects a value for each round of one exercise and saves the rounds into the
 * routine day currently being built. The exercise id, name and image come from the fragment
 * arguments. The routine day name, the exercise type (1 for repetitions, 0 for duration) and the
 * round count come from shared fields on helperPage. The add and delete icons change that count
 * and refresh the round list. Done validates every round row, writes the rounds under one training
 * order, group id and timestamp, rebuilds the host activity's added-exercises list, resets the
 * count to 1 and dismisses the dialog.
 */
package com.brivolor.brivolor.ui

import android.app.DialogFragment
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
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
import java.util.Random

class RoutineDayCreateDayAddRounds : DialogFragment() {

    /**
     * Filled from the fragment arguments in onViewCreated and empty until then; the Done handler
     * passes these three values into every round it saves.
     */
    var exerciseID = ""
    var exerciseName = ""
    var exerciseType = ""
    var exerciseImage = ""
    var repetitionOrDurationList = ArrayList<String>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The no-title feature is requested before the layout is inflated and returned, because
        // window features must be set before the dialog gets its content.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.routine_day_create_day_add_rounds_frg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One helper instance is created per view creation and shared by the Done handler for
        // reading the max order and for writing the rounds.
        val manageTable = DataBase(activity)
        manageTable.writableDatabase


        val args = arguments
        // The argument keys are case-sensitive, and the image key starts with a capital E, so
        // callers must use exactly these spellings; args!! throws if the fragment was shown
        // without arguments.
        exerciseID = args!!.getString("exerciseID")
        exerciseName = args.getString("exerciseName")
        exerciseImage = args.getString("ExerciseImage")
        // A string copy of the shared type; the Done handler reads
        // helperPage.routineDayCreateDayExerciseType directly rather than this field.
        exerciseType = helperPage.routineDayCreateDayExerciseType.toString()


        // The adapter gets no list here; the add and delete handlers only change
        // helperPage.routineDayCreateDayNumberOfRounds and then notify this adapter.
        val rvAddRoundsAdapter = RoutineDayCreateDayAddRoundsAdapter(activity!!)
        this.view.findViewById<RecyclerView>(R.id.routine_day_rv_add_rounds).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        this.view.findViewById<RecyclerView>(R.id.routine_day_rv_add_rounds).adapter = rvAddRoundsAdapter


        this.view.findViewById<ImageView>(R.id.routine_day_create_day_rounds_iv_add_round).setOnClickListener {

            // Notified before the count is incremented: with 2 rounds the call starts at position
            // 2 with an item count of 3, and the count then becomes 3.
            rvAddRoundsAdapter.notifyItemRangeChanged(
                helperPage.routineDayCreateDayNumberOfRounds,
                helperPage.routineDayCreateDayNumberOfRounds + 1
            )

            helperPage.routineDayCreateDayNumberOfRounds += 1
            this.view.findViewById<TextView>(R.id.routine_day_create_day_rounds_tv_number_of_rounds).text =
                helperPage.routineDayCreateDayNumberOfRounds.toString()
        }

        this.view.findViewById<ImageView>(R.id.routine_day_create_day_rounds_iv_delete_round).setOnClickListener {

            // The count never drops below 1, so a saved exercise always has at least one round.
            if (helperPage.routineDayCreateDayNumberOfRounds > 1) {

                helperPage.routineDayCreateDayNumberOfRounds -= 1
                this.view.findViewById<TextView>(R.id.routine_day_create_day_rounds_tv_number_of_rounds).text =
                    helperPage.routineDayCreateDayNumberOfRounds.toString()
                rvAddRoundsAdapter.notifyDataSetChanged()
            }
        }

        this.view.findViewById<LinearLayout>(R.id.routine_day_create_day_rounds_btn_done).setOnClickListener {
            val inputManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Hides the keyboard of whichever view in the activity has focus; with no focused view
            // the token passed is null.
            inputManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)

            // The two type checks are separate ifs, not else-if; any type other than 0 or 1 saves
            // nothing.
            if (helperPage.routineDayCreateDayExerciseType == 1) {

                // Validation covers all rounds before any database call, so one empty field aborts
                // the save with nothing written.
                if (!validateEntryRep()) {
                    return@setOnClickListener
                }

                var maxNumberTrainingOrderDb =
                    manageTable.returnMaxTrainingOrder(helperPage.routineDayCreateDayName)
                // No earlier rows gives a null or empty result, which becomes "0" so the new order
                // is 1; a max of "4" gives "5". A non-numeric value makes parseInt throw.
                if (maxNumberTrainingOrderDb.isNullOrEmpty()) {
                    maxNumberTrainingOrderDb = "0"
                }

                val maxNumberTrainingOrder = (Integer.parseInt(maxNumberTrainingOrderDb) + 1).toString()
                val random = Random()
                // One id from 0 to 999999 and one timestamp are shared by every round written in
                // this save.
                val groupID = random.nextInt(1000000)
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val currentDate = dateFormat.format(Date())

                val deleteTable = DataBase(activity)
                // Runs before the round writes, with the newly computed order rather than the
                // stored maximum.
                deleteTable.deleteRoundForUpdate(
                    helperPage.routineDayCreateDayName,
                    exerciseID,
                    maxNumberTrainingOrder
                )

                // Assumes each round's row is currently attached as a RecyclerView child;
                // getChildAt indexes attached views, returns null for a row that isn't attached,
                // and the chained findViewById would then throw.
                for (numofExer in 0..helperPage.routineDayCreateDayNumberOfRounds-1) {
                    val repETValue =
                        this.view.findViewById<RecyclerView>(R.id.routine_day_rv_add_rounds).getChildAt(numofExer)
                            .findViewById<EditText>(R.id.routine_day_create_day_add_rep_row_et_repetition)


                    val value = "0"

                    try {
                        // Rounds are stored 1-based: with 3 rounds the round numbers are "1", "2"
                        // and "3", all with the same order, group id and date.
                        manageTable.repetitionUpdate(
                            helperPage.routineDayCreateDayName,
                            userInfromation.userID,
                            exerciseID,
                            exerciseName,
                            repETValue.text.toString(),
                            value,
                            "1",
                            (numofExer + 1).toString(),
                            maxNumberTrainingOrder,
                            groupID.toString(),
                            exerciseImage,
                            currentDate.toString()
                        )
                    } catch (e: SQLException) {
                        // On SQLException the routine table is created and the same call is
                        // retried once; a second failure is not caught.
                        manageTable.createRoutineTable()
                        manageTable.repetitionUpdate(
                            helperPage.routineDayCreateDayName,
                            userInfromation.userID,
                            exerciseID,
                            exerciseName,
                            repETValue.text.toString(),
                            value,
                            "1",
                            (numofExer + 1).toString(),
                            maxNumberTrainingOrder,
                            groupID.toString(),
                            exerciseImage,
                            currentDate.toString()
                        )
                    }
                }
                // Re-queries the routine day's exercises and installs a fresh adapter on the host
                // activity's list; the cast requires the returned list to be an ArrayList, and the
                // host layout must contain that RecyclerView.
                val rvData = DataBase(activity)
                val data = rvData.allAddedExercisesForRoutine(helperPage.routineDayCreateDayName)
                    as ArrayList<RoutineDayCreateDayExerciseNamesModel>
                val rvAddedExercisesAdapter = RoutineDayCreateDayAddeddExercisesAdapter(activity, data)
                val rv = activity.findViewById<RecyclerView>(R.id.routine_day_create_rv_added_exercises)
                rv.layoutManager = LinearLayoutManager(activity)
                rv.adapter = rvAddedExercisesAdapter
                rvAddedExercisesAdapter.notifyDataSetChanged()


                val inputManager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)

                // The count lives on helperPage and outlives this dialog, so it is reset so that
                // the next dialog starts with one round.
                helperPage.routineDayCreateDayNumberOfRounds = 1

                dialog!!.dismiss()

                // Only the repetition branch clears this flag.
                helperPage.routineEditRepOrDuration = false
            }

            // Unlike the repetition branch, this one calls addExercisesToRoutine, makes no
            // deleteRoundForUpdate call and advances the shared training order.
            if (helperPage.routineDayCreateDayExerciseType == 0) {

                if (!validateEntryDuration()) {
                    return@setOnClickListener
                }

                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val currentDate = dateFormat.format(Date())

                val random = Random()
                val groupID = random.nextInt(1000000)


               var  maxNumberTrainingOrderDb =
                    manageTable.returnMaxTrainingOrder(helperPage.routineDayCreateDayName)
                if (maxNumberTrainingOrderDb.isNullOrEmpty()) {
                    maxNumberTrainingOrderDb = "0"
                }

                val maxNumberTrainingOrder = (Integer.parseInt(maxNumberTrainingOrderDb) + 1).toString()

                for (numofExer in 0..helperPage.routineDayCreateDayNumberOfRounds-1) {
                    val durMinETValue =
                        this.view.findViewById<RecyclerView>(R.id.routine_day_rv_add_rounds).getChildAt(numofExer)
                            .findViewById<EditText>(R.id.routine_day_create_day_add_duration_row_et_min)
                    val durSecETValue =
                        this.view.findViewById<RecyclerView>(R.id.routine_day_rv_add_rounds).getChildAt(numofExer)
                            .findViewById<EditText>(R.id.routine_day_create_day_add_duration_row_et_sec)

                    // The duration is stored as text joined by a colon: minutes "1" and seconds
                    // "30" give "1:30". No padding or range check is applied; validation only
                    // requires both fields to be non-empty.
                    val repETValue = durMinETValue.text.toString() + ":" + durSecETValue.text.toString()
                    val value = "0"


                    try {
                        // An empty string is passed ahead of the min:sec text, and the same
                        // 1-based round number, order, group id and date rules apply as in the
                        // repetition branch.
                        manageTable.addExercisesToRoutine(
                            helperPage.routineDayCreateDayName,
                            userInfromation.userID,
                            exerciseID,
                            exerciseName,
                            "",
                            repETValue,
                            value,
                            (numofExer + 1).toString(),
                            maxNumberTrainingOrder,
                            groupID.toString(),
                            exerciseImage,
                            currentDate.toString()
                        )
                    } catch (e: SQLException) {
                        manageTable.createRoutineTable()
                        manageTable.addExercisesToRoutine(
                            helperPage.routineDayCreateDayName,
                            userInfromation.userID,
                            exerciseID,
                            exerciseName,
                            "",
                            repETValue,
                            value,
                            (numofExer + 1).toString(),
                            maxNumberTrainingOrder,
                            groupID.toString(),
                            exerciseImage,
                            currentDate.toString()
                        )
                    }
                }
                val rvData = DataBase(activity)
                val data = rvData.allAddedExercisesForRoutine(helperPage.routineDayCreateDayName)
                    as ArrayList<RoutineDayCreateDayExerciseNamesModel>
                val rvAddedExercisesAdapter = RoutineDayCreateDayAddeddExercisesAdapter(activity, data)
                val rv = activity.findViewById<RecyclerView>(R.id.routine_day_create_rv_added_exercises)
                rv.layoutManager = LinearLayoutManager(activity)
                rv.adapter = rvAddedExercisesAdapter
                rvAddedExercisesAdapter.notifyDataSetChanged()

                val inputManager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)


                // Only this branch increments routineDayCreateTrainingOrder.
                helperPage.routineDayCreateTrainingOrder++
                helperPage.routineDayCreateDayNumberOfRounds = 1

                dialog!!.dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Taps outside the dialog do not close it.
        dialog!!.setCanceledOnTouchOutside(false)
        if (dialog != null) {
            val display: Display =
                activity.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val screenHeight: Int = size.y
            // The dialog window is set to full width, with its height following its content.
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Returns false at the first round whose repetition field is empty and shows a toast; text
     * made only of spaces counts as filled. Returns true when every row from 0 to count-1 has
     * text.
     */
    private fun validateEntryRep(): Boolean {
        for (numofExer in 0..helperPage.routineDayCreateDayNumberOfRounds-1) {
            val repETValue =
                this.view.findViewById<RecyclerView>(R.id.routine_day_rv_add_rounds).getChildAt(numofExer)
                    .findViewById<EditText>(R.id.routine_day_create_day_add_rep_row_et_repetition)
            if (repETValue.text.toString().length <= 0) {
                Toast.makeText(activity, "Please fill all required data", Toast.LENGTH_LONG).show()
                return false
            }

        }
        return true
    }

    /**
     * Each round needs both minutes and seconds non-empty; the first empty field, minutes checked
     * before seconds, shows the same toast and returns false.
     */
    private fun validateEntryDuration(): Boolean {
        for (numofExer in 0..helperPage.routineDayCreateDayNumberOfRounds-1) {
            val durMinETValue =
                this.view.findViewById<RecyclerView>(R.id.routine_day_rv_add_rounds).getChildAt(numofExer)
                    .findViewById<EditText>(R.id.routine_day_create_day_add_duration_row_et_min)
            val durSecETValue =
                this.view.findViewById<RecyclerView>(R.id.routine_day_rv_add_rounds).getChildAt(numofExer)
                    .findViewById<EditText>(R.id.routine_day_create_day_add_duration_row_et_sec)
            if (durMinETValue.text.toString().length <= 0) {
                Toast.makeText(activity, "Please fill all required data", Toast.LENGTH_LONG).show()
                return false
            } else if (durSecETValue.text.toString().length <= 0) {
                Toast.makeText(activity, "Please fill all required data", Toast.LENGTH_LONG).show()
                return false
            }
        }
        return true
    }
}
