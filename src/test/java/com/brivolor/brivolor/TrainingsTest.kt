/*
 * Drives the paid-training screens under Robolectric: the Trainings tab list and its search, the
 * details dialog and PayPal purchase, My trainings, playing a week's day, the full plan, history
 * with day restart, and ratings. Before each test a user is signed in and helperPage's playback
 * fields are reset. Small helpers call server paths to buy a training, record a played exercise,
 * and read the current day and the purchases. Coach notifications are read straight from the H2
 * database. tree flattens expandable list adapters into text, so plans and histories can be
 * compared as nested lists.
 */
package com.brivolor.brivolor

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.RatingBar
import android.widget.TextView
import com.brivolor.brivolor.adapters.ThreeLevelListAdapter
import com.brivolor.brivolor.models.TrainingForSaleDetailsDaysModel
import com.brivolor.brivolor.models.TrainingForSaleDetailsModel
import com.brivolor.brivolor.ui.HomePage
import com.brivolor.brivolor.ui.PaidRoutineFullPlan
import com.brivolor.brivolor.ui.PaidRoutineUserHistory
import com.brivolor.brivolor.ui.PurchasedSchedule
import com.brivolor.brivolor.ui.PurchasedScheduleWeek
import com.brivolor.brivolor.ui.StartedExercise
import com.brivolor.brivolor.ui.StartedExerciseRepetition
import com.brivolor.brivolor.ui.TrainingForSale
import com.paypal.android.sdk.payments.PaymentActivity
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.sql.DriverManager

@RunWith(RobolectricTestRunner::class)
class TrainingsTest {
    private lateinit var user: String

    @Before
    fun signedIn() {
        user = signIn()
        helperPage.isAutoPlay = false
        helperPage.exerciseList = -1
        helperPage.playedExercises = 0
        helperPage.listSize = 1
    }

    // the stand-in server, through its paths
    private fun buy(training: String, coach: String) = server("purchaseNewSchedule?UserID=$user&CoachID=$coach&PaymentAmount=1" +
            "&PaymentCurrency=USD&TrainingForSaleID=$training&metadataId=m&PayPalId=p")
    /**
     * The defaults record one Bench Press set on Tuesday, day order 1, with weight 40, 8 reps and
     * "Easy" feedback. The name must already be URL-encoded, for example "Push%20Up".
     */
    private fun played(training: String, week: Int, day: String = "Tuesday", order: Int = 1, exercise: Int = 2, name: String = "Bench%20Press") =
        server("saveTrainingPaidRoutine?TrainingForSaleID=$training&UserID=$user" +
            "&weekNumber=$week&dayName=$day&dayOrder=$order&trainingOrder=1&ExerciseRound=1&ExerciseID=$exercise&ExerciseName=$name" +
            "&ExerciseWeight=40&ExerciseRepetition=8&ExerciseType=1&ExerciseFeedback=Easy")
    /**
     * The first object's WeekNumber and DayName tell where the user would continue this training.
     */
    private fun currentDays(training: String) = JSONArray(server("startExerciseDaysNameForMinWeekPaidRoutine?TrainingForSaleID=$training&UserID=$user"))
    private fun purchased() = JSONArray(server("userPurchasedSchedule?userID=$user"))

    /** What the stand-in server stored for the coach's app (it has no path that reads them back). */
    private fun coachNotifications(regId: String): List<String> =
        DriverManager.getConnection("jdbc:h2:mem:brivolor1;DATABASE_TO_UPPER=FALSE").use { db ->
            db.prepareStatement("SELECT title FROM coach_notifications WHERE coachID = ? ORDER BY id").run {
                setString(1, regId)
                // Reads rows until next() reports no more, then collects the titles.
                executeQuery().use { r -> generateSequence { if (r.next()) r.getString(1) else null }.toList() }
            }
        }

    /**
     * Texts of an expandable list's groups, and of each group's children: [group, child, child, ...].
     * Every group is counted before any child is drawn, as a list with all its groups expanded does.
     */
    private fun tree(adapter: ExpandableListAdapter, parent: ExpandableListView, groupText: (View) -> String,
                     childText: (View) -> String): List<List<String>> {
        // For example, two groups with two and one children give [[week, day, day], [week, day]].
        val counts = (0 until adapter.groupCount).map { adapter.getChildrenCount(it) }
        return (0 until adapter.groupCount).map { g ->
            listOf(groupText(adapter.getGroupView(g, true, null, parent))) +
                (0 until counts[g]).map { c -> childText(adapter.getChildView(g, c, false, null, parent)) }
        }
    }

    /** HomePage's Trainings tab. */
    private fun trainingsForSale(): HomePage {
        // home(4) opens HomePage on the Trainings tab.
        val host = home(4)
        val list = host.findViewById<RecyclerView>(R.id.training_for_sale_rv)
        Backend.waitFor { list.adapter != null }
        val first = list.adapter
        // The first adapter is replaced when the tab resumes, so the helper waits for that second
        // one before assertions read rows; a limit of 5 bounds the wait.
        Backend.waitFor(5) { list.adapter !== first } // the list is asked for twice (created, then resumed)
        return host
    }

    /** Profile tab → My trainings. */
    private fun myTrainings() = fromProfile(R.id.profile_page_ly_my_trainings, PurchasedSchedule::class.java)

    @Test
    fun browseSearchAndClearTrainingsForSale() {
        val host = trainingsForSale()
        val list = host.findViewById<RecyclerView>(R.id.training_for_sale_rv)
        // The catalogue offers two trainings.
        assertEquals(2, list.adapter!!.itemCount)
        val fatBurn = row(list, 0)
        assertEquals(listOf("Fat Burn", "Sara Haddad", "2 Weeks", "Weight Loss", "29.99 USD", "Level: Beginner"),
            listOf(R.id.training_for_sale_tv_title, R.id.tv_coach, R.id.tv_duration, R.id.training_for_sale_tv_category,
                R.id.training_for_sale_tv_price, R.id.tv_level).map { text(fatBurn, it) })
        // The second row's rating is shown on its RatingBar.
        assertEquals(4.0f, row(list, 1).findViewById<RatingBar>(R.id.training_for_sale_rb_rating).rating)

        val clear = host.findViewById<TextView>(R.id.training_for_sale_tv_clear)
        host.findViewById<TextView>(R.id.training_for_sale_tv_search).performClick()
        assertEquals(View.VISIBLE, clear.visibility)
        var search = dialog(host, "search").view
        // A maximum price of 10 is below both trainings' prices, so nothing matches and the list
        // empties.
        search.findViewById<EditText>(R.id.training_for_sale_search_et_max_price).setText("10")
        search.findViewById<Button>(R.id.training_for_sale_search_btn_search).performClick()
        Backend.waitFor { list.adapter!!.itemCount == 0 }
        assertEquals("No result", ShadowToast.getTextOfLatestToast())

        host.findViewById<TextView>(R.id.training_for_sale_tv_search).performClick()
        search = dialog(host, "search").view
        // A lowercase title still matches the one training whose title contains that word.
        search.findViewById<EditText>(R.id.training_for_sale_search_et_title).setText("strength")
        search.findViewById<Button>(R.id.training_for_sale_search_btn_search).performClick()
        Backend.waitFor { list.adapter!!.itemCount == 1 }
        assertEquals("Strength Builder", text(row(list, 0), R.id.training_for_sale_tv_title))

        // Clearing fetches the whole list again and hides the link.
        clear.performClick()
        Backend.waitFor { list.adapter!!.itemCount == 2 }
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.INVISIBLE, clear.visibility)
    }

    /** Volley's network threads now running (each request queue starts four). */
    @Test
    fun theListFetchesThroughOneQueueAndDropsAnAnswerForALostView() {
        val host = trainingsForSale()
        val list = host.findViewById<RecyclerView>(R.id.training_for_sale_rv)
        val clear = host.findViewById<TextView>(R.id.training_for_sale_tv_clear)
        // A snapshot taken before the extra fetches.
        val threads = volleyThreads()
        // Each clear starts a new fetch; waiting for a new adapter makes sure each fetch has been
        // answered before the next one.
        repeat(2) {
            val shown = list.adapter
            clear.performClick()
            Backend.waitFor { list.adapter !== shown }
        }
        // the pager takes the tab's view away while a fetch is out, as it does off screen, then gives it back
        val tab: Fragment = host.supportFragmentManager.fragments.first { it is TrainingForSale }
        clear.performClick()
        host.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        // Always false, so this simply waits the full period, letting the answer arrive while the
        // tab's view is detached.
        Backend.waitFor(2) { false }
        // No new Volley threads since the snapshot: all the fetches above went through the same
        // request queue.
        assertEquals(0, (volleyThreads() - threads).size)
        host.supportFragmentManager.beginTransaction().attach(tab).commitNow()
        // Attaching again creates a new view, so the list is looked up afresh; the earlier
        // reference is no longer on screen.
        val again = tab.view!!.findViewById<RecyclerView>(R.id.training_for_sale_rv)
        Backend.waitFor { again.adapter?.itemCount == 2 }
        assertEquals(2, again.adapter!!.itemCount)
    }

    /** A training's details from the list, its plan loaded. */
    private fun details(host: Activity, i: Int): View {
        // Clicking a row opens the details dialog, tagged "dd", whose plan loads asynchronously.
        row(host.findViewById(R.id.training_for_sale_rv), i).performClick()
        val details = dialog(host, "dd").view
        val weeks = details.findViewById<ExpandableListView>(R.id.training_for_sale_details_el_weeks)
        Backend.waitFor { weeks.expandableListAdapter != null }
        return details
    }

    /**
     * Groups show the week name and children show "order name", for example "Day 1 Monday".
     */
    private fun weeksAndDays(weeks: ExpandableListView) = tree(weeks.expandableListAdapter, weeks,
        { text(it, R.id.training_for_sale_details_week_name) },
        { text(it, R.id.training_for_sale_details_day_order) + " " + text(it, R.id.training_for_sale_details_day_name) })

    @Test
    fun detailsShowThePlanAndAConfirmedPaymentBuysTheTraining() {
        val host = trainingsForSale()
        val details = details(host, 0)
        assertEquals("Fat Burn", text(details, R.id.training_for_sale_details_tv_title))
        // The details dialog shows the bare price, while the list row shows it with " USD".
        assertEquals("29.99", text(details, R.id.training_for_sale_details_tv_price))
        assertEquals(listOf(listOf("Week 1", "Day 1 Monday", "Day 2 Thursday"), listOf("Week 2", "Day 1 Monday", "Day 2 Thursday")),
            weeksAndDays(details.findViewById(R.id.training_for_sale_details_el_weeks)))

        details.findViewById<Button>(R.id.training_for_sale_details_btn_purchase).performClick()
        // Backend.payPalAnswers hands the payment screen's answer to host, confirmed and with the
        // given payment ID.
        Backend.payPalAnswers(host, confirmed = true, paymentId = "PAY-TRAINING-1")
        // The purchase is saved before HomePage opens, so waiting for that start orders the server
        // read below after it.
        Backend.waitFor { shadowOf(host).peekNextStartedActivity()?.component?.className == HomePage::class.java.name }
        assertEquals(HomePage::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        assertEquals("Fat Burn", purchased().getJSONObject(0).getString("TrainingForSaleName"))
        // The coach notification is written after the purchase, so it is polled before the
        // assertion.
        Backend.waitFor { "New user bought Fat Burn" in coachNotifications("coach-token-1") }
        assertTrue("New user bought Fat Burn" in coachNotifications("coach-token-1"))
    }

    @Test
    fun aCancelledPaymentBuysNothing() {
        val host = trainingsForSale()
        details(host, 1).findViewById<Button>(R.id.training_for_sale_details_btn_purchase).performClick()
        Backend.payPalAnswers(host, confirmed = false, paymentId = "PAY-TRAINING-1")
        // A cancel is reported at once, without a server call.
        assertEquals("canceled", ShadowToast.getTextOfLatestToast())
        // Always false: waits the full period so that any late purchase would have happened before
        // the checks.
        Backend.waitFor(2) { false }
        // the payment screen is the last one started: nothing follows it
        assertEquals(PaymentActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        assertEquals(0, purchased().length())
    }

    @Test
    fun myTrainingsListWhatIBoughtOrSaySoWhenNone() {
        // This view holds the message shown when nothing has been bought.
        val none = myTrainings().findViewById<View>(R.id.textView35)
        Backend.waitFor { none.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, none.visibility)
        // Bought on the server, then My trainings is opened again, so the new screen loads the
        // purchase.
        buy("2", "2")
        val list = myTrainings().findViewById<RecyclerView>(R.id.purchased_schedule_rv)
        val strength = row(list, 0)
        // The same view IDs as the for-sale row are used, with different wording, such as "Type: "
        // and "Price: ...$".
        assertEquals(listOf("Strength Builder", "Omar Khalil", "2 Weeks", "Type: Bodybuilding", "Price: 49.00$", "Level:Intermediate"),
            listOf(R.id.training_for_sale_tv_title, R.id.tv_coach, R.id.tv_duration, R.id.training_for_sale_tv_category,
                R.id.training_for_sale_tv_price, R.id.tv_level).map { text(strength, it) })
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun currentWeekPreviewAndPlayADayMovesToTheNextWeek() {
        buy("2", "2")
        val mine = myTrainings()
        row(mine.findViewById(R.id.purchased_schedule_rv), 0).findViewById<Button>(R.id.purchased_schedule_btn_start).performClick()
        val week = next(mine, PurchasedScheduleWeek::class.java)
        val days = week.findViewById<RecyclerView>(R.id.purchased_schedule_rv_days)
        // Strength Builder has one day a week, so the first row is the week's only day.
        val tuesday = row(days, 0)
        assertEquals("Week 1", week.findViewById<TextView>(R.id.purchased_schedule_tv_week).text.toString())
        assertEquals("Tuesday", text(tuesday, R.id.purchased_schedule_week_tv_row_day_name))

        tuesday.findViewById<View>(R.id.purchased_schedule_week_iv_info).performClick()
        // The info icon opens a preview dialog listing the day's exercises in order.
        val preview = dialog(week, "dd").view.findViewById<RecyclerView>(R.id.exercises_for_each_day_rv)
        assertEquals("Bench Press", text(row(preview, 0), R.id.exercises_for_each_day_row_tv_name))
        assertEquals("Pull Up", text(row(preview, 1), R.id.exercises_for_each_day_row_tv_name))

        tuesday.findViewById<View>(R.id.purchased_schedule_week_tv_row_day_name).performClick()
        // The controller is kept so the screen can be paused and resumed as after returning from a
        // repetition screen.
        val controller = Robolectric.buildActivity(StartedExercise::class.java, shadowOf(week).nextStartedActivity).setup()
        val started = controller.get()
        val exercises = started.findViewById<RecyclerView>(R.id.started_exercise_rv_exercise_list)
        assertEquals("Bench Press", text(row(exercises, 0), R.id.started_exercise_row_tv_title))
        assertEquals(2, exercises.adapter!!.itemCount)
        started.findViewById<Button>(R.id.started_exercise_btn_start).performClick()
        // Each round plays the first row, 8 reps at 40; the history later lists both exercises, so
        // after the first is played the second one heads the list. pause().resume() lets the
        // screen refresh as it would on returning.
        repeat(2) {
            row(exercises, 0).findViewById<TextView>(R.id.started_exercise_row_tv_start).performClick()
            doReps(next(started, StartedExerciseRepetition::class.java), "8" to "40")
            controller.pause().resume()
        }
        val finish = started.findViewById<Button>(R.id.started_exercise_btn_finish)
        // The finish button appears only after both exercises are played.
        assertEquals(View.VISIBLE, finish.visibility)
        finish.performClick()
        assertEquals(HomePage::class.java.name, shadowOf(started).nextStartedActivity.component!!.className)
        // Finishing week 1's only day moves the user to week 2; it is polled because the save runs
        // after HomePage starts.
        Backend.waitFor { currentDays("2").getJSONObject(0).getString("WeekNumber") == "2" }
        assertEquals("2", currentDays("2").getJSONObject(0).getString("WeekNumber"))
        val history = JSONArray(server("paidRoutineExerciseHistory?TrainingForSaleID=2&UserID=$user"))
        assertEquals(listOf("Bench Press" to "Easy", "Pull Up" to "Easy"),
            (0 until history.length()).map { history.getJSONObject(it).run { getString("ExerciseName") to getString("Feedback") } })
    }

    @Test
    fun aFinishedTrainingSaysSo() {
        buy("2", "2")
        // Both weeks of the two-week training are played, so opening the week screen ends with the
        // congratulation toast.
        played("2", 1)
        played("2", 2)
        val mine = myTrainings()
        row(mine.findViewById(R.id.purchased_schedule_rv), 0).findViewById<Button>(R.id.purchased_schedule_btn_start).performClick()
        next(mine, PurchasedScheduleWeek::class.java)
        Backend.waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Congratulation") == true }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Congratulation you have finished this training"))
    }

    @Test
    fun theMenuOpensTheFullPlan() {
        buy("1", "1")
        val mine = myTrainings()
        // The more-info button opens a dialog tagged "Profile" that links to the full plan and to
        // the history.
        row(mine.findViewById(R.id.purchased_schedule_rv), 0).findViewById<Button>(R.id.purchased_schedule_btn_more_info).performClick()
        dialog(mine, "Profile").view.findViewById<Button>(R.id.routine_details_btn_full_plan).performClick()
        val plan = next(mine, PaidRoutineFullPlan::class.java)
        val weeks = plan.findViewById<ExpandableListView>(R.id.paid_routine_full_plan_rv_list)
        Backend.waitFor { weeks.expandableListAdapter != null }
        assertEquals(listOf("Week 1", "Week 2"), (0..1).map { text(weeks.expandableListAdapter.getGroupView(it, true, null, weeks), R.id.training_for_sale_details_week_name) })
        // Each week's child is itself an ExpandableListView with days as groups and exercises as
        // children.
        val week1 = weeks.expandableListAdapter.getChildView(0, 0, true, null, weeks) as ExpandableListView
        // Each exercise shows one value per round: reps such as [10, 10], or durations in m:ss for
        // timed exercises.
        assertEquals(listOf(listOf("Day 1 Monday", "Push Up Reps [10, 10]", "Plank Duration [0:30, 0:30]"), listOf("Day 2 Thursday", "Squat Reps [12, 12]")),
            tree(week1.expandableListAdapter, week1,
                { text(it, R.id.training_for_sale_details_day_order) + " " + text(it, R.id.training_for_sale_details_day_name) },
                { text(it, R.id.exercises_for_each_day_row_tv_name) + " " + text(it, R.id.exercises_for_each_day_row_iv_info) }))
    }

    /** Strength Builder has one day a week, a Tuesday each week: every week still lists it. */
    @Test
    fun aWeekWhoseFirstDayIsNamedLikeThePreviousWeeksLastStillShowsIt() {
        val details = details(trainingsForSale(), 1)
        assertEquals(listOf(listOf("Week 1", "Day 1 Tuesday"), listOf("Week 2", "Day 1 Tuesday")),
            weeksAndDays(details.findViewById(R.id.training_for_sale_details_el_weeks)))

        // Built directly with the training ID extra, without going through the menu.
        val plan = Robolectric.buildActivity(PaidRoutineFullPlan::class.java, Intent().putExtra("trainingForSaleId", "2")).setup().get()
        val weeks = plan.findViewById<ExpandableListView>(R.id.paid_routine_full_plan_rv_list)
        Backend.waitFor { weeks.expandableListAdapter != null }
        // Week 2's first day is Tuesday, the same name as week 1's last day.
        val week2 = weeks.expandableListAdapter.getChildView(1, 0, true, null, weeks) as ExpandableListView
        assertEquals("Tuesday", text(week2.expandableListAdapter.getGroupView(0, true, null, week2), R.id.training_for_sale_details_day_name))

        played("2", 1)
        played("2", 2)
        val history = Robolectric.buildActivity(PaidRoutineUserHistory::class.java, Intent().putExtra("trainingForSaleId", "2")).setup().get()
        val list = history.findViewById<ExpandableListView>(R.id.paid_routine_user_history)
        Backend.waitFor { list.expandableListAdapter != null }
        val historyWeek2 = list.expandableListAdapter.getChildView(1, 0, true, null, list) as ExpandableListView
        // After both weeks are played, week 2's history lists its one day.
        assertEquals(1, historyWeek2.expandableListAdapter.groupCount)
    }

    @Test
    fun historyShowsThePlayedDayAndRestartingItPlaysItAgain() {
        buy("1", "1")
        buy("2", "2")
        played("2", 1)
        val mine = myTrainings()
        val list = mine.findViewById<RecyclerView>(R.id.purchased_schedule_rv)
        // the user last started Fat Burn, then looks at Strength Builder's history
        row(list, 0).findViewById<Button>(R.id.purchased_schedule_btn_start).performClick()
        shadowOf(mine).nextStartedActivity
        row(list, 1).findViewById<Button>(R.id.purchased_schedule_btn_more_info).performClick()
        dialog(mine, "Profile").view.findViewById<Button>(R.id.routine_details_btn_previous).performClick()
        val history = next(mine, PaidRoutineUserHistory::class.java)
        val weeks = history.findViewById<ExpandableListView>(R.id.paid_routine_user_history)
        Backend.waitFor { weeks.expandableListAdapter != null }
        // Only week 1 has been played, so history shows one week.
        assertEquals(1, weeks.expandableListAdapter.groupCount)
        assertEquals("Week 1", text(weeks.expandableListAdapter.getGroupView(0, true, null, weeks), R.id.training_for_sale_details_week_name))
        val days = weeks.expandableListAdapter.getChildView(0, 0, true, null, weeks) as ExpandableListView
        // A history row shows the title, feedback, reps and weight, with reps and weight in
        // brackets.
        assertEquals(listOf(listOf("Tuesday", "Bench Press Easy [8] [40]")), tree(days.expandableListAdapter, days,
            { text(it, R.id.paid_routine_user_history_tv_day_name) },
            { listOf(R.id.paid_routine_user_history_exercises_tv_title, R.id.paid_routine_user_history_exercises_tv_feedback,
                R.id.paid_routine_user_history_exercises_tv_rep, R.id.paid_routine_user_history_exercises_tv_weight).joinToString(" ") { id -> text(it, id) } }))
        // Before the restart, the user is on week 2.
        assertEquals("2", currentDays("2").getJSONObject(0).getString("WeekNumber"))

        days.expandableListAdapter.getGroupView(0, true, null, days).findViewById<TextView>(R.id.paid_routine_user_history_tv_rest_day).performClick()
        // The restart asks for confirmation; idling afterwards runs the confirmed handler.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(history.isFinishing)
        Backend.waitFor { ShadowToast.getTextOfLatestToast() == "The day has been restarted" }
        // Restarting the played day moves the user back to week 1, Tuesday.
        assertEquals("1", currentDays("2").getJSONObject(0).getString("WeekNumber"))
        assertEquals("Tuesday", currentDays("2").getJSONObject(0).getString("DayName"))
    }

    /** Weeks and days whose rows differ, all expanded: each lists its own. */
    @Test
    fun everyExpandedWeekAndDayListsItsOwnRows() {
        val app = RuntimeEnvironment.getApplication()
        val weeks = ExpandableListView(app)
        // The adapter is built straight from models: week 1 has Monday and Thursday, and week 2
        // only Sunday. Week 2 must list Sunday alone, not week 1's rows.
        weeks.setAdapter(ThreeLevelListAdapter(app, arrayListOf(TrainingForSaleDetailsModel("1"), TrainingForSaleDetailsModel("2")),
            arrayListOf(TrainingForSaleDetailsDaysModel("1", "Monday"), TrainingForSaleDetailsDaysModel("1", "Thursday"), TrainingForSaleDetailsDaysModel("2", "Sunday"))))
        assertEquals(listOf(listOf("Week 1", "Day 1 Monday", "Day 2 Thursday"), listOf("Week 2", "Day 1 Sunday")), weeksAndDays(weeks))

        // One exercise on each of week 1's two days, with different days, orders and exercises.
        played("1", 1, "Monday", 1, 1, "Push%20Up")
        played("1", 1, "Thursday", 2, 4, "Squat")
        val history = Robolectric.buildActivity(PaidRoutineUserHistory::class.java, Intent().putExtra("trainingForSaleId", "1")).setup().get()
        val list = history.findViewById<ExpandableListView>(R.id.paid_routine_user_history)
        Backend.waitFor { list.expandableListAdapter != null }
        val days = list.expandableListAdapter.getChildView(0, 0, true, null, list) as ExpandableListView
        assertEquals(listOf(listOf("Monday", "Push Up"), listOf("Thursday", "Squat")), tree(days.expandableListAdapter, days,
            { text(it, R.id.paid_routine_user_history_tv_day_name) }, { text(it, R.id.paid_routine_user_history_exercises_tv_title) }))
    }

    @Test
    fun dialogsClosedBeforeTheirAnswersLeaveTheScreensRunning() {
        buy("2", "2")
        val mine = myTrainings()
        val rateNow = row(mine.findViewById(R.id.purchased_schedule_rv), 0).findViewById<TextView>(R.id.training_for_sale_tv_rate_now)
        // The rating dialog and then the day-info dialog are each opened by the click and closed
        // before their server answers arrive; the screens must keep running afterwards.
        closedBeforeItsAnswers(mine, "ratingPage") { rateNow.performClick() }
        row(mine.findViewById(R.id.purchased_schedule_rv), 0).findViewById<Button>(R.id.purchased_schedule_btn_start).performClick()
        val week = next(mine, PurchasedScheduleWeek::class.java)
        val info = row(week.findViewById(R.id.purchased_schedule_rv_days), 0).findViewById<View>(R.id.purchased_schedule_week_iv_info)
        closedBeforeItsAnswers(week, "dd") { info.performClick() }
    }

    @Test
    fun aTrainingNotPlayedYetHasNoHistory() {
        // Training 1 has nothing played for this user, so the history screen shows its empty
        // message.
        val history = Robolectric.buildActivity(PaidRoutineUserHistory::class.java, Intent().putExtra("trainingForSaleId", "1")).setup().get()
        val none = history.findViewById<TextView>(R.id.textView25)
        Backend.waitFor { none.visibility == View.VISIBLE }
        assertEquals("No history,You have to play to have history..", none.text.toString())
    }

    @Test
    fun aRatingIsSubmittedAndReadBack() {
        buy("1", "1")
        val mine = myTrainings()
        val list = mine.findViewById<RecyclerView>(R.id.purchased_schedule_rv)
        row(list, 0).findViewById<TextView>(R.id.training_for_sale_tv_rate_now).performClick()
        var rating = dialog(mine, "ratingPage").view
        // The submit button appears only after the old rating has been fetched.
        Backend.waitFor { rating.findViewById<View>(R.id.rating_page_submit).visibility == View.VISIBLE }
        rating.findViewById<RatingBar>(R.id.rating_page_rb).rating = 3.5f
        // The '&' has to survive sending to the server, since it is read back unchanged.
        rating.findViewById<EditText>(R.id.rating_page_review).setText("Short & sweet")
        rating.findViewById<Button>(R.id.rating_page_submit).performClick()
        Backend.waitFor { ShadowToast.getTextOfLatestToast() == "Thank you for your rating" }
        val stored = JSONArray(server("paidRoutineGetOldRating?userId=$user&TrainingScheduleId=1")).getJSONObject(0)
        // The server returns the rating as the string "3.5".
        assertEquals("Short & sweet" to "3.5", stored.getString("Comments") to stored.getString("Rating"))

        // Applies the dismissed dialog's pending removal, so the lookup below finds the new dialog
        // with the same tag.
        mine.fragmentManager.executePendingTransactions()
        row(list, 0).findViewById<TextView>(R.id.training_for_sale_tv_rate_now).performClick()
        rating = dialog(mine, "ratingPage").view
        Backend.waitFor { rating.findViewById<View>(R.id.rating_page_submit).visibility == View.VISIBLE }
        // The reopened dialog is filled from the stored rating and review.
        assertEquals(3.5f, rating.findViewById<RatingBar>(R.id.rating_page_rb).rating)
        assertEquals("Short & sweet", text(rating, R.id.rating_page_review))
    }
}
