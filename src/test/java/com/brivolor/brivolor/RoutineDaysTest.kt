/*
 * Robolectric tests for the routine-day screens: the hub that lists routines, the screen that
 * manages own days, the screen that creates or edits a day, and the screens that play a day set by
 * set or in auto-play. Every test starts from the state setUp resets, seeds the database through
 * `db`, drives real activities and dialogs, and then checks visible text or the rows written back
 * through the same database. The screens read and write the shared `helperPage` fields, so tests
 * set those fields before opening a screen and reset any they change. The private helpers build
 * the inputs, and `texts` and `ownRows` turn the results into plain strings.
 */
package com.brivolor.brivolor

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Button
import android.widget.Chronometer
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import com.brivolor.brivolor.adapters.PrefManager
import com.brivolor.brivolor.models.RoutineDayToPlayUserRoutineModel
import com.brivolor.brivolor.models.StartedExerciseNamesAndImageModel
import com.brivolor.brivolor.models.StartedExerciseInsertWeightRepModel
import com.brivolor.brivolor.ui.FreeStyle
import com.brivolor.brivolor.ui.HomePage
import com.brivolor.brivolor.ui.RoutineDayCreateDay
import com.brivolor.brivolor.ui.RoutineDayCreation
import com.brivolor.brivolor.ui.RoutineDays
import com.brivolor.brivolor.ui.RoutineDaysToPlay
import com.brivolor.brivolor.ui.StartedExercise
import com.brivolor.brivolor.ui.StartedExerciseDuration
import com.brivolor.brivolor.ui.StartedExerciseFeedback
import com.brivolor.brivolor.ui.StartedExerciseRepetition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class RoutineDaysTest {
    /**
     * Each access builds a new DataBase on the current test application, so rows written by a
     * screen can be read back without holding an instance across tests.
     */
    private val db get() = DataBase(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        // The screens read the `helperPage` fields below, and tests change them. Resetting them
        // here means no test sees what an earlier test left behind.
        signInWithCatalog()
        helperPage.routineDayEditDay = false
        helperPage.routineDayCreateDayName = ""
        helperPage.routineDayCreateDayNumberOfRounds = 1
        helperPage.routineEditRepOrDuration = false
        helperPage.routineDayCreateDayExerciseListData = ArrayList()
        helperPage.isAutoPlay = false
        helperPage.exerciseList = -1
        helperPage.containerPostion = 0
        helperPage.startedExerciseAutoPlayExercisePosition = 0
    }

    /** An own routine day as the app keeps it (the rows PreparingData stores from the server). */
    private fun ownDay(name: String = "Leg Day") {
        // Two Squat rows and one Plank row. `hub` and `RoutineDays` show this as "Leg Day 2", and
        // the edit screen shows "Squat 12 X 10" and "Plank 1:05".
        db.addUserOldRoutine(name, "1", "1", "4", "Squat", "12", "0", "1", "1", "11", "squat.png", "2026-12-01 10:00:00")
        db.addUserOldRoutine(name, "1", "1", "4", "Squat", "10", "0", "1", "2", "11", "squat.png", "2026-12-01 10:00:00")
        db.addUserOldRoutine(name, "1", "2", "3", "Plank", "", "1:05", "0", "1", "12", "plank.png", "2026-12-01 10:00:00")
    }

    /**
     * Formats each row of the named day as name/amount/trainingOrder/groupNumber. The amount is
     * the repetition count when exerciseType is "1" and the duration otherwise. For example, the
     * edited Plank row reads "Plank/1:00/2/12".
     */
    private fun ownRows(name: String = "Leg Day") = (db.userRoutine() as ArrayList<RoutineDayToPlayUserRoutineModel>)
        .filter { it.RoutineName == name }.map { "${it.exerciseName}/${if (it.exerciseType == "1") it.exerciseRepetition else it.exerciseDuration}/${it.trainingOrder}/${it.groupNumber}" }

    private fun texts(rv: RecyclerView, vararg ids: Int): List<String> {
        // Lets pending adapter work run first, so the rows read below match the current data.
        idle()
        // Makes one string per adapter position by joining the texts of the given views with
        // single spaces. A title "Push Up" with rounds "12 X 10" gives "Push Up 12 X 10".
        return (0 until rv.adapter!!.itemCount).map { p -> ids.joinToString(" ") { row(rv, p).findViewById<TextView>(it).text.toString() } }
    }

    private fun hub(): Pair<HomePage, Fragment> {
        // Set before `home()` so that HomePage shows the routine hub. `first` throws if no
        // RoutineDaysToPlay fragment is attached.
        helperPage.containerPostion = 1
        val home = home()
        return home to home.supportFragmentManager.fragments.first { it is RoutineDaysToPlay }
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        // Checks that the intent targets the expected screen before that screen is started with
        // the intent.
        assertEquals(type.name, intent.component!!.className)
        return shown(type, intent).get()
    }

    private fun newDay(name: String): RoutineDayCreateDay {
        val create = shown(RoutineDayCreateDay::class.java).get()
        // The create screen asks for the day's name in an alert dialog as soon as it opens.
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        ask.findViewById<EditText>(R.id.routine_day_et_name).setText(name)
        ask.findViewById<View>(R.id.routine_day_btn_finish).performClick()
        return create
    }

    /** Adds [exercise] with one round per entry: reps, or "m:s" when [timed]. */
    private fun addExercise(create: RoutineDayCreateDay, exercise: String, timed: Boolean, vararg rounds: String) {
        val all = create.findViewById<RecyclerView>(R.id.routine_day_create_rv_all_exercises)
        // Finds the catalogue row by its title. The position is the index in the list as it is
        // currently filtered by the group spinner.
        val position = texts(all, R.id.routine_day_create_add_exercise_tv_title).indexOf(exercise)
        row(all, position).findViewById<View>(R.id.routine_day_create_add_exercise_fb_add_rounds).performClick()
        // The first dialog chooses between repetition rounds and duration rounds.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<Button>(if (timed) R.id.add_duration_rounds else R.id.add_repetition_rounds).performClick()
        val dialog = dialog(create, "dd").view
        // The rounds dialog starts with one row, so it needs one extra click for each further
        // round. Two rounds such as "12", "10" take one click.
        repeat(rounds.size - 1) { dialog.findViewById<View>(R.id.routine_day_create_day_rounds_iv_add_round).performClick() }
        fillRounds(dialog.findViewById(R.id.routine_day_rv_add_rounds), rounds)
        dialog.findViewById<View>(R.id.routine_day_create_day_rounds_btn_done).performClick()
        idle()
    }

    private fun fillRounds(rv: RecyclerView, rounds: Array<out String>) {
        for ((i, round) in rounds.withIndex()) {
            val r = row(rv, i)
            // A ":" marks a timed round. "0:45" is split into minutes "0" and seconds "45". Any
            // other entry goes into the repetition field.
            if (":" in round) {
                r.findViewById<EditText>(R.id.routine_day_create_day_add_duration_row_et_min).setText(round.substringBefore(":"))
                r.findViewById<EditText>(R.id.routine_day_create_day_add_duration_row_et_sec).setText(round.substringAfter(":"))
            } else {
                r.findViewById<EditText>(R.id.routine_day_create_day_add_rep_row_et_repetition).setText(round)
            }
        }
    }

    /** A finger pressed on [view] and lifted after the long-press time. */
    private fun pressAndHold(view: View) {
        // Both events share this down time, so the UP event belongs to the same gesture.
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Android posts the long press to run after the long-press timeout. Idling 100 ms past
        // that timeout lets it fire before the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
        idle()
    }

    /**
     * Title and rounds of each added exercise, such as "Plank 0:45".
     */
    private fun added(create: Activity) = texts(create.findViewById(R.id.routine_day_create_rv_added_exercises),
        R.id.routine_day_create_day_added_row_tv_title, R.id.routine_day_create_day_added_row_tv_rep)

    @Test
    fun hubListsRoutinesDeletesAnOwnDayAndOpensFreeStyleAndManage() {
        ownDay()
        val (home, hub) = hub()
        val view = hub.view!!
        // The built-in routines arrive in no fixed order, so the list is sorted before it is
        // compared.
        assertEquals(listOf("Core Blast 2", "Full Body Starter 3"), texts(view.findViewById(R.id.routine_day_to_play_rv_brivolor),
            R.id.routine_day_brivolor_tv_title, R.id.routine_day_brivolor_tv_number_of_exercises).sorted())
        val own = view.findViewById<RecyclerView>(R.id.routine_day_to_play_rv_list)
        assertEquals(listOf("Leg Day 2"), texts(own, R.id.routine_day_to_play_row_tv_routine_name, R.id.routine_day_to_play_tv_number_of_exercises))

        PrefManager(home).setRoutineDaySync(true) // the days were uploaded
        // A long press on an own day asks whether to delete it.
        row(own, 0).findViewById<View>(R.id.routine_day_to_play_row_tv_routine_name).performLongClick()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Are you sure you want to delete this routine day?", shadowOf(ask).message.toString())
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming the dialog removes every row of the day from the database and from the list.
        assertEquals(listOf<String>(), ownRows())
        assertEquals(0, own.adapter!!.itemCount)
        assertFalse(PrefManager(home).isRoutineFroupSync) // the deletion is uploaded at the next start

        view.findViewById<View>(R.id.btn_start_free_style).performClick()
        // Each click's started intent is read right away, so each check sees only the screen that
        // click opened.
        assertEquals(FreeStyle::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        view.findViewById<View>(R.id.routine_day_to_play_btn_add).performClick()
        assertEquals(RoutineDays::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun hubOpensWhenTheBuiltInRoutineTableIsMissing() {
        ownDay()
        // Without this table the hub must still open and list the own days.
        db.writableDatabase.execSQL("DROP TABLE BrivolorRoutineTable")
        val (_, hub) = hub()
        assertEquals(listOf("Leg Day 2"), texts(hub.view!!.findViewById(R.id.routine_day_to_play_rv_list),
            R.id.routine_day_to_play_row_tv_routine_name, R.id.routine_day_to_play_tv_number_of_exercises))
    }

    @Test
    fun manageListsOwnDaysAndOpensThemForEditingOrANewOne() {
        ownDay()
        val days = shown(RoutineDays::class.java).get()
        val list = days.findViewById<RecyclerView>(R.id.routine_day_rv_list)
        assertEquals(listOf("Leg Day 2"), texts(list, R.id.routine_day_brivolor_tv_title, R.id.routine_day_brivolor_tv_number_of_exercises))
        // A tap on a day's title sets the edit flag and the day name in `helperPage`, then opens
        // the create screen.
        row(list, 0).findViewById<View>(R.id.routine_day_brivolor_tv_title).performClick()
        assertEquals(RoutineDayCreateDay::class.java.name, shadowOf(days).nextStartedActivity.component!!.className)
        assertTrue(helperPage.routineDayEditDay)
        assertEquals("Leg Day", helperPage.routineDayCreateDayName)

        // Cleared by hand, because the tap above left it set and the next screen must start in
        // create mode.
        helperPage.routineDayEditDay = false
        val again = shown(RoutineDays::class.java).get()
        again.findViewById<View>(R.id.routine_day_fb_create_day).performClick()
        assertEquals(RoutineDayCreateDay::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        // The create-day button clears the stored name, so the new day starts unnamed.
        assertEquals("", helperPage.routineDayCreateDayName)

        PrefManager(again).setRoutineDaySync(true)
        // A long press here deletes too. The database and the sync flag are checked the same way
        // as on the hub.
        row(again.findViewById(R.id.routine_day_rv_list), 0).findViewById<View>(R.id.routine_day_brivolor_tv_title).performLongClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf<String>(), ownRows())
        assertFalse(PrefManager(again).isRoutineFroupSync)
    }

    @Test
    fun createADayWithRepsAndTimedRoundsThenSaveIt() {
        // The count taken before the screen opens is the limit the wait below checks against.
        val threads = volleyThreads().size
        val create = newDay("Arms")
        assertEquals("Arms", create.findViewById<TextView>(R.id.routine_day_create_tv_routine_day).text.toString())
        val all = create.findViewById<RecyclerView>(R.id.routine_day_create_rv_all_exercises)
        create.findViewById<Spinner>(R.id.routine_day_create_sp_exercise_group).setSelection(5) // Machine/Others
        idle()
        assertEquals(listOf("Leg Press"), texts(all, R.id.routine_day_create_add_exercise_tv_title))
        // Going back to the first group lists the whole catalogue again, which `addExercise`
        // searches by title.
        create.findViewById<Spinner>(R.id.routine_day_create_sp_exercise_group).setSelection(0)
        idle()
        assertTrue(Backend.waitFor { volleyThreads().size <= threads }) // loading the names leaves no request queue running

        addExercise(create, "Push Up", false, "12", "10")
        addExercise(create, "Plank", true, "0:45")
        addExercise(create, "Squat", false, "8")
        assertEquals(listOf("Push Up 12 X 10", "Plank 0:45", "Squat 8"), added(create))
        val addedList = create.findViewById<RecyclerView>(R.id.routine_day_create_rv_added_exercises)
        // Removes the third added exercise, Squat, so it is not saved.
        row(addedList, 2).findViewById<View>(R.id.routine_day_create_day_added_row_iv_delete).performClick()
        assertEquals(listOf("Push Up 12 X 10", "Plank 0:45"), added(create))

        create.findViewById<View>(R.id.routine_day_create_btn_save).performClick()
        assertEquals(HomePage::class.java.name, shadowOf(create).nextStartedActivity.component!!.className)
        // One row per round: Push Up's two rounds give two rows and Plank's one round gives one.
        assertEquals(listOf("Push Up", "Push Up", "Plank"), ownRows("Arms").map { it.substringBefore("/") })
        assertFalse(PrefManager(create).isRoutineFroupSync)
    }

    @Test
    fun aDayNamedBeforeItsScreenIsRecreatedIsSavedUnderThatName() {
        // The controller is kept so this first screen can be torn down after the name is entered.
        val controller = shown(RoutineDayCreateDay::class.java)
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        ask.findViewById<EditText>(R.id.routine_day_et_name).setText("Arms")
        ask.findViewById<View>(R.id.routine_day_btn_finish).performClick()
        controller.pause().stop().destroy() // recreated, as after a rotation: a new screen of the same day
        // The new screen's name dialog is left unanswered, so the name "Arms" can only come from
        // what the first screen stored.
        val create = shown(RoutineDayCreateDay::class.java).get()
        addExercise(create, "Squat", false, "8")
        create.findViewById<View>(R.id.routine_day_create_btn_save).performClick()
        assertEquals(listOf("Squat"), ownRows("Arms").map { it.substringBefore("/") })
    }

    @Test
    fun createRulesUsedNameEmptyRoundAndLongPressType() {
        ownDay("Leg Day")
        // Uses the name of a day already in the database, so Save must refuse it with the toast
        // below.
        val create = newDay("Leg Day")
        create.findViewById<View>(R.id.routine_day_create_btn_save).performClick()
        assertEquals("Please change routine name, you cant save two routine days using the same name", ShadowToast.getTextOfLatestToast())

        // a long press adds rounds of the exercise's own kind without asking
        val all = create.findViewById<RecyclerView>(R.id.routine_day_create_rv_all_exercises)
        pressAndHold(row(all, texts(all, R.id.routine_day_create_add_exercise_tv_title).indexOf("Plank"))
            .findViewById(R.id.routine_day_create_add_exercise_fb_add_rounds))
        // The latest alert dialog has no repetition choice, so the long press skipped the kind
        // question.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.add_repetition_rounds))
        val dialog = dialog(create, "dd").view
        val rounds = dialog.findViewById<RecyclerView>(R.id.routine_day_rv_add_rounds)
        // Plank's round row has a minutes field, so the long press chose duration rounds.
        assertTrue(row(rounds, 0).findViewById<View>(R.id.routine_day_create_day_add_duration_row_et_min) != null)
        // Done with the round still empty is refused.
        dialog.findViewById<View>(R.id.routine_day_create_day_rounds_btn_done).performClick()
        assertEquals("Please fill all required data", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aDayOfElevenExercisesKeepsTheirOrder() {
        val create = newDay("Long")
        // Eleven names, cycling through five exercises by index mod 5, so names repeat and the
        // order is what tells the entries apart.
        val names = (0..10).map { listOf("Push Up", "Bench Press", "Squat", "Pull Up", "Leg Press")[it % 5] }
        for (name in names) addExercise(create, name, false, "8")
        assertEquals(names.map { "$it 8" }, added(create))
        create.findViewById<View>(R.id.routine_day_create_btn_save).performClick()
        // The trainingOrder values must run 1 to 11 in the order the exercises were added. A text
        // sort would put 10 and 11 right after 1.
        assertEquals((1..11).map { "$it" }, ownRows("Long").map { it.split("/")[2] })
        val days = shown(RoutineDays::class.java).get()
        row(days.findViewById(R.id.routine_day_rv_list), 0).findViewById<View>(R.id.routine_day_tv_edit).performClick()
        // Reopening the saved day for editing must list the exercises in the same order.
        assertEquals(names.map { "$it 8" }, added(open(RoutineDayCreateDay::class.java, shadowOf(days).nextStartedActivity)))
    }

    @Test
    fun editADayChangesItsRoundsAndUpdates() {
        ownDay()
        val days = shown(RoutineDays::class.java).get()
        row(days.findViewById(R.id.routine_day_rv_list), 0).findViewById<View>(R.id.routine_day_tv_edit).performClick()
        val edit = open(RoutineDayCreateDay::class.java, shadowOf(days).nextStartedActivity)
        // An opened existing day shows Update.
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.routine_day_create_btn_update).visibility)
        assertEquals(listOf("Squat 12 X 10", "Plank 1:05"), added(edit))
        val addedList = edit.findViewById<RecyclerView>(R.id.routine_day_create_rv_added_exercises)
        // Each pair is an added-list position and its new rounds. The update dialog must start
        // with as many rows as the exercise already has: 2 for Squat and 1 for Plank.
        for ((position, rounds) in listOf(0 to arrayOf("15", "10"), 1 to arrayOf("1:00"))) {
            row(addedList, position).findViewById<View>(R.id.routine_day_create_day_added_row_tv_rep).performClick()
            val dialog = dialog(edit, "dd").view
            val rv = dialog.findViewById<RecyclerView>(R.id.routine_day_rv_add_rounds_update)
            assertEquals(rounds.size, rv.adapter!!.itemCount)
            fillRounds(rv, rounds)
            dialog.findViewById<View>(R.id.routine_day_create_day_rounds_btn_done_update).performClick()
            idle()
        }
        assertEquals(listOf("Squat 15 X 10", "Plank 1:00"), added(edit))
        edit.findViewById<View>(R.id.routine_day_create_btn_update).performClick()
        assertEquals(RoutineDays::class.java.name, shadowOf(edit).nextStartedActivity.component!!.className)
        // Update rewrites the rounds and keeps each row's training order and group number.
        assertEquals(listOf("Squat/15/1/11", "Squat/10/1/11", "Plank/1:00/2/12"), ownRows())
    }

    /** Opens an own day from the hub as the user does; returns its controller. */
    private fun playOwnDay() = ownDay().let {
        val (home, hub) = hub()
        row(hub.view!!.findViewById(R.id.routine_day_to_play_rv_list), 0)
            .findViewById<View>(R.id.routine_day_to_play_row_tv_routine_name).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(StartedExercise::class.java.name, intent.component!!.className)
        shown(StartedExercise::class.java, intent)
    }

    private fun doTimedSets(intent: Intent) {
        assertEquals(StartedExerciseDuration::class.java.name, intent.component!!.className)
        val controller = shown(StartedExerciseDuration::class.java, intent)
        val screen = controller.get()
        // A timed set opens a support-library ready dialog that shows the set's duration.
        val ready = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
        assertEquals("Duration 1:05", ready.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ready.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // the screen is left and come back to with 1:01 to go: the set goes on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        controller.pause().resume()
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.started_exercise_duration_tv__btn_finish).visibility)
        // 4 + 62 = 66 seconds passes the 65-second mark, so Finish must show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.started_exercise_duration_tv__btn_finish).visibility)
        screen.findViewById<View>(R.id.started_exercise_duration_tv__btn_finish).performClick()
        feedbackEasy(screen)
    }

    @Test
    fun playAnOwnDaySetBySetThenFinish() {
        val controller = playOwnDay()
        val play = controller.get()
        val remaining = play.findViewById<TextView>(R.id.started_exercise_tv_remaining_exercises)
        val list = play.findViewById<RecyclerView>(R.id.started_exercise_rv_exercise_list)
        assertEquals("Remaining Exercises 2", remaining.text.toString())
        assertEquals(listOf("Squat", "Plank"), texts(list, R.id.started_exercise_row_tv_title))
        // Start must be clicked before a row's own start opens an exercise.
        play.findViewById<View>(R.id.started_exercise_btn_start).performClick()

        row(list, 0).findViewById<View>(R.id.started_exercise_row_tv_start).performClick()
        val squat = open(StartedExerciseRepetition::class.java, shadowOf(play).nextStartedActivity)
        // The expected text holds both rounds, 12 and 10, with two spaces before the second.
        assertEquals("R: 12 X  10", squat.findViewById<TextView>(R.id.started_exercise_rep__tv_repetition).text.toString())
        doReps(squat, "12" to "40", "10" to "45")
        // The list and the remaining count are checked after resume. Squat is gone and the count
        // drops from 2 to 1.
        controller.pause().resume()
        assertEquals("Remaining Exercises 1", remaining.text.toString())
        assertEquals(listOf("Plank"), texts(list, R.id.started_exercise_row_tv_title))

        row(list, 0).findViewById<View>(R.id.started_exercise_row_tv_start).performClick()
        doTimedSets(shadowOf(play).nextStartedActivity)
        controller.pause().resume()
        assertEquals("Remaining Exercises 0", remaining.text.toString())

        // This call's result is dropped, so the check after Finish sees only what Finish starts.
        started(play)
        play.findViewById<View>(R.id.started_exercise_btn_finish).performClick()
        assertEquals(listOf(HomePage::class.java.name), started(play)) // HomePage opened once
        // Finishing sends HomePage to its next container position.
        assertEquals(2, helperPage.containerPostion)
        // Each played set is stored as name/weight/reps/duration. Rep sets have no duration, and
        // the timed set has only its 1:05.
        assertEquals(listOf("Squat/40/12/", "Squat/45/10/", "Plank///1:05"),
            played().map { "${it.ExerciseName}/${it.ExerciseWeight}/${it.ExerciseRepetition}/${it.ExerciseDuratioin}" })
        assertFalse(PrefManager(play).isPlayedExercisesSync)
    }

    private fun readyStart() {
        (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun timedSetsShowOldDurationsSkipToAFreshSetKeepTheClockAndStopWithTheScreen() {
        // A past Plank result, "00:09", which the duration screen lists as an old result.
        db.insertExercises("1", "3", "Plank", "0", "0", "00:09", "0", "00:00:09", "Medium", "", "1", "1", "2026-12-16 10:00:00", "5") // as free style keeps it
        val play = playOwnDay().get()
        // A second Plank set of 0:20, added after the day screen opened and before Plank is
        // started, gives the duration screen a set to move on to.
        db.addUserOldRoutine("Leg Day", "1", "2", "3", "Plank", "", "0:20", "0", "2", "12", "plank.png", "2026-12-01 10:00:00")
        play.findViewById<View>(R.id.started_exercise_btn_start).performClick()
        // Plank is the second row of the day.
        row(play.findViewById(R.id.started_exercise_rv_exercise_list), 1).findViewById<View>(R.id.started_exercise_row_tv_start).performClick()
        val intent = shadowOf(play).nextStartedActivity
        val controller = shown(StartedExerciseDuration::class.java, intent)
        val screen = controller.get()
        assertEquals(listOf("00:09"), texts(screen.findViewById(R.id.started_exercise_duration_rv_old_result), R.id.started_exe_row_et_old_weight))
        readyStart()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val clock = screen.findViewById<Chronometer>(R.id.started_exercise_duration_ch_timer).base
        // The chronometer base must survive leaving and coming back, so the workout clock keeps
        // counting.
        controller.pause().stop().start().resume() // the screen is left and come back to: the workout clock runs on
        assertEquals(clock, screen.findViewById<Chronometer>(R.id.started_exercise_duration_ch_timer).base)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Skipping moves to a fresh set, the 0:20 one, which 21 seconds of idling then completes.
        screen.findViewById<View>(R.id.started_exercise_duration_tv__skip).performClick()
        readyStart()
        assertEquals("0:20", screen.findViewById<TextView>(R.id.started_exercise_duration_tv_timer).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        screen.findViewById<View>(R.id.started_exercise_duration_tv__btn_finish).performClick()
        feedbackEasy(screen)

        // a screen closed while a set runs offers no further set
        val closed = shown(StartedExerciseDuration::class.java, intent)
        readyStart()
        val last = ShadowDialog.getLatestDialog()
        // The screen is destroyed while its set runs. 70 seconds later no new dialog may have
        // appeared, because the latest dialog is still the one from before.
        closed.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70))
        assertSame(last, ShadowDialog.getLatestDialog())
    }

    @Test
    fun repsInPoundsInACommaLanguageWithOldRowsWithoutWeightKeepTheClock() {
        // Two past Squat rows: one at weight 50 and one with an empty weight.
        db.insertExercises("1", "4", "Squat", "50", "12", "", "1", "00:01:00", "Hard", "", "1", "1", "2026-12-16 10:00:00", "5")
        db.insertExercises("1", "4", "Squat", "", "10", "", "1", "00:01:00", "Hard", "", "2", "1", "2026-12-16 10:00:00", "5")
        helperPage.routineType = "routineDay"
        helperPage.weightIn = "Lbs"
        helperPage.exersNames = arrayListOf(StartedExerciseNamesAndImageModel("4", "Squat", "squat.png", "1", "1", ""))
        val language = Locale.getDefault()
        // German uses a decimal comma. The assertions still expect dot-formatted numbers.
        Locale.setDefault(Locale.GERMANY) // the device's language, as Android restores it with the screen
        try {
            val controller = shown(StartedExerciseRepetition::class.java, Intent().putExtra("exerciseId", "4").putExtra("exerciseName", "Squat")
                .putExtra("exerciseImage", "squat.png").putExtra("ExerciseType", "1").putExtra("testRep", arrayListOf("8")).putExtra("exercisePosition", "0"))
            val squat = controller.get()
            // The stored 50 shows as "110.0 Lbs", which is 50 × 2.2. The row without a weight
            // shows "0.0".
            assertEquals(listOf("110.0 Lbs", "0.0"), texts(squat.findViewById(R.id.started_exercise_rep_rv_old_result), R.id.started_exe_row_et_old_weight))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            val clock = squat.findViewById<Chronometer>(R.id.started_exercise_rep_ch_timer).base
            controller.pause().stop().start().resume()
            assertEquals(clock, squat.findViewById<Chronometer>(R.id.started_exercise_rep_ch_timer).base)
            // 22 entered in Lbs is saved as 10.0, which is 22 ÷ 2.2, as the check after the
            // finally block expects.
            doReps(squat, "8" to "22")
        } finally {
            // Restores the default locale so later tests do not run in German.
            Locale.setDefault(language)
        }
        assertEquals(listOf("10.0/8"), played().filter { it.ExerciseFeedback == "Easy" }.map { "${it.ExerciseWeight}/${it.ExerciseRepetition}" })
    }

    @Test
    fun ownAndBrivolorDaysPlayExercisesWhoseServerIdIsNotTheirLocalRow() {
        // Crunch's server id 21 differs from its local row position.
        db.addExercisesToSqlite("0", "21", "Crunch", "Curl the shoulders off the floor.", "crunch.png", "0", "1") // the 8th row
        db.addUserOldRoutine("Abs", "1", "1", "21", "Crunch", "15", "0", "1", "1", "13", "crunch.png", "2026-12-01 10:00:00")
        db.addBrivolorRoutine("Abs Starter", "1", "21", "Crunch", "15", "0:00", "1", "1", "1", "crunch.png", "2024-01-01", "abs.png")
        helperPage.routineType = "routineDay"
        // The same Crunch day is played once as an own day and once as a built-in day. The day's
        // name is the failure message, so a failure shows which kind broke.
        for ((name, brivolor) in listOf("Abs" to false, "Abs Starter" to true)) {
            helperPage.isItFitineRoutine = brivolor
            val play = shown(StartedExercise::class.java, Intent().putExtra("RoutineName", name).putExtra("createDate", "2026-12-01")).get()
            assertEquals(name, listOf("Crunch"), texts(play.findViewById(R.id.started_exercise_rv_exercise_list), R.id.started_exercise_row_tv_title))
        }
        // Reset because setUp does not reset this field.
        helperPage.isItFitineRoutine = false
    }

    @Test
    fun autoPlayOpensEachExerciseInTurn() {
        val controller = playOwnDay()
        val play = controller.get()
        play.findViewById<View>(R.id.started_exercise_btn_start).performClick()
        play.findViewById<View>(R.id.started_exercise_btn_auto_play).performClick()
        // The row itself is not used. Only reaching row 0 matters, after which the repetition
        // screen is expected to have started.
        row(play.findViewById(R.id.started_exercise_rv_exercise_list), 0)
        val squat = open(StartedExerciseRepetition::class.java, shadowOf(play).nextStartedActivity)
        assertEquals("Squat", squat.findViewById<TextView>(R.id.started_exercise_rep_tv_title).text.toString())

        // the separate auto-play screen starts the exercise at the current position the same way
        val auto = Robolectric.buildActivity(com.brivolor.brivolor.ui.StartedExerciseAutoPlay::class.java).setup().get()
        row(auto.findViewById(R.id.rv_auto_play), 0)
        assertEquals("Squat", shadowOf(auto).nextStartedActivity.getStringExtra("exerciseName"))
        // at its second exercise it lists both and starts the second alone
        helperPage.startedExerciseAutoPlayExercisePosition = 1
        val second = Robolectric.buildActivity(com.brivolor.brivolor.ui.StartedExerciseAutoPlay::class.java).setup().get()
        assertEquals(listOf("Squat", "Plank"), texts(second.findViewById(R.id.rv_auto_play), R.id.started_exercise_row_tv_title))
        // `generateSequence` reads started intents until there are none. Exactly one pair means
        // that only Plank, at position "1", was started.
        assertEquals(listOf("Plank" to "1"), generateSequence { shadowOf(second).nextStartedActivity }
            .map { it.getStringExtra("exerciseName") to it.getStringExtra("exercisePosition") }.toList())
        // Restored here before the test goes on with the play screen. setUp resets it before the
        // next test.
        helperPage.startedExerciseAutoPlayExercisePosition = 0

        doReps(squat, "12" to "40")
        controller.pause().resume()
        // After Squat is done, Plank is the first remaining row, and its timed screen is expected
        // next.
        row(play.findViewById(R.id.started_exercise_rv_exercise_list), 0)
        doTimedSets(shadowOf(play).nextStartedActivity)
        controller.pause().resume()
        idle()
        assertEquals(View.VISIBLE, play.findViewById<View>(R.id.started_exercise_btn_finish).visibility)
        // Once the last exercise is done, auto-play is off and Finish is shown.
        assertFalse(helperPage.isAutoPlay)
    }

    @Test
    fun routineDayCreationListsTheCatalogueByGroup() {
        val threads = volleyThreads().size
        val creation = shown(RoutineDayCreation::class.java).get()
        val list = creation.findViewById<RecyclerView>(R.id.routine_day_creation_rv_exercises_list)
        // The whole catalogue has seven exercises.
        assertEquals(7, list.adapter!!.itemCount)
        creation.findViewById<Spinner>(R.id.routine_day_creation_sp_select_group).setSelection(5) // Machine/Others
        assertEquals(listOf("Leg Press"), texts(list, R.id.routine_day_creation_row_tv_exercise_name))
        assertTrue(Backend.waitFor { volleyThreads().size <= threads }) // loading the names leaves no request queue running
    }

    @Test
    fun startedExerciseFeedbackSavesEachSetWithItsReps() {
        helperPage.routineType = "paidRoutine"
        // Any value other than 1 keeps the upload from running, so only the local row is checked.
        helperPage.exerciseList = 2 // not the last exercise of the day: nothing is uploaded yet
        helperPage.currentExercisePosition = 0
        helperPage.trainingOrder = 1
        val intent = Intent().putExtra("exerciseId", "4").putExtra("exerciseName", "Squat").putExtra("exerciseImage", "squat.png")
            .putExtra("ExerciseType", "1").putExtra("testRep", arrayListOf("12")).putExtra("exercisePosition", "0")
        val screen = shown(StartedExerciseRepetition::class.java, intent).get()
        val feedback = StartedExerciseFeedback()
        feedback.arguments = Bundle().apply {
            putString("ExerciseName", "Squat"); putString("ExerciseId", "4"); putString("Timer", "00:01:00")
            putSerializable("list", arrayListOf(StartedExerciseInsertWeightRepModel("50", "12")))
        }
        feedback.show(screen.fragmentManager, "Feedback")
        val dialog = dialog(screen, "Feedback").view
        dialog.findViewById<View>(R.id.started_exercise_bt_next).performClick()
        // Next without a chosen feedback is refused with this toast.
        assertEquals("Please select your feedback :", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<RadioButton>(R.id.radioButtonHard).performClick()
        dialog.findViewById<View>(R.id.started_exercise_bt_next).performClick()
        // The one set is saved with weight 50, 12 reps, no duration, feedback Hard and round 1.
        assertEquals(listOf("Squat/50/12//Hard/1"),
            played().map { "${it.ExerciseName}/${it.ExerciseWeight}/${it.ExerciseRepetition}/${it.ExerciseDuratioin}/${it.ExerciseFeedback}/${it.ExerciseRound}" })
        // Saving moves the training order on by one.
        assertEquals(2, helperPage.trainingOrder)
    }

    /** Answers the feedback of the day's last exercise [name], with its one set, on a paid day; the rows are then uploaded. */
    private fun finishLastExercise(name: String, order: Int) {
        // 1 marks this as the day's last exercise, which leads to the upload after the feedback.
        helperPage.exerciseList = 1
        helperPage.currentExercisePosition = 0
        // The caller passes the order, so each call saves its row under the next training order.
        helperPage.trainingOrder = order
        val screen = shown(StartedExerciseRepetition::class.java, Intent().putExtra("exerciseId", "4").putExtra("exerciseName", name)
            .putExtra("exerciseImage", "squat.png").putExtra("ExerciseType", "1").putExtra("testRep", arrayListOf("12")).putExtra("exercisePosition", "0")).get()
        val feedback = StartedExerciseFeedback()
        feedback.arguments = Bundle().apply {
            putString("ExerciseName", name); putString("ExerciseId", "4"); putString("Timer", "00:01:00")
            putSerializable("list", arrayListOf(StartedExerciseInsertWeightRepModel("50", "12")))
        }
        feedback.show(screen.fragmentManager, "Feedback")
        val dialog = dialog(screen, "Feedback").view
        dialog.findViewById<RadioButton>(R.id.radioButtonHard).performClick()
        dialog.findViewById<View>(R.id.started_exercise_bt_next).performClick()
    }

    @Test
    fun theDaysRowsAreUploadedAsTypedAndKeptUntilTheServerTakesThem() {
        helperPage.routineType = "paidRoutine"
        helperPage.trainingId = "2"
        helperPage.dayName = "Legs & Core #1"
        helperPage.dayOrder = "9"
        // An empty week number is refused by the server.
        helperPage.weekNumber = "" // the server refuses the rows
        finishLastExercise("Curl & Press", 1)
        // The toast shows Volley's error class name, and the refused row stays in the database.
        assertTrue(Backend.waitFor { ShadowToast.getTextOfLatestToast() == "com.android.volley.ServerError" })
        assertEquals(listOf("Curl & Press"), played().map { it.ExerciseName })

        // With a valid week number, the second finish uploads both the row kept from before and
        // the new one, and only then are the local rows cleared.
        helperPage.weekNumber = "9"
        finishLastExercise("Row + Fly é", 2)
        val history = { server("paidRoutineExerciseHistory?TrainingForSaleID=2&UserID=1") }
        assertTrue(Backend.waitFor { played().isEmpty() })
        // The history is also the failure message. The names contain &, #, + and é, and each must
        // arrive exactly as typed.
        assertTrue(history(), history().contains("\"DayName\":\"Legs & Core #1\""))
        assertTrue(history(), history().contains("\"ExerciseName\":\"Curl & Press\"") && history().contains("\"ExerciseName\":\"Row + Fly é\""))
    }
}
