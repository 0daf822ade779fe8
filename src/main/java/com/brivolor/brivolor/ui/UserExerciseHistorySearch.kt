/*
 * A dialog lets the user filter their exercise history by muscle group and a start and end date,
 * loads the matching rows from DataBase, and shows them in the host activity's expandable list.
 * Four radio groups act as one choice: each button's click clears the other three groups and
 * records its muscle label in muscleName. Both date fields share one DatePickerDialog listener,
 * which reads dateName to decide which field to fill. A search groups the rows by date into
 * dateList and copies each row into exercisesDetailsList. It then hands both lists to the list
 * adapter, stores the rows in helperPage.exercisesHistory and dismisses the dialog.
 */
package com.brivolor.brivolor.ui

import android.app.DatePickerDialog
import android.app.DialogFragment
import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.UserExerciseHistoryExpandableListAdapter
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.UserExerciseHistoryDateModel
import com.brivolor.brivolor.models.UserExerciseHistoryDateNameModel
import com.brivolor.brivolor.models.UserExerciseHistoryExercisesDetailsModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class UserExerciseHistorySearch : DialogFragment() {

    /**
     * Holds the most recently picked date. The date listener replaces it, it seeds the initial
     * date of the next picker, and updateLabel formats it.
     */
    var myCalendar = Calendar.getInstance()
    private lateinit var linerlayoutRadio: LinearLayout
    private lateinit var rg1: RadioGroup
    private lateinit var rg2: RadioGroup
    private lateinit var rg3: RadioGroup
    private lateinit var rg4: RadioGroup
    /**
     * Passed to the search as muscleBodyPart. It starts as "All" to match the all button before
     * any click.
     */
    var muscleName = "All"
    /**
     * Has two roles. While picking, it is "startDate" or "endDate" so the shared listener knows
     * which field to fill. During a search, it holds the last date seen while grouping rows.
     */
    var dateName = ""
    /**
     * One entry per date: the date name, a count of distinct exercises and that date's distinct
     * muscles. These are the adapter's groups.
     */
    var dateList = ArrayList<UserExerciseHistoryDateModel>()
    /**
     * A copy of every returned row, used by the adapter as child data.
     */
    var exercisesDetailsList = ArrayList<UserExerciseHistoryExercisesDetailsModel>()
    var dateListName = ArrayList<UserExerciseHistoryDateNameModel>()
    var trainingOrder = ""
    var data = DataBase(activity)
    var exercisesHistory = ArrayList<UserExerciseHistoryExercisesDetailsModel>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // A window feature must be requested before content is added, so this runs before the
        // layout is inflated.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity!!)
        mFirebaseAnalytics.setCurrentScreen(activity!!, "User Exercise History Search", null/* class override */)
        Fabric.with(activity!!, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        // Sets English as the process default locale and applies it to the activity's resources
        // before the layout is inflated.
        val locale = Locale("en")
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        activity.resources.updateConfiguration(config, activity.resources.displayMetrics)

        return inflater.inflate(R.layout.user_exercise_history_search_frag, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Caches the four groups so the click listeners below can clear the groups they do not
        // belong to.
        rg1 = view!!.findViewById(R.id.execie_page_rg_1)
        rg2 = view.findViewById(R.id.execie_page_rg_2)
        rg3 = view.findViewById(R.id.execie_page_rg_3)
        rg4 = view.findViewById(R.id.execie_page_rg_4)
        linerlayoutRadio = view.findViewById(R.id.linearLayout_radioGroups)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Drops the shared results of any earlier search before a new one can run.
        helperPage.exercisesHistory.clear()
        // Buttons in the first group clear groups 2 to 4, so only one button across all four
        // groups stays checked.
        view.findViewById<RadioButton>(R.id.execie_page_rb_upper_biceps).setOnClickListener {
            rg2.clearCheck()
            rg3.clearCheck()
            rg4.clearCheck()
            muscleName = "Biceps"
        }
        view.findViewById<RadioButton>(R.id.execie_page_rb_all).setOnClickListener {
            rg2.clearCheck()
            rg3.clearCheck()
            rg4.clearCheck()
            muscleName = "All"
        }
        view.findViewById<RadioButton>(R.id.execie_page_rb_forearms).setOnClickListener {
            rg2.clearCheck()
            rg3.clearCheck()
            rg4.clearCheck()
            muscleName = "Forearm"
        }

        // Buttons in the second group clear groups 1, 3 and 4.
        view.findViewById<RadioButton>(R.id.execie_page_rb_hips).setOnClickListener {
            rg1.clearCheck()
            rg3.clearCheck()
            rg4.clearCheck()
            muscleName = "Hips"
        }
        view.findViewById<RadioButton>(R.id.execie_page_rb_calves).setOnClickListener {
            rg1.clearCheck()
            rg3.clearCheck()
            rg4.clearCheck()
            muscleName = "Calves"
        }
        view.findViewById<RadioButton>(R.id.execie_page_rb_neck).setOnClickListener {
            rg1.clearCheck()
            rg3.clearCheck()
            rg4.clearCheck()
            muscleName = "Neck"
        }
        // Buttons in the third group clear groups 1, 2 and 4.
        view.findViewById<RadioButton>(R.id.execie_page_rb_shoulder).setOnClickListener {
            rg1.clearCheck()
            rg2.clearCheck()
            rg4.clearCheck()
            muscleName = "Shoulders"
        }
        view.findViewById<RadioButton>(R.id.execie_page_rb_thighs).setOnClickListener {
            rg1.clearCheck()
            rg2.clearCheck()
            rg4.clearCheck()
            muscleName = "Thighs"
        }
        view.findViewById<RadioButton>(R.id.execie_page_rb_back).setOnClickListener {
            rg1.clearCheck()
            rg2.clearCheck()
            rg4.clearCheck()
            muscleName = "Back"
        }
        // Buttons in the fourth group clear groups 1 to 3.
        view.findViewById<RadioButton>(R.id.execie_page_rb_triceps).setOnClickListener {
            rg1.clearCheck()
            rg2.clearCheck()
            rg3.clearCheck()
            muscleName = "Triceps"
        }
        view.findViewById<RadioButton>(R.id.execie_page_rb_chest).setOnClickListener {
            rg1.clearCheck()
            rg2.clearCheck()
            rg3.clearCheck()
            muscleName = "Chest"
        }
        view.findViewById<RadioButton>(R.id.execie_page_rb_core).setOnClickListener {
            rg1.clearCheck()
            rg2.clearCheck()
            rg3.clearCheck()
            muscleName = "Core"
        }

        val datePickerStart = view.findViewById<EditText>(R.id.user_history_et_start_date)
        datePickerStart.setOnClickListener {
            dateName = "startDate"

            // The picker opens on myCalendar, so the end-date picker opens on whatever date was
            // picked last.
            DatePickerDialog(activity, this.date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        val datePickerEnd = view.findViewById<EditText>(R.id.user_history_et_end_date)
        datePickerEnd.setOnClickListener {
            dateName = "endDate"

            DatePickerDialog(activity, this.date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show()

        }

        val searchFilterBtn = view.findViewById<TextView>(R.id.user_history_btn_search_filter)
        searchFilterBtn.setOnClickListener {
            //both dates are required before searching
            val startDateOrginal = view.findViewById<EditText>(R.id.user_history_et_start_date).text
            val endDateOrginal = view.findViewById<EditText>(R.id.user_history_et_end_date).text
            // The fields hold text only when the date listener has filled them, so an empty field
            // means no date was picked.
            if (startDateOrginal.isEmpty() || endDateOrginal.isEmpty()) {
                Toast.makeText(activity, "Please pick dates", Toast.LENGTH_LONG).show()
            } else {
                // Both dates reach the database as yyyy-MM-dd strings written by updateLabel.
                this.searchExercisesHistory(userInfromation.userID, muscleName, view.findViewById<EditText>(R.id.user_history_et_start_date).text.toString(), view.findViewById<EditText>(R.id.user_history_et_end_date).text.toString())
            }

        }
    }

    /**
     * Builds a fresh calendar from the picked values and makes it the current myCalendar. It
     * writes the result only to the field named by dateName; any other value updates no field.
     */
    var date: DatePickerDialog.OnDateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, monthOfYear)
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        this.myCalendar = cal
        if (dateName == "startDate") {
            updateLabel(view.findViewById<EditText>(R.id.user_history_et_start_date))
        }
        if (dateName == "endDate") {
            updateLabel(view.findViewById<EditText>(R.id.user_history_et_end_date))
        }
    }

    private fun searchExercisesHistory(userId: String, muscleBodyPart: String, startDate: String, endDate: String) {

        //reset previous results
        dateList.clear()
        exercisesDetailsList.clear()
        dateListName.clear()
        // Clearing dateName guarantees that the first row always starts a new date group.
        dateName = ""
        trainingOrder = ""
        // Builds a new DataBase on the current activity for this search.
        data = DataBase(activity)
        var exercisesHistory = data.SearchExerciseHistory(startDate, endDate, muscleBodyPart) as ArrayList<UserExerciseHistoryExercisesDetailsModel>
        if (exercisesHistory.size != 0 && exercisesHistory.isNotEmpty()) {

            // A date name is added whenever a row's date differs from the previous row's date, so
            // rows for one date must arrive next to each other. For example, dates A, A, B yield
            // the names A, B.
            for (i in 0..exercisesHistory.size - 1) {
                if (exercisesHistory[i].dateName != dateName) {
                    dateListName.add(UserExerciseHistoryDateNameModel(exercisesHistory[i].dateName))
                    dateName = exercisesHistory[i].dateName
                }
            }
            // For each date, only rows with round "1" are counted, so each exercise counts once
            // however many rounds it had. Muscles are kept without repeats. For example, Squat
            // round 1, Squat round 2 and Curl round 1 on Thighs, Thighs and Biceps give the count
            // "2" and the muscles [Thighs, Biceps].
            for (i in 0..dateListName.size - 1) {
                val exerciseNameList = ArrayList<String>()
                val trainingBodyPartList = ArrayList<String>()
                for (a in 0..exercisesHistory.size - 1) {
                    if (dateListName[i].dateName == exercisesHistory[a].dateName) {
                        if (exercisesHistory[a].exerciseRound == "1") {
                            exerciseNameList.add(exercisesHistory[a].exerciseName)
                        }
                        if (!trainingBodyPartList.contains(exercisesHistory[a].muscleName)) {
                            trainingBodyPartList.add(exercisesHistory[a].muscleName)
                        }
                    }
                }
                // The exercise count is stored as a string.
                dateList.add(UserExerciseHistoryDateModel(dateListName[i].dateName, exerciseNameList.size.toString(), trainingBodyPartList))

            }
            // Copies each row field by field into exercisesDetailsList, keeping the query's row
            // order.
            for (i in 0..exercisesHistory.size - 1) {
                exercisesDetailsList.add(UserExerciseHistoryExercisesDetailsModel(exercisesHistory[i].exerciseID, exercisesHistory[i].exerciseName, exercisesHistory[i].exerciseWeight, exercisesHistory[i].exerciseRepetition, exercisesHistory[i].exerciseDuration, exercisesHistory[i].exerciseTime, exercisesHistory[i].exerciseFeedback, exercisesHistory[i].exerciseRound, exercisesHistory[i].trainingOrder, exercisesHistory[i].dateName, exercisesHistory[i].exerciseImage, exercisesHistory[i].exerciseType, exercisesHistory[i].muscleName, exercisesHistory[i].groupNumber, exercisesHistory[i].trainingTime))
            }
        } else {
            // With no rows, a message appears in the host activity's no-result view. An
            // IllegalStateException thrown here is ignored so the list update below still runs.
            try {
                activity.findViewById<TextView>(R.id.history_tv_no_result).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.history_tv_no_result).text = "No history,You have to play to have history.."
            } catch (ignored: IllegalStateException) {
            }

        }

        // The adapter is set even after an empty search, so the cleared lists replace any earlier
        // results on screen.
        try {
            val parentList = activity.findViewById<View>(R.id.user_exercises_history_el) as ExpandableListView
            parentList.setAdapter(UserExerciseHistoryExpandableListAdapter(activity, dateList, this.exercisesDetailsList))

            // Publishes the rows through helperPage for use outside this dialog.
            helperPage.exercisesHistory = exercisesHistory
            parentList.setOnGroupExpandListener(object : ExpandableListView.OnGroupExpandListener {
                // Remembers the last expanded group so that expanding another group collapses it,
                // keeping one group open at a time.
                internal var previousGroup = -1

                override fun onGroupExpand(groupPosition: Int) {
                    if (groupPosition != previousGroup)
                        parentList.collapseGroup(previousGroup)
                    previousGroup = groupPosition
                }
            })
            // Dismissal happens only after the list is wired up. A NullPointerException skips it
            // and leaves the dialog open.
            this.dismiss()
        } catch (nullResult: NullPointerException) {
            // Records the NullPointerException through catchException, tagged with this class and
            // the user ID.
            catchException.saveException(activity!!, nullResult.toString(), "UserExerciseHistorySearch", userInfromation.userID, "UserExercisesHistorySearchNullPointerException")

        }

    }

    /**
     * Sizes the dialog to full width and 96% of the display height. For example, a 2000 px tall
     * display gives 1920 px.
     */
    override fun onStart() {

        super.onStart()

        val dialog = dialog

        if (dialog != null) {
            val display = activity.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            val height = size.y * 0.96

            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height.toInt())

        }
    }

    /**
     * Writes myCalendar into the given field as yyyy-MM-dd. Locale.US keeps the digits ASCII, and
     * the picker's zero-based month 2 is written as 03.
     */
    private fun updateLabel(datePicker: EditText) {

        val myFormat = "yyyy-MM-dd"

        val sdf = SimpleDateFormat(myFormat, Locale.US)
        datePicker.setText(sdf.format(myCalendar.time))

    }

}
