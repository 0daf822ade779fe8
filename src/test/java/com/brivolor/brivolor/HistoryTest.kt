/*
 * Robolectric tests that drive HomePage's workout history tab and the screens it opens: the
 * day-by-day expandable list, long-press deletion, the search dialog, the muscle pie chart and the
 * two per-exercise progress charts. Most tests first call catalogue to fill the local DataBase
 * with the server's exercises and muscles. They then call twoDays to write saved rounds, and only
 * then build a fresh home page, so the tab reads rows that already exist. Assertions check
 * rendered text, chart entries and colours, the rows left after deletions, and the PrefManager
 * flag that shows whether the played history still has to be uploaded.
 */
package com.brivolor.brivolor

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.EditText
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brivolor.brivolor.adapters.PrefManager
import com.brivolor.brivolor.models.UserExerciseHistoryExercisesDetailsModel
import com.brivolor.brivolor.ui.ExerciseGraph
import com.brivolor.brivolor.ui.ExerciseGraphCompained
import com.brivolor.brivolor.ui.HomePage
import com.brivolor.brivolor.ui.UserExerciseHistory
import com.brivolor.brivolor.ui.UserExerciseHistoryPieChart
import com.brivolor.brivolor.ui.UserExerciseHistorySearch
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import java.net.URL
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    /**
     * Both are getters: db builds a new DataBase over the application on every access, so each
     * call reads the rows as they are at that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = DataBase(app)

    /** HomePage opened on its history tab, as the workout screens open it (containerPostion 2). */
    private fun historyTab(): HomePage {
        // The position is assigned before home() builds the page, so the new page is created
        // already holding it.
        helperPage.containerPostion = 2
        return home()
    }

    /**
     * single() fails the test unless exactly one UserExerciseHistory fragment is attached, and
     * view!! fails if its view has not been created yet.
     */
    private fun HomePage.tab(): View =
        supportFragmentManager.fragments.filterIsInstance<UserExerciseHistory>().single().view!!

    /**
     * This reads the list's adapter at call time, so tests call it again after a deletion or
     * search instead of keeping an older adapter.
     */
    private fun HomePage.days(): ExpandableListAdapter =
        tab().findViewById<ExpandableListView>(R.id.user_exercises_history_el).expandableListAdapter

    /** The exercise catalogue (exercises, muscles and their links) that HomePage loads from the server. */
    private fun catalogue(): HomePage {
        // The steps are: start Backend, store version "1", build the page, then read the server's
        // three count endpoints. The three local counts must equal those bodies, in order, before
        // the catalogue counts as loaded.
        Backend.start()
        PrefManager(app).addBrivolorVersion("1")
        val home = historyTab()
        val local = { listOf(db.countNumberOFExercises(), db.countMuscleNames(), db.countMuscleToExerciseName()) }
        val server = listOf("countNumberOfExercisesDb", "countMuscleName", "countMusclesToExerciseNames")
                .map { URL(Backend.url + it).readText() }
        // The test fails here if the local counts never match the server's.
        assertTrue(Backend.waitFor { local() == server })
        return home
    }

    /** Rows as the workout screens save them (DataBase.insertExercises, no training time yet): one per round. */
    private fun play(id: String, name: String, type: String, order: String, date: String, group: String, vararg rounds: String) {
        // Each round string becomes one row, and the round number is its 1-based index. For type
        // "1", "40x10" splits into 40 and 10, and the appended "" fills duration. A weighted round
        // without an "x" leaves only two parts, so the destructuring throws. For any other type,
        // the whole string is the duration and weight and reps are empty.
        rounds.forEachIndexed { i, round ->
            val (weight, reps, duration) = if (type == "1") round.split("x") + "" else listOf("", "", round)
            // All rounds from one call share the same order, date and group. The group number is
            // how later tests tell which exercise a deletion removed.
            db.insertExercises("7", id, name, weight, reps, duration, type, "00:20:00", "Good", "", (i + 1).toString(),
                    order, date, group)
        }
    }

    /** Two days of the server's exercises: Bench Press (Chest), Plank (Core, timed) and Pull Up (Back). */
    private fun twoDays() {
        // The data covers two days. On 2026-12-10 there are Bench Press (40x10, 45x8) and Plank
        // (0:30, 2:30). On 2026-12-12 there are Pull Up, Bench Press (50x6, 55x5) and Plank
        // (1:00). Groups 101 to 105 are unique per exercise per day.
        play("2", "Bench Press", "1", "1", "2026-12-10 09:00:00", "101", "40x10", "45x8")
        play("3", "Plank", "0", "2", "2026-12-10 09:00:00", "102", "0:30", "2:30")
        play("5", "Pull Up", "1", "1", "2026-12-12 18:00:00", "103", "0x12")
        play("2", "Bench Press", "1", "2", "2026-12-12 18:00:00", "104", "50x6", "55x5")
        play("3", "Plank", "0", "3", "2026-12-12 18:00:00", "105", "1:00")
    }

    /**
     * No recycled view and no parent are passed, so the adapter has to inflate a fresh day row.
     */
    private fun ExpandableListAdapter.day(group: Int) = getGroupView(group, false, null, null)

    /** Exercise [child] of day [group], in a parent as the list holds it (a long press asks the parent for a menu). */
    private fun ExpandableListAdapter.exercise(group: Int, child: Int): View {
        // The day's child count is requested before the row, in the same order the list view uses.
        getChildrenCount(group)
        return getChildView(group, child, false, null, null).also { FrameLayout(app).addView(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Bar heights in entry order. In the progress charts each data set is one round, so the
     * heights run date by date.
     */
    private fun BarDataSet.ys() = (0 until entryCount).map { getEntryForIndex(it).y }

    @Test
    fun historyTabShowsEachDayWithItsExercisesSetsAndImage() {
        catalogue()
        twoDays()
        // A second page is built after twoDays, because the one from catalogue existed before the
        // rows were written.
        val home = historyTab()
        val days = home.days()
        assertEquals(2, days.groupCount)
        val day = { g: Int -> days.day(g).let { listOf(it.text(R.id.user_exercises_history_tv_date),
                it.text(R.id.user_exercises_history_tv_exercises), it.text(R.id.user_exercises_history_tv_muscle)) } }
        // Day 0 trims the timestamp to its date, counts 2 exercises, and joins the muscles Chest
        // and Core with " and ". Day 1 has three exercises across three muscles.
        assertEquals(listOf("2026-12-10", "2", " Chest and  Core "), day(0))
        assertEquals(listOf("2026-12-12", "3", " Back and  Chest and  Core "), day(1))
        val bench = days.exercise(0, 0)
        assertEquals("Bench Press", bench.text(R.id.paid_routine_full_plan_exercises_tv_title))
        // Reps of Bench Press's two rounds are joined with " X " in round order (10 then 8).
        // Weights get an " in Kg" suffix.
        assertEquals(" 10 X 8 ", bench.text(R.id.paid_routine_full_plan_exercises_tv_rep))
        assertEquals(" 40 X 45 in Kg", bench.text(R.id.paid_routine_full_plan_exercises_tv_weight))
        val plank = days.exercise(0, 1)
        assertEquals("Plank", plank.text(R.id.paid_routine_full_plan_exercises_tv_title))
        // For timed Plank (type "0") the weight label reads "Duration" and the weight field holds
        // the round durations.
        assertEquals("Duration", plank.text(R.id.weight))
        assertEquals(" 0:30 X 2:30 ", plank.text(R.id.paid_routine_full_plan_exercises_tv_weight))
        // the picture opens full size, by the exercise's image name
        plank.findViewById<ImageView>(R.id.paid_routine_full_plan_exercises_iv_image).performClick()
        // Pending transactions are run first, so the image dialog fragment tagged "dd" is already
        // added when it is looked up.
        home.fragmentManager.executePendingTransactions()
        assertEquals("plank.png", home.fragmentManager.findFragmentByTag("dd").arguments.getString("imageString"))
    }

    @Test
    fun longPressDeletesADayOrOneExerciseAndMarksTheHistoryForUpload() {
        catalogue()
        twoDays()
        val prefs = PrefManager(app)
        // User "7" matches the user id that play writes, and the cleared flag makes the new page
        // upload. Waiting for the flag to turn true means both days are on the server before
        // anything is deleted.
        prefs.addUserID("7")
        prefs.setPlayedExercises(false)
        val home = historyTab()
        assertTrue(Backend.waitFor { prefs.isPlayedExercisesSync }) // both days are on the server
        // A long press on day 0's exercise count asks for confirmation. The positive button
        // removes the whole of 2026-12-10, which leaves one day and clears the sync flag.
        home.days().day(0).findViewById<TextView>(R.id.user_exercises_history_tv_exercises).performLongClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(1, home.days().groupCount)
        assertEquals(setOf("2026-12-12"), db.getPlayedExercises().map { (it as UserExerciseHistoryExercisesDetailsModel).dateName }.toSet())
        assertFalse(prefs.isPlayedExercisesSync)

        // The flag is forced back to true so the test can check that deleting a single exercise
        // clears it too. Child 1 of the remaining day is Bench Press, group 104. Deleting it
        // leaves Pull Up 103 and Plank 105.
        prefs.setPlayedExercises(true)
        home.days().exercise(0, 1).performLongClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(setOf("103", "105"), db.getPlayedExercises().map { (it as UserExerciseHistoryExercisesDetailsModel).groupNumber }.toSet())
        assertFalse(prefs.isPlayedExercisesSync)
        // the home page opens again, on the history tab, and the server keeps only what is left
        val again = shadowOf(home).nextStartedActivity
        assertEquals(HomePage::class.java.name, again.component!!.className)
        assertEquals(2, helperPage.containerPostion)
        Robolectric.buildActivity(HomePage::class.java, again).setup()
        assertTrue(Backend.waitFor { prefs.isPlayedExercisesSync })
        val left = JSONArray(server("getAllUserPreviousExerciseHistory?UserId=7"))
        assertEquals(setOf("103", "105"), (0 until left.length()).map { left.getJSONObject(it).getString("groupNumber") }.toSet())
    }

    /** With both days expanded the list counts each day, then draws day 1's rows after day 0's. */
    @Test
    fun bothDaysExpandedShowAndDeleteTheirOwnExercises() {
        catalogue()
        twoDays()
        // Both days are expanded, then day 0's Plank (group 102) is built. Day 1's first row is
        // built afterwards, before the long press, as the list does. The deletion must still
        // remove only 102, leaving 101, 103, 104 and 105.
        val list = historyTab().tab().findViewById<ExpandableListView>(R.id.user_exercises_history_el)
        list.expandGroup(0)
        list.expandGroup(1)
        val plank = list.expandableListAdapter.getChildView(0, 1, false, null, null).also { FrameLayout(app).addView(it) }
        assertEquals("Plank", plank.text(R.id.paid_routine_full_plan_exercises_tv_title))
        list.expandableListAdapter.getChildView(1, 0, false, null, null)
        plank.performLongClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(setOf("101", "103", "104", "105"), db.getPlayedExercises().map { (it as UserExerciseHistoryExercisesDetailsModel).groupNumber }.toSet())
    }

    @Test
    fun nothingPlayedShowsThePicture() {
        // Only the catalogue is loaded and no rounds are played, so the tab shows its no-history
        // image with a drawable set.
        val picture = catalogue().tab().findViewById<ImageView>(R.id.user_history_iv_no_history)
        assertEquals(View.VISIBLE, picture.visibility)
        assertNotNull(picture.drawable)
    }

    /** The search dialog that the history tab's search text opens. */
    private fun HomePage.openSearch(): View {
        // Clicking the search text adds a dialog fragment tagged "search". Pending transactions
        // are run so it can be found right away.
        tab().findViewById<TextView>(R.id.user_history_tv_search).performClick()
        fragmentManager.executePendingTransactions()
        return (fragmentManager.findFragmentByTag("search") as UserExerciseHistorySearch).view!!
    }

    /** Picks December [from] to [to] 2026 in the search's two date pickers, then searches. */
    private fun HomePage.search(dialog: View, from: Int, to: Int) {
        // For each field, the click opens a DatePickerDialog. Month 11 is December because
        // DatePicker months start at 0. The idle call lets the picked date reach the field before
        // the next field is clicked.
        for ((field, day) in listOf(R.id.user_history_et_start_date to from, R.id.user_history_et_end_date to to)) {
            dialog.findViewById<EditText>(field).performClick()
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            picker.updateDate(2026, 11, day)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        // After the filter is pressed, pending transactions are run so the dialog's removal is
        // visible to the checks that follow.
        dialog.findViewById<View>(R.id.user_history_btn_search_filter).performClick()
        fragmentManager.executePendingTransactions()
    }

    @Test
    fun searchPutsTheMuscleAndDateRangeResultsIntoTheHistoryList() {
        catalogue()
        twoDays()
        // A third Bench Press day, 2026-12-20 (group 106), lies outside the 10 to 12 December
        // range searched below.
        play("2", "Bench Press", "1", "1", "2026-12-20 08:00:00", "106", "60x4")
        val home = historyTab()
        val dialog = home.openSearch()
        // Pressing the filter before any date is picked only shows this toast.
        dialog.findViewById<View>(R.id.user_history_btn_search_filter).performClick()
        assertEquals("Please pick dates", ShadowToast.getTextOfLatestToast())
        // With Chest chosen and 10 to 12 December searched, the dialog closes. Each day keeps just
        // its Chest exercise, Bench Press, so both counts read "1", and 2026-12-20 is left out.
        dialog.findViewById<View>(R.id.execie_page_rb_chest).performClick()
        home.search(dialog, 10, 12)
        assertEquals(null, home.fragmentManager.findFragmentByTag("search"))
        val days = home.days()
        // The adapter is fetched again on each call, because searching and clearing change what
        // the list shows.
        val dates = { (0 until home.days().groupCount).map { home.days().day(it).text(R.id.user_exercises_history_tv_date) } }
        assertEquals(listOf("2026-12-10", "2026-12-12"), dates())
        assertEquals(listOf("1", "1"), (0 until days.groupCount).map { days.day(it).text(R.id.user_exercises_history_tv_exercises) })
        assertEquals("Bench Press", days.exercise(1, 0).text(R.id.paid_routine_full_plan_exercises_tv_title))

        // the search text now clears the search; a search without results says so on the tab
        home.tab().findViewById<TextView>(R.id.user_history_tv_search).performClick()
        assertEquals(listOf("2026-12-10", "2026-12-12", "2026-12-20"), dates())
        home.search(home.openSearch(), 1, 5)
        assertEquals(0, home.days().groupCount)
        val noResult = home.tab().findViewById<TextView>(R.id.history_tv_no_result)
        assertEquals(View.VISIBLE, noResult.visibility)
        assertEquals("No history,You have to play to have history..", noResult.text.toString())
    }

    @Test
    fun pieChartSharesTheMusclesOfThePlayedExercisesOverTheirPeriod() {
        catalogue()
        twoDays()
        val home = historyTab()
        // The pie chart text starts UserExerciseHistoryPieChart, which is built here from the
        // intent it was started with.
        home.tab().findViewById<View>(R.id.history_tv_pir_chart).performClick()
        val pie = Robolectric.buildActivity(UserExerciseHistoryPieChart::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val set = pie.findViewById<PieChart>(R.id.user_exercise_history_pie_chart).data.getDataSetByIndex(0)
        // Slice values count saved rounds per muscle. Chest gets 4 from Bench Press's 2+2, Core
        // gets 3 from Plank's 2+1, and Back gets 1 from Pull Up. The colours are pie_chart1 to
        // pie_chart12, in order.
        assertEquals(listOf("Chest" to 4f, "Core" to 3f, "Back" to 1f), (0 until set.entryCount).map { set.getEntryForIndex(it).let { e -> e.label to e.value } })
        assertEquals((1..12).map { ContextCompat.getColor(app, app.resources.getIdentifier("pie_chart$it", "color", app.packageName)) }, set.colors)
        assertEquals("Analysing your data from 2026-12-10 to 2026-12-12 you are focusing on the above active muscle.  More effort " +
                "needs to be done on the following muscle (Neck,Shoulders,Biceps,Forearm,Quads,Triceps,Calves,Glutes,Thighs,Hips).",
                pie.findViewById<TextView>(R.id.user_exercise_history_tv_des).text.toString())
    }

    /** The chart that a history row's chart text opens, for exercise [child] of day [group]. */
    private fun progressChart(group: Int, child: Int): CombinedChart {
        // Each call builds a fresh history page, presses the chart text on the chosen row, and
        // builds ExerciseGraphCompained from the intent that press started.
        val home = historyTab()
        home.days().exercise(group, child).findViewById<View>(R.id.paid_routine_full_plan_exercises_tv_chart).performClick()
        val intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(ExerciseGraphCompained::class.java, intent).setup().get().findViewById(R.id.combinedChart)
    }

    /**
     * The x-axis labels are the formatter's value array, one label per date.
     */
    private fun CombinedChart.labels() = (xAxis.valueFormatter as IndexAxisValueFormatter).values.toList()

    @Test
    fun progressChartShowsWeightsPerRoundAndDateWithTheRepetitionsLine() {
        catalogue()
        twoDays()
        // For Bench Press there is one data set per round number. Round 1 holds 40 (Dec 10) and 50
        // (Dec 12), and Round 2 holds 45 and 55. Values are printed with one decimal and "KG". The
        // repetition line runs through Dec 10's rounds and then Dec 12's: 10, 8, 6, 5.
        val chart = progressChart(0, 0)
        assertEquals(listOf("2026-12-10", "2026-12-12"), chart.labels())
        val bars = chart.barData.dataSets
        assertEquals(listOf("Round 1", "Round 2"), bars.map { it.label })
        assertEquals(listOf(listOf(40f, 50f), listOf(45f, 55f)), bars.map { it.ys() })
        assertEquals("45.0KG", bars[1].valueFormatter.getFormattedValue(45f, null, 1, null))
        val reps = chart.data.lineData.getDataSetByIndex(0)
        assertEquals("Number of Repetition", reps.label)
        assertEquals(listOf(10f, 8f, 6f, 5f), (0 until reps.entryCount).map { reps.getEntryForIndex(it).y })
    }

    @Test
    fun durationChartShowsEverySessionInMinutesAndSeconds() {
        catalogue()
        twoDays()
        // Plank durations become seconds: 0:30 is 30, 1:00 is 60 and 2:30 is 150. Round 1 has both
        // dates and round 2 only the first. The formatter prints mm:ss, and adds hours past an
        // hour: 3725 is 3600+120+5, which gives 01:02:05.
        val chart = progressChart(0, 1)
        assertEquals(listOf("2026-12-10", "2026-12-12"), chart.labels())
        val bars = chart.barData.dataSets
        assertEquals(listOf(listOf(30f, 60f), listOf(150f)), bars.map { it.ys() })
        assertEquals(listOf("00:30", "01:00", "02:30", "01:02:05"),
                listOf(30f, 60f, 150f, 3725f).map { bars[0].valueFormatter.getFormattedValue(it, null, 0, null) })
    }

    /** Each bar as the x unit it stands over, which is its date label's index, and its height. */
    private fun BarDataSet.dated() = (0 until entryCount).map { getEntryForIndex(it).let { e -> e.x.toInt() to e.y } }

    @Test
    fun bothChartsPutEachDatesRoundsUnderItsOwnLabel() {
        // This test needs no catalogue. The three dates have 1, 2 and 4 rounds. Each round's data
        // set gets one bar per date at that date's label index, and a date without that round gets
        // 0. So Round 2 is 0 on Dec 10, then 50 and 55.
        play("2", "Bench Press", "1", "1", "2026-12-10 09:00:00", "101", "40x10")
        play("2", "Bench Press", "1", "1", "2026-12-11 09:00:00", "102", "45x8", "50x6")
        play("2", "Bench Press", "1", "1", "2026-12-12 09:00:00", "103", "50x6", "55x5", "60x4", "62.5x3")
        val intent = Intent(app, ExerciseGraphCompained::class.java).putExtra("exerciseName", "Bench Press")
                .putExtra("exerciseID", "2").putExtra("exerciseType", "1")
        val dated = listOf(listOf(0 to 40f, 1 to 45f, 2 to 50f), listOf(0 to 0f, 1 to 50f, 2 to 55f),
                listOf(0 to 0f, 1 to 0f, 2 to 60f), listOf(0 to 0f, 1 to 0f, 2 to 62.5f))
        val progress = Robolectric.buildActivity(ExerciseGraphCompained::class.java, intent).setup().get()
                .findViewById<CombinedChart>(R.id.combinedChart)
        assertEquals(listOf("2026-12-10", "2026-12-11", "2026-12-12"), progress.labels())
        assertEquals(dated, progress.barData.dataSets.map { it.dated() })
        // The same intent is pointed at ExerciseGraph. Its bars must follow the same per-date
        // layout, and its x-axis ends at 3, the number of dates.
        intent.setClass(app, ExerciseGraph::class.java)
        val older = Robolectric.buildActivity(ExerciseGraph::class.java, intent).setup().get().findViewById<BarChart>(R.id.exercise_bar_graph)
        assertEquals(dated, older.barData.dataSets.map { it.dated() })
        assertEquals(3f, older.xAxis.axisMaximum, 0.001f)

        // one round a date: one bar a date, however many dates
        (1..8).forEach { play("5", "Pull Up", "1", "1", "2026-12-0$it 18:00:00", "20$it", "10x12") }
        intent.putExtra("exerciseID", "5")
        val single = Robolectric.buildActivity(ExerciseGraph::class.java, intent).setup().get().findViewById<BarChart>(R.id.exercise_bar_graph)
        assertEquals(8f, single.xAxis.axisMaximum)
    }

    @Test
    fun olderBarChartChartsEveryRoundInItsColours() {
        // Five rounds on one date give five data sets, Round 1 to Round 5. Their colours are
        // pie_chart4, 8, 9, 10 and 1, in round order.
        play("4", "Squat", "1", "1", "2026-12-10 09:00:00", "201", "60x5", "62.5x5", "65x5", "67.5x4", "70x3")
        val intent = Intent(app, ExerciseGraph::class.java).putExtra("exerciseName", "Squat").putExtra("exerciseID", "4")
                .putExtra("exerciseType", "1")
        val graph = Robolectric.buildActivity(ExerciseGraph::class.java, intent).setup().get()
        assertEquals("Squat", graph.findViewById<TextView>(R.id.exercise_bar_graph_tv_name).text.toString())
        val bars = graph.findViewById<BarChart>(R.id.exercise_bar_graph).barData.dataSets
        assertEquals((1..5).map { "Round $it" }, bars.map { it.label })
        assertEquals(listOf(60f, 62.5f, 65f, 67.5f, 70f), bars.flatMap { it.ys() })
        assertEquals(listOf(R.color.pie_chart4, R.color.pie_chart8, R.color.pie_chart9, R.color.pie_chart10, R.color.pie_chart1)
                .map { ContextCompat.getColor(app, it) }, bars.map { it.color })

        // The same intent is switched to the timed Plank. The round 1:30 becomes a 90-second bar,
        // which is printed as "01:30".
        play("3", "Plank", "0", "2", "2026-12-10 09:00:00", "202", "1:30")
        intent.putExtra("exerciseID", "3").putExtra("exerciseType", "0")
        val durations = Robolectric.buildActivity(ExerciseGraph::class.java, intent).setup().get()
                .findViewById<BarChart>(R.id.exercise_bar_graph).barData.getDataSetByIndex(0)
        assertEquals(listOf(90f), durations.ys())
        assertEquals("01:30", durations.valueFormatter.getFormattedValue(90f, null, 0, null))
    }
}
