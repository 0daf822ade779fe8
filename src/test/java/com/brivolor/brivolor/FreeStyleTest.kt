/*
 * Tests the free-style workout screens under Robolectric: the exercise list and its filters, the
 * set-based and timed exercise screens, their feedback dialogs, and the history and image dialogs.
 * Before each test, signInWithCatalog marks user 1 as signed in through the app's preferences and
 * its helperPage and userInfromation globals, then lets PreparingData load the catalogue from the
 * server. The FreeStyle screen is then shown with layout done before onStart. Results are checked
 * through played() in the app's local DataBase, and through screen texts, toasts and started
 * intents.
 */
package com.brivolor.brivolor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import com.brivolor.brivolor.adapters.PrefManager
import com.brivolor.brivolor.adapters.Session
import com.brivolor.brivolor.models.startedExerciseSavedResult
import com.brivolor.brivolor.ui.ExerciseHistory
import com.brivolor.brivolor.ui.ExerciseInformation
import com.brivolor.brivolor.ui.FreeStyle
import com.brivolor.brivolor.ui.FreeStyleDuration
import com.brivolor.brivolor.ui.FreeStyleStartExercise
import com.brivolor.brivolor.ui.HomePage
import com.brivolor.brivolor.ui.PreparingData
import com.brivolor.brivolor.ui.ShowImages
import com.jsibbold.zoomage.ZoomageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Signs a user in and fills the exercise catalogue the app's way (PreparingData against the stand-in server). */
fun signInWithCatalog() {
    // The server has to be up, and the manifest's init provider has to have run, before
    // PreparingData starts.
    Backend.start()
    val app = RuntimeEnvironment.getApplication()
    // Writes the logged-in state and user id where the app reads them, so no sign-in screen is
    // needed.
    Session(app).setLoggedin(true)
    PrefManager(app).addUserID("1")
    userInfromation.userID = "1"
    // Resets helperPage's shared fields so that no value carries over from an earlier test in the
    // same process.
    helperPage.listSize = 1
    helperPage.weightIn = "KG"
    helperPage.userStartedExercises = false
    helperPage.playedExercises = 0
    helperPage.selectedMuscle = "All"
    helperPage.selectedMuscleIndex = 0
    helperPage.exerciseListData = ArrayList()
    helperPage.exercisesNames = ArrayList()
    // PreparingData starts its next screen once it is done, and that start is the signal awaited
    // here, for up to 30 seconds.
    val prep = Robolectric.buildActivity(PreparingData::class.java).setup().get()
    assertTrue(Backend.waitFor(30) { shadowOf(prep).peekNextStartedActivity() != null })
    // Drains the started intents, so later calls to started() see only screens that the test
    // itself started.
    started(prep)
}

/**
 * Runs everything already queued on the main looper, without advancing the clock.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The screens started since the last call. */
fun started(activity: Activity): List<String> =
    generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component!!.className }.toList()

/**
 * Creates and shows [type] with its views laid out before onStart, as on a device, where a spinner's
 * selection is reported after layout (Robolectric's spinner reports setSelection at once); the first
 * text field takes the focus, as Android gives it on a device.
 */
fun <T : Activity> shown(type: Class<T>, intent: Intent? = null): org.robolectric.android.controller.ActivityController<T> {
    // Only created here, so that layout can happen before start.
    val controller = Robolectric.buildActivity(type, intent).create()
    val root = controller.get().window.decorView
    // The whole window is measured and laid out at 1080x1920 between create and start.
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 1920)
    controller.start().postCreate(null).resume().visible()
    val field = firstField(root)
    // Focuses the first EditText found depth first, if there is one.
    field?.requestFocus()
    idle()
    return controller
}

/**
 * Depth-first search, with children in index order, for the first EditText; null when the tree
 * contains none.
 */
private fun firstField(view: View): View? = when {
    view is EditText -> view
    view is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { firstField(view.getChildAt(it)) }.firstOrNull()
    else -> null
}

/**
 * idle runs first so that a filter's update is applied before the row count is read, and each row
 * is then laid out through row.
 */
fun titles(rv: RecyclerView): List<String> {
    idle()
    return (0 until rv.adapter!!.itemCount).map { row(rv, it).findViewById<TextView>(R.id.free_style_exercise_row_tv_title).text.toString() }
}

/**
 * All played-exercise rows in the app's local database, read afresh on each call.
 */
fun played(): List<startedExerciseSavedResult> =
    DataBase(RuntimeEnvironment.getApplication()).getAllPlayedExercises() as ArrayList<startedExerciseSavedResult>

@RunWith(RobolectricTestRunner::class)
class FreeStyleTest {
    private lateinit var freeStyle: FreeStyle
    // A getter, so each read looks up the RecyclerView again.
    private val list get() = freeStyle.findViewById<RecyclerView>(R.id.create_exe_days_add_rv_all_exercies)

    @Before
    fun setUp() {
        signInWithCatalog()
        freeStyle = shown(FreeStyle::class.java).get()
    }

    /** Starts the session and taps [button] of the row titled [name]; returns the screen it opens. */
    private fun tapRow(name: String, button: Int, start: Boolean = true): Intent? {
        // Start is clicked only while helperPage says the session has not started, so a second
        // tapRow in the same test does not click it again.
        if (start && !helperPage.userStartedExercises) freeStyle.findViewById<View>(R.id.free_style_btn_start).performClick()
        val position = titles(list).indexOf(name)
        row(list, position).findViewById<View>(button).performClick()
        idle()
        // Null when the click started nothing, as for a row tapped before Start.
        return shadowOf(freeStyle).nextStartedActivity
    }

    // Asserts that the intent targets type, then shows the screen with that intent.
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        assertEquals(type.name, intent.component!!.className)
        return shown(type, intent).get()
    }

    // Fills the Feedback dialog in order (comment, then choice) and sends it; the final idle lets
    // the screen finish.
    private fun feedback(activity: Activity, choice: Int, comment: String = "") {
        activity.fragmentManager.executePendingTransactions()
        idle()
        val dialog = activity.fragmentManager.findFragmentByTag("Feedback").view!!
        dialog.findViewById<EditText>(R.id.free_Style_et_comments).setText(comment)
        dialog.findViewById<RadioButton>(choice).performClick()
        dialog.findViewById<Button>(R.id.free_Style_btn_finish_feed_back).performClick()
        idle()
    }

    @Test
    fun freeStyleSessionFiltersStartsAndFinishes() {
        assertEquals(listOf("Push Up", "Bench Press", "Plank", "Squat", "Pull Up", "Wall Sit", "Leg Press"), titles(list))
        // Thread count before the filters run, used as a baseline.
        val threads = volleyThreads().size
        // a row can't be started before Start
        assertEquals(null, tapRow("Push Up", R.id.free_style_exercise_row_tv_start, start = false))
        assertEquals("Please click on start so you can start exercising", ShadowToast.getTextOfLatestToast())

        freeStyle.findViewById<Spinner>(R.id.create_exe_days_add_sp_select_group).setSelection(5) // Machine/Others
        idle()
        assertEquals(listOf("Leg Press"), titles(list))
        // The group goes back to index 0 so that the muscle filter below acts alone.
        freeStyle.findViewById<Spinner>(R.id.create_exe_days_add_sp_select_group).setSelection(0)
        idle()
        freeStyle.findViewById<Spinner>(R.id.create_exe_days_add_sp_pick).setSelection(3) // Chest
        idle()
        assertEquals(listOf("Push Up", "Bench Press"), titles(list))
        assertTrue(Backend.waitFor { volleyThreads().size <= threads }) // a filter change leaves no request threads behind

        val exercise = tapRow("Bench Press", R.id.free_style_exercise_row_tv_start)!!
        assertEquals("Bench Press", exercise.getStringExtra("exerciseName"))
        // Starting a row clears the played-exercises sync flag.
        assertFalse(PrefManager(freeStyle).isPlayedExercisesSync)
        // A played set is written straight to the database so that Finish has a row to stamp.
        DataBase(freeStyle).insertExercises("1", "2", "Bench Press", "60", "8", "", "1", "00:01:00", "Easy", "", "1", "1", "2026-12-17 10:00:00", "7")

        // Back during a session asks for confirmation in a dialog.
        freeStyle.onBackPressed()
        idle()
        val ask = ShadowDialog.getLatestDialog()
        assertEquals("Your data will not be saved , are you sure you want to exit ?",
            ask.findViewById<TextView>(android.R.id.message).text.toString())
        // Dismissed, so the screen stays open.
        ask.dismiss()

        // Drains earlier starts, including the exercise screen, so that only the starts made by
        // Finish are counted.
        started(freeStyle)
        freeStyle.findViewById<View>(R.id.free_style_btn_finish_exercises).performClick()
        assertEquals(listOf(HomePage::class.java.name), started(freeStyle)) // HomePage opened once
        assertTrue(freeStyle.isFinishing)
        // Finish stamps the session's time on the one played row.
        assertNotNull(played().single().exercisesTime)
    }

    @Test
    fun searchByNameKeepsToThePickedMuscleAndGroup() {
        val db = DataBase(freeStyle)
        // A Core, Bodyweight exercise added straight to the local catalogue.
        db.addExercisesToSqlite("0", "21", "Crunch", "Curl the shoulders off the floor.", "crunch.png", "0", "1")
        db.insertAllMuscleToExercise("31", "21", "4") // Core, by a link whose own id is not the exercise's
        db.insertAllExerciseGroupToExercise("41", "21", "1") // Bodyweight
        val name = freeStyle.findViewById<AutoCompleteTextView>(R.id.create_exe_days_add_autotext)
        val search = freeStyle.findViewById<View>(R.id.create_exe_days_add_iv_search)
        freeStyle.findViewById<Spinner>(R.id.create_exe_days_add_sp_pick).setSelection(10) // Core
        idle()
        shadowOf(freeStyle).setCurrentFocus(name) // the user taps into the field (Robolectric reports a focus only when told)
        name.setText("Crunch")
        // With text in the field, Search filters by name within the picked muscle.
        search.performClick()
        assertEquals(listOf("Crunch"), titles(list))
        search.performClick() // clear
        // The same name search, this time under the Bodyweight group.
        freeStyle.findViewById<Spinner>(R.id.create_exe_days_add_sp_select_group).setSelection(7) // Bodyweight
        idle()
        name.setText("Crunch")
        search.performClick()
        assertEquals(listOf("Crunch"), titles(list))
    }

    @Test
    fun weightsAndRepsAreLoggedWithTheirFeedback() {
        val screen = open(FreeStyleStartExercise::class.java, tapRow("Bench Press", R.id.free_style_exercise_row_tv_start)!!)
        // NA means the exercise has no earlier feedback.
        assertEquals("NA", screen.findViewById<TextView>(R.id.free_style_tv_feedback).text.toString())
        val rows = screen.findViewById<RecyclerView>(R.id.free_style_rv_rep_weight_add)
        // Two plus taps and one remove leave two set rows.
        screen.findViewById<View>(R.id.free_style_iv_plus).performClick()
        screen.findViewById<View>(R.id.free_style_iv_plus).performClick()
        screen.findViewById<View>(R.id.free_style_iv_remove).performClick()
        row(rows, 1)
        assertEquals(2, rows.childCount)
        for ((i, set) in listOf("10" to "50", "8" to "60").withIndex()) {
            row(rows, i).findViewById<EditText>(R.id.started_exe_row_et_insert_frq).setText(set.first)
            row(rows, i).findViewById<EditText>(R.id.started_exe_row_et_insert_weight).setText(set.second)
        }
        screen.findViewById<View>(R.id.free_style_btn_finish).performClick()
        feedback(screen, R.id.free_Style_rb_hard, "heavy")
        assertTrue(screen.isFinishing)
        // One saved row per set, in order, with rounds 1 and 2, and the feedback and comment
        // copied onto each.
        assertEquals(listOf("50/10/Hard/heavy/1", "60/8/Hard/heavy/2"),
            played().map { "${it.ExerciseWeight}/${it.ExerciseRepetition}/${it.ExerciseFeedback}/${it.ExerciseComment}/${it.ExerciseRound}" })
        assertEquals(1, helperPage.playedExercises)

        // the next time, the last result is shown, in pounds once Lbs is picked
        val again = open(FreeStyleStartExercise::class.java, tapRow("Bench Press", R.id.free_style_exercise_row_tv_start)!!)
        assertEquals("Hard", again.findViewById<TextView>(R.id.free_style_tv_feedback).text.toString())
        again.findViewById<RadioButton>(R.id.free_style_rb_lbs).performClick()
        val old = again.findViewById<RecyclerView>(R.id.free_style_rv_old_result)
        // The first old set, 50 kg, shows as 50 × 2.2 = 110.0 Lbs.
        assertEquals("110.0 Lbs", row(old, 0).findViewById<TextView>(R.id.started_exe_row_et_old_weight).text.toString())
    }

    @Test
    fun weightsAndRepsRulesEmptyRowAndPounds() {
        helperPage.weightIn = "Lbs" // picked at the previous exercise: the screen opens in pounds
        val screen = open(FreeStyleStartExercise::class.java, tapRow("Squat", R.id.free_style_exercise_row_tv_start)!!)
        val rows = screen.findViewById<RecyclerView>(R.id.free_style_rv_rep_weight_add)
        row(rows, 0).findViewById<EditText>(R.id.started_exe_row_et_insert_frq).setText("12")
        // A row with reps but no weight stops Finish with a toast and opens no feedback.
        screen.findViewById<View>(R.id.free_style_btn_finish).performClick()
        assertEquals("Please enter all Repetition and weights", ShadowToast.getTextOfLatestToast())
        assertEquals(null, screen.fragmentManager.findFragmentByTag("Feedback"))

        row(rows, 0).findViewById<EditText>(R.id.started_exe_row_et_insert_weight).setText("110")
        screen.findViewById<View>(R.id.free_style_btn_finish).performClick()
        feedback(screen, R.id.free_Style_rb_easy)
        // 110 Lbs is stored in kilograms: 110 / 2.2 = 50.0.
        assertEquals("50.0", played().single().ExerciseWeight)
    }

    @Test
    fun timedExerciseCountsDownBeepsAndIsSaved() {
        // Every media file reports a 10-second duration, so the beep player can start.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10000, 0) }
        val intent = tapRow("Plank", R.id.free_style_exercise_row_tv_start)!!
        val screen = open(FreeStyleDuration::class.java, intent)
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        picker.findViewById<EditText>(R.id.free_style_time_picker_et_minutes).setText("0")
        picker.findViewById<EditText>(R.id.free_style_time_picker_et_seconds).setText("9")
        picker.findViewById<Button>(R.id.free_style_time_picker_btn_start).performClick()
        // 3.5 seconds into a 9-second timer, 5.5 seconds remain, which is shown as 0:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        assertEquals("0:05", screen.findViewById<TextView>(R.id.free_style_count_down_timer).text.toString())
        assertTrue(screen.mPlayer!!.isPlaying)
        // Skip ends the exercise early and asks for feedback.
        screen.findViewById<View>(R.id.free_style_tv_duration_tv_skip).performClick()
        feedback(screen, R.id.free_Style_rb_medium)
        // A timed exercise stores weight 0, reps 0, the picked duration 00:09, and type 0.
        assertEquals(listOf("0/0/00:09/0/Medium"),
            played().map { "${it.ExerciseWeight}/${it.ExerciseRepetition}/${it.ExerciseDuratioin}/${it.ExerciseType}/${it.ExerciseFeedback}" })
    }

    @Test
    fun finishingATimedExerciseEarlyAsksForFeedbackOnce() {
        val screen = open(FreeStyleDuration::class.java, tapRow("Plank", R.id.free_style_exercise_row_tv_start)!!)
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        picker.findViewById<EditText>(R.id.free_style_time_picker_et_seconds).setText("9")
        picker.findViewById<Button>(R.id.free_style_time_picker_btn_start).performClick()
        // Three seconds into the 9-second timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        screen.findViewById<View>(R.id.free_style_duration_btn_finish).performClick()
        // Ten more seconds run past the timer's end, which must not open a second Feedback dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        screen.fragmentManager.executePendingTransactions()
        assertEquals(1, screen.fragmentManager.fragments.count { it.tag == "Feedback" })
    }

    @Test
    fun exerciseInformationShowsTheExercise() {
        // More info works without Start and opens ExerciseInformation for the tapped row.
        val screen = open(ExerciseInformation::class.java, tapRow("Plank", R.id.free_style_exercise_row_tv_more_info, start = false)!!)
        assertEquals("Plank", screen.findViewById<TextView>(R.id.exercise_information_tv_title).text.toString())
        assertEquals("Hold the body straight on the forearms.", screen.findViewById<TextView>(R.id.exercise_information_tv_info).text.toString())
        assertEquals(1, screen.findViewById<RecyclerView>(R.id.exercise_information_rv_images).adapter!!.itemCount)
    }

    @Test
    fun exerciseHistoryListsThePlayedSetsOrSaysThereAreNone() {
        val db = DataBase(freeStyle)
        // Two sets of an earlier workout, followed by that workout's saved training time.
        db.insertExercises("1", "1", "Push Up", "0", "10", "", "1", "00:02:00", "Easy", "good", "1", "1", "2026-12-16 10:00:00", "5")
        db.insertExercises("1", "1", "Push Up", "0", "8", "", "1", "00:02:00", "Easy", "good", "2", "1", "2026-12-16 10:00:00", "5")
        db.saveTrainingTime("00:20:00")
        // a set of the workout still going on: its training time is stamped only at Finish
        db.insertExercises("1", "1", "Push Up", "0", "12", "", "1", "00:01:00", "Hard", "", "1", "1", "2026-12-17 10:00:00", "6")
        tapRow("Push Up", R.id.free_style_exercise_row_history, start = false)
        freeStyle.fragmentManager.executePendingTransactions()
        idle()
        val history = (freeStyle.fragmentManager.findFragmentByTag("dd") as ExerciseHistory).view!!
        val card = row(history.findViewById(R.id.exercise_history_rv_list), 0)
        // The sets of one workout are joined on one card, here as reps 10, 8.
        assertEquals("10, 8", card.findViewById<TextView>(R.id.exercise_history_tv_repetition).text.toString())
        assertEquals("Comment: good", card.findViewById<TextView>(R.id.exercise_history_tv_comments).text.toString())
        // The ongoing set gets its own card.
        assertEquals("12", text(row(history.findViewById(R.id.exercise_history_rv_list), 1), R.id.exercise_history_tv_repetition))
        (freeStyle.fragmentManager.findFragmentByTag("dd") as ExerciseHistory).dismiss()

        // Squat has no played sets, so the dialog shows its empty-history text.
        tapRow("Squat", R.id.free_style_exercise_row_history, start = false)
        freeStyle.fragmentManager.executePendingTransactions()
        idle()
        val none = (freeStyle.fragmentManager.findFragmentByTag("dd") as ExerciseHistory).view!!
        assertEquals("No history,You have to exercise to have history..",
            none.findViewById<TextView>(R.id.exercise_history_tv_no_result).text.toString())
    }

    @Test
    fun anExerciseImageOpensZoomable() {
        tapRow("Squat", R.id.free_style_exercise_row_iv_image, start = false)
        freeStyle.fragmentManager.executePendingTransactions()
        val image = (freeStyle.fragmentManager.findFragmentByTag("dd") as ShowImages).view!!.findViewById<ZoomageView>(R.id.imageView9)
        // The image loads asynchronously, so waitFor runs the looper until a drawable is set.
        assertTrue(Backend.waitFor { image.drawable != null })
    }
}
