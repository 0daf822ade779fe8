/*
 * Drives the coach screens end to end under Robolectric against the server that Backend runs. Each
 * test signs in, moves through the app's screens by clicking views and reading their texts, and
 * checks what the server stored by querying it directly through server(). Server-fed lists and
 * dialogs fill in only after Volley answers, so every step goes through row, dialog or
 * Backend.waitFor, which run the main looper until the expected state appears. Tests that need
 * rows in My coaches first create subscriptions on the server with subscribe(), and
 * Backend.payPalAnswers returns PayPal's result to the activity that started the payment.
 */
package com.brivolor.brivolor

import android.app.Activity
import android.app.DialogFragment
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.TextView
import com.brivolor.brivolor.adapters.MonthlyPaymentDetailsAdapter
import com.brivolor.brivolor.adapters.chat
import com.brivolor.brivolor.ui.Chat
import com.brivolor.brivolor.ui.HomePage
import com.brivolor.brivolor.ui.MonthlyPaymentDetail
import com.brivolor.brivolor.ui.MonthlyUserCoachesWeek
import com.brivolor.brivolor.ui.PTCoaches
import com.brivolor.brivolor.ui.StartedExercise
import com.brivolor.brivolor.ui.StartedExerciseRepetition
import com.brivolor.brivolor.ui.monthlyUserCoaches
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

/** Shows the dialog [tag] with [open], closes it before its server answers arrive, then lets them arrive. */
internal fun closedBeforeItsAnswers(host: Activity, tag: String, open: () -> Unit) {
    open()
    // The add made by open() is only pending until it is committed here; without this,
    // findFragmentByTag returns null and the cast below throws.
    host.fragmentManager.executePendingTransactions()
    (host.fragmentManager.findFragmentByTag(tag) as DialogFragment).dismiss()
    // The dismissal is committed before the wait, so the dialog is already gone when its requests
    // answer.
    host.fragmentManager.executePendingTransactions()
    // The condition never holds, so waitFor runs the main looper for the whole two seconds and
    // lets late Volley answers reach the closed dialog; the test fails only if one of them throws.
    Backend.waitFor(2) { false }
}

@RunWith(RobolectricTestRunner::class)
class CoachesTest {
    /**
     * The id returned by signIn(), put into every direct server query below.
     */
    private lateinit var user: String

    @Before
    fun signedIn() {
        user = signIn()
    }

    /**
     * Payments the server holds for this user and coach. Tests read element 0 as the first payment
     * and, after a renewal, element 1 as the newer one.
     */
    private fun payments(coach: String) = JSONArray(server("monthlyPaymentDetails?UserID=$user&CoachID=$coach"))
    /**
     * Today shifted by shift units of field, formatted yyyy-MM-dd to match the server's strings.
     * For example, day(-1) is yesterday and day(1, Calendar.MONTH) is one month from today.
     */
    private fun day(shift: Int, field: Int = Calendar.DATE) =
        SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().apply { add(field, shift) }.time)
    /**
     * Creates a subscription on the server directly, without the payment screens. It starts 40
     * days ago and ends on end, so day(20) gives a running subscription and day(-1) or day(-5) a
     * lapsed one.
     */
    private fun subscribe(coach: String, end: String) =
        server("subscribeWithNewCoach?UserID=$user&CoachID=$coach&PaymentAmount=80.0&PaymentCurrency=USD&MonthlySubscriptionStartDate=${day(-40)}" +
            "&MonthlySubscriptionEndDate=$end&MonthlySubscriptionDuration=1&UserObjective=x&metadataId=m&payPalId=p")

    /** HomePage's Coaches tab. */
    private fun coachesScreen() = home(3)

    private fun myCoaches() = fromProfile(R.id.profile_page_ly_my_coaches, monthlyUserCoaches::class.java)

    /** My coaches → [button] of the first coach's row: the screen it opens. */
    private fun <T : Activity> fromMyCoaches(button: Int, type: Class<T>): T {
        val coaches = myCoaches()
        // Only row 0 is used, so every caller seeds a single subscription beforehand.
        row(coaches.findViewById(R.id.user_coach_rv_list), 0).findViewById<View>(button).performClick()
        // next asserts that the click started exactly type, then builds and shows that activity
        // from the started intent.
        return next(coaches, type)
    }

    /** Coaches list → a coach's profile → Subscribe: the subscription dialog with its dates from the server. */
    private fun openSubscription(): Pair<Activity, View> {
        val host = coachesScreen()
        // Row 1 is the coach with coach id 2 and an 80USD fee, the amount that the payment checks
        // below expect.
        row(host.findViewById(R.id.pt_coaches_rv_profile), 1).performClick()
        dialog(host, "Profile").view.findViewById<Button>(R.id.pt_coaches__profile_page_btn_subscribe).performClick()
        // The subscription dialog is shown under the tag search, the same tag that the coach
        // search dialog uses.
        val subscribe = dialog(host, "search").view
        // The start date appears only once the server answers, so an empty text means the dialog
        // is not ready yet.
        Backend.waitFor { text(subscribe, R.id.subscribe_with_new_coach_tv_start_date).isNotEmpty() }
        return host to subscribe
    }

    @Test
    fun browseCoachesShowsEachCoachWithProfessions() {
        val list = coachesScreen().findViewById<RecyclerView>(R.id.pt_coaches_rv_profile)
        // row waits until the server's list reaches the requested position before the texts are
        // read. Professions appear joined with a comma and a space.
        assertEquals("Sara Haddad", text(row(list, 0), R.id.pt_coaches_tv_coach_name))
        assertEquals("Weight Loss, Yoga", text(row(list, 0), R.id.pt_coaches_tv_coach_professionalism))
        assertEquals("Bodybuilding, Weight Loss", text(row(list, 1), R.id.pt_coaches_tv_coach_professionalism))
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun aListAnswerForALostViewIsDroppedAndTheNewViewFetchesAgain() {
        val host = coachesScreen()
        val tab: Fragment = host.supportFragmentManager.fragments.first { it is PTCoaches }
        // The Volley threads that are already alive, so that only threads started during this test
        // are counted.
        val before = volleyThreads()
        // the pager takes the tab's view away while a fetch is out, as it does off screen, then gives it back
        host.findViewById<TextView>(R.id.pt_coaches_tv_search_tv_clear).performClick()
        // commitNow detaches synchronously and destroys the tab's view while that fetch is still
        // out.
        host.supportFragmentManager.beginTransaction().detach(tab).commitNow()
        // Gives the answer two seconds of looper time to reach a fragment that has no view.
        Backend.waitFor(2) { false }
        assertTrue((volleyThreads() - before).size <= 4) // the clear's own queue: its answer sent no new fetch
        // Attaching builds a fresh view, which has to request the list itself because the dropped
        // answer filled nothing.
        host.supportFragmentManager.beginTransaction().attach(tab).commitNow()
        val again = tab.view!!.findViewById<RecyclerView>(R.id.pt_coaches_rv_profile)
        // The new view's adapter can still be null at first, hence the safe call.
        Backend.waitFor { again.adapter?.itemCount == 2 }
        assertEquals(2, again.adapter!!.itemCount)
    }

    @Test
    fun searchNeedsAGenderAndListsTheMatchingCoaches() {
        val host = coachesScreen()
        host.findViewById<TextView>(R.id.pt_coaches_tv_search).performClick()
        host.fragmentManager.executePendingTransactions()
        // The search dialog lives on the framework fragment manager, not on the support manager
        // that holds the tabs.
        val search = host.fragmentManager.findFragmentByTag("search").view
        val profession = search.findViewById<android.widget.Spinner>(R.id.pt_coach_search_professionalism)
        // Robolectric's Spinner calls the listener again when it re-selects the same item (a device does not),
        // and the app's listener re-selects its item: the platform's behaviour is kept by not re-entering it
        val appListener = profession.onItemSelectedListener!!
        profession.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            // While the app's listener is running, a re-selection made from inside it is swallowed
            // instead of calling the listener a second time.
            var inside = false
            override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (!inside) { inside = true; appListener.onItemSelected(parent, view, position, id); inside = false }
            }
            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) = appListener.onNothingSelected(parent)
        }
        // The profession choices come from the server. Three entries mean they have arrived, so
        // setSelection(2) targets a loaded item.
        Backend.waitFor { profession.adapter?.count == 3 }
        profession.setSelection(2) // Yoga
        search.findViewById<Button>(R.id.pt_coach_search_btn_search_coach).performClick()
        // The first Search, made with no gender picked, is answered with this toast.
        assertEquals("Please Select Gender", toast())
        search.findViewById<RadioButton>(R.id.pt_coach_search_female).performClick()
        search.findViewById<Button>(R.id.pt_coach_search_btn_search_coach).performClick()
        val list = host.findViewById<RecyclerView>(R.id.pt_coaches_rv_profile)
        // The filtered answer replaces the two-coach list, so a count of one means the search
        // result has arrived.
        Backend.waitFor { list.adapter?.itemCount == 1 }
        assertEquals("Sara Haddad", text(row(list, 0), R.id.pt_coaches_tv_coach_name))
        // the profile opened from a search result shows the coach's own gender
        row(list, 0).performClick()
        assertEquals("Gender: Female", text(dialog(host, "Profile").view, R.id.pt_coaches__profile_page_tv_gender))
    }

    /**
     * Text of the newest toast that Robolectric recorded.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun profileShowsDetailsTrainingsAndCertificates() {
        val host = coachesScreen()
        row(host.findViewById(R.id.pt_coaches_rv_profile), 1).performClick()
        val profile = dialog(host, "Profile").view
        assertEquals("Name: Omar Khalil", text(profile, R.id.pt_coaches__profile_page_tv_name))
        assertEquals("Monthly fees: 80USD", text(profile, R.id.pt_coaches_profile_page_tv_price))
        assertEquals(4.5f, profile.findViewById<RatingBar>(R.id.pt_coaches__profile_page_rb_rating).rating)
        // Certificates arrive in a separate answer and are shown as a bracketed list, so a leading
        // '[' means they are in.
        Backend.waitFor { text(profile, R.id.pt_coaches_profile_page_tv_certificate).startsWith("[") }
        assertEquals("[NASM Certified Personal Trainer, First Aid]", text(profile, R.id.pt_coaches_profile_page_tv_certificate))
        val trainings = profile.findViewById<RecyclerView>(R.id.pt_coaches_profile_page_rv_training)
        assertEquals("Strength Builder", text(row(trainings, 0), R.id.pt_coaches_profile_training_tv_title))
    }

    @Test
    fun dialogsClosedBeforeTheirAnswersLeaveTheScreensRunning() {
        val host = coachesScreen()
        val list = host.findViewById<RecyclerView>(R.id.pt_coaches_rv_profile)
        // Each call opens a dialog that sends requests, closes it, and lets the answers arrive;
        // the test passes if no answer handler fails on a closed dialog.
        closedBeforeItsAnswers(host, "Profile") { row(list, 1).performClick() }
        closedBeforeItsAnswers(host, "search") {
            host.findViewById<TextView>(R.id.pt_coaches_tv_search).performClick()
            host.fragmentManager.executePendingTransactions()
            val search = host.fragmentManager.findFragmentByTag("search").view
            // Female is picked so that the search is accepted and its request is actually sent.
            search.findViewById<RadioButton>(R.id.pt_coach_search_female).performClick()
            search.findViewById<Button>(R.id.pt_coach_search_btn_search_coach).performClick()
        }
        // a search closed before its answer filters nothing
        assertEquals(2, list.adapter!!.itemCount)
        // A running subscription with coach 2 gives My coaches a row, so the rating dialog and the
        // week screen can be reached.
        subscribe("2", day(20))
        val coaches = myCoaches()
        val rateNow = row(coaches.findViewById(R.id.user_coach_rv_list), 0).findViewById<TextView>(R.id.user_coaches_tv_rate_now)
        closedBeforeItsAnswers(coaches, "ratingPage") { rateNow.performClick() }
        val week = fromMyCoaches(R.id.user_coaches_btn_start, MonthlyUserCoachesWeek::class.java)
        // The info icon of the first day opens the day preview, tagged dd.
        val info = row(week.findViewById(R.id.monthly_user_coaches_weeks_rv_days), 0).findViewById<View>(R.id.monthly_user_coaches_week_iv_info)
        closedBeforeItsAnswers(week, "dd") { info.performClick() }
    }

    @Test
    fun aConfirmedPaymentSubscribesAndReturnsHome() {
        val (host, subscribe) = openSubscription()
        // The dialog shows a start date three days from today in dd-MM-yyyy, while the server
        // stores the same date as yyyy-MM-dd; that stored form is checked through day(3) below.
        val start = SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().apply { add(Calendar.DATE, 3) }.time)
        assertEquals(start, text(subscribe, R.id.subscribe_with_new_coach_tv_start_date))
        assertEquals("Total Price 80.0USD", text(subscribe, R.id.subscribe_with_new_coach_tv_objectives))
        subscribe.findViewById<EditText>(R.id.subscribe_with_new_coach_et_user_objective).setText("lose 5 kg")
        subscribe.findViewById<Button>(R.id.subscribe_with_new_coach_btn_subscribe).performClick()
        // Returns a confirmed answer from PayPal's screen; the payment id passed here is the one
        // the server must store.
        Backend.payPalAnswers(host, confirmed = true, paymentId = "PAY-TEST-1")
        // The flow ends when HomePage is started. Peeking leaves that intent in the queue.
        Backend.waitFor { shadowOf(host).peekNextStartedActivity()?.component?.className == HomePage::class.java.name }
        val paid = payments("2").getJSONObject(0)
        assertEquals("PAY-TEST-1", paid.getString("payPalId"))
        assertEquals("80.0", paid.getString("MonthlySubscriptionAmount"))
        assertEquals(day(3), paid.getString("MonthlySubscriptionStartDate"))
    }

    @Test
    fun aCancelledPaymentSubscribesNothing() {
        val (host, _) = openSubscription()
        // Subscribe starts PayPal's screen for a result, and payPalAnswers then picks up that
        // started intent.
        host.fragmentManager.findFragmentByTag("search").view.findViewById<Button>(R.id.subscribe_with_new_coach_btn_subscribe).performClick()
        Backend.payPalAnswers(host, confirmed = false, paymentId = "PAY-TEST-1")
        assertEquals("canceled", toast())
        // Two seconds pass so that any request made after the cancel would have reached the server
        // before the payments are counted.
        Backend.waitFor(2) { false }
        assertEquals(0, payments("2").length())
    }

    @Test
    fun myCoachesStartOnlyWhileTheSubscriptionRuns() {
        // Coach 2 runs for 20 more days, while coach 1 ended yesterday.
        subscribe("2", day(20))
        subscribe("1", day(-1))
        val list = myCoaches().findViewById<RecyclerView>(R.id.user_coach_rv_list)
        // Row 0 holds coach 1, the lapsed subscription, as its end date shows.
        val sara = row(list, 0)
        assertEquals("Sara Haddad", text(sara, R.id.user_coaches_tv_name))
        assertEquals(day(-1), text(sara, R.id.user_coaches_tv_end_date))
        // Start on a lapsed subscription only shows the renew toast.
        sara.findViewById<Button>(R.id.user_coaches_btn_start).performClick()
        assertEquals(list.context.getString(R.string.please_renew_your_sub), toast())
        row(list, 1).findViewById<Button>(R.id.user_coaches_btn_start).performClick()
        assertEquals(MonthlyUserCoachesWeek::class.java.name, shadowOf(list.context as Activity).nextStartedActivity.component!!.className)
        // Besides starting the week screen, the click leaves the coach's id in helperPage.coachId.
        assertEquals("2", helperPage.coachId)
    }

    @Test
    fun aCoachsDayIsPreviewedPlayedAndSaved() {
        subscribe("2", day(20))
        val week = fromMyCoaches(R.id.user_coaches_btn_start, MonthlyUserCoachesWeek::class.java)
        val days = week.findViewById<RecyclerView>(R.id.monthly_user_coaches_weeks_rv_days)
        assertEquals("Sunday", text(row(days, 0), R.id.monthly_user_coaches_week_tv_day))
        assertEquals("Week 1", text(week.window.decorView, R.id.monthly_user_coaches_weeks_tv_week_number))
        row(days, 0).findViewById<View>(R.id.monthly_user_coaches_week_iv_info).performClick()
        // The preview dialog, tagged dd, lists that day's exercises; this day has two.
        val preview = dialog(week, "dd").view.findViewById<RecyclerView>(R.id.exercises_for_each_day_rv)
        assertEquals("Squat", text(row(preview, 0), R.id.exercises_for_each_day_row_tv_name))
        assertEquals(2, preview.adapter!!.itemCount)

        // Tapping the day name of row 1, unlike the info icon, starts the workout screen.
        row(days, 1).findViewById<View>(R.id.monthly_user_coaches_week_tv_day).performClick()
        // The controller is kept so that the screen can be paused and resumed later.
        val play = Robolectric.buildActivity(StartedExercise::class.java, shadowOf(week).nextStartedActivity).setup()
        val exercises = play.get().findViewById<RecyclerView>(R.id.started_exercise_rv_exercise_list)
        assertEquals("Pull Up", text(row(exercises, 0), R.id.started_exercise_row_tv_title))
        // Start has to be clicked before a row's own start is accepted.
        play.get().findViewById<Button>(R.id.started_exercise_btn_start).performClick()
        row(exercises, 0).findViewById<View>(R.id.started_exercise_row_tv_start).performClick()
        // The monthly workout's feedback dialog has its own ids, which are passed in place of the
        // paid defaults of doReps.
        doReps(next(play.get(), StartedExerciseRepetition::class.java), "5" to "20",
            easy = R.id.started_exercise_monthly_feedback_rb_easy, send = R.id.started_exercise_monthly_btn_feedback)
        // A pause and resume, as when the finished repetition screen returns to this one.
        play.pause().resume()
        play.get().findViewById<Button>(R.id.started_exercise_btn_finish).performClick()
        // the played day is saved: only Sunday is left of week 1
        Backend.waitFor { JSONArray(server("startedExerciseDaysNameForMinWeekMonthlyRoutine?CoachID=2&UserID=$user")).length() == 1 }
        assertEquals("Sunday", JSONArray(server("startedExerciseDaysNameForMinWeekMonthlyRoutine?CoachID=2&UserID=$user")).getJSONObject(0).getString("DayName"))
    }

    /**
     * Payment details of the first coach in My coaches.
     */
    private fun paymentScreen() = fromMyCoaches(R.id.user_coaches_btn_payment, MonthlyPaymentDetail::class.java)

    @Test
    fun cancelMarksTheSubscriptionCanceled() {
        subscribe("1", day(20))
        val screen = paymentScreen()
        val list = screen.findViewById<RecyclerView>(R.id.monthly_payment_details_rv)
        assertEquals(screen.getString(R.string.active), text(row(list, 0), R.id.monthly_payment_details_row_tv_status))
        row(list, 0).findViewById<TextView>(R.id.monthly_payment_details_row_tv_cancel).performClick()
        (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        dialog(screen, "Cancel").view.findViewById<Button>(R.id.monthly_payment_cancelation_btn_confirm).performClick()
        // The server reports the flag as the string 0.
        Backend.waitFor { payments("1").getJSONObject(0).getString("MonthlySubscriptionIsActive") == "0" }
        // row runs inside the lambda, so each poll lays out the list again and reads the row
        // afresh.
        Backend.waitFor { text(row(list, 0), R.id.monthly_payment_details_row_tv_status) == screen.getString(R.string.canceled) }
        assertEquals(screen.getString(R.string.canceled), text(row(list, 0), R.id.monthly_payment_details_row_tv_status))
    }

    @Test
    fun renewingALapsedSubscriptionRunsFromToday() {
        // A subscription that ended five days ago.
        subscribe("1", day(-5))
        val screen = paymentScreen()
        row(screen.findViewById(R.id.monthly_payment_details_rv), 0).findViewById<TextView>(R.id.monthly_payment_details_row_tv_renew).performClick()
        val renew = dialog(screen, "renew").view
        Backend.waitFor { text(renew, R.id.monthly_payment_renew_tv_start_date).isNotEmpty() }
        // A lapsed subscription renews from today, not from its old end date, and runs for one
        // calendar month.
        assertEquals(day(0), text(renew, R.id.monthly_payment_renew_tv_start_date))
        assertEquals(day(1, Calendar.MONTH), text(renew, R.id.monthly_payment_renew_tv_end_date))
        renew.findViewById<Button>(R.id.monthly_payment_renew_btn_renew).performClick()
        Backend.payPalAnswers(screen, confirmed = true, paymentId = "PAY-TEST-1")
        // Two payments: the original at index 0 and the renewal at index 1.
        Backend.waitFor { payments("1").length() == 2 }
        assertEquals(day(1, Calendar.MONTH), payments("1").getJSONObject(1).getString("MonthlySubscriptionEndDate"))
        // a row that showed the latest payment's actions hides them when reused for the older one
        val list = paymentScreen().findViewById<RecyclerView>(R.id.monthly_payment_details_rv)
        val latest = row(list, 1)
        (list.adapter as MonthlyPaymentDetailsAdapter).bindViewHolder(list.getChildViewHolder(latest), 0)
        assertEquals(View.GONE, latest.findViewById<View>(R.id.monthly_payment_details_row_tv_renew).visibility)
    }

    @Test
    fun aCoachRatingIsStoredAndReadBack() {
        subscribe("1", day(20))
        val coaches = myCoaches()
        // Kept as a lambda so the dialog can be opened twice, each time from a freshly read row.
        val rateNow = { row(coaches.findViewById(R.id.user_coach_rv_list), 0).findViewById<TextView>(R.id.user_coaches_tv_rate_now).performClick() }
        rateNow()
        var page = dialog(coaches, "ratingPage").view
        // The test waits until Submit is visible before setting the rating.
        Backend.waitFor { page.findViewById<Button>(R.id.rating_page_submit).visibility == View.VISIBLE }
        page.findViewById<RatingBar>(R.id.rating_page_rb).rating = 4f
        page.findViewById<EditText>(R.id.rating_page_review).setText("Clear & kind")
        page.findViewById<Button>(R.id.rating_page_submit).performClick()
        Backend.waitFor { toast() == "Thank you for your rating" }
        // The server returns the stored rating as the string 4.0.
        assertEquals("4.0", JSONArray(server("coachRatingGetOldRating?userID=$user&coachId=1")).getJSONObject(0).getString("rating"))
        rateNow()
        page = dialog(coaches, "ratingPage").view
        // Reopening the dialog reads the stored rating and review back, with the review arriving
        // once the answer lands.
        Backend.waitFor { text(page, R.id.rating_page_review) == "Clear & kind" }
        assertEquals(4f, page.findViewById<RatingBar>(R.id.rating_page_rb).rating)
    }

    @Test
    fun chatSendsShowsAndDeletesMessagesAndPhotos() {
        subscribe("2", day(20))
        val chat = fromMyCoaches(R.id.user_coaches_btn_chat, Chat::class.java)
        assertEquals("Omar Khalil", text(chat.window.decorView, R.id.message_tv_coach_name))
        val messages = chat.findViewById<RecyclerView>(R.id.messageListView)
        chat.findViewById<EditText>(R.id.messageEditText).setText("Hello coach")
        chat.findViewById<Button>(R.id.sendButton).performClick()
        // A sent text shows in the sender's text view of row 0.
        assertEquals("Hello coach", text(row(messages, 0), R.id.messageTextView_sender))

        // With the storage permission granted, the picker button starts the picker for a result.
        shadowOf(chat.application).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        chat.findViewById<View>(R.id.photoPickerButton).performClick()
        // A three-byte file in the cache is returned as the picked photo.
        val photo = File(chat.cacheDir, "meal.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val sent = row(messages, 1)
        // A photo message hides the sender's text view.
        assertEquals(View.GONE, sent.findViewById<View>(R.id.messageTextView_sender).visibility)
        // another photo of the same file name leaves the first one's picture as it was
        chat.findViewById<View>(R.id.photoPickerButton).performClick()
        // The same file name in a subdirectory, holding different bytes.
        val other = File(chat.cacheDir, "other/meal.jpg").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(4, 5, 6)) }
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(other)))
        // Waits until the second photo's row exists before the adapter's list is read.
        row(messages, 2)
        // The first photo message still points to a file that holds 1, 2, 3, so the second photo
        // under the same name did not overwrite it.
        assertEquals(listOf<Byte>(1, 2, 3), File(Uri.parse((messages.adapter as chat).list[1].photoUrl).path!!).readBytes().toList())

        // A long click on the text message, confirmed with the positive button, deletes it.
        row(messages, 0).findViewById<View>(R.id.massage_sent).performLongClick()
        (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // After the deletion, the two photo messages remain.
        Backend.waitFor { messages.adapter!!.itemCount == 2 }
        assertEquals(2, messages.adapter!!.itemCount)
        // a new chat screen reads the conversation back: only the photos are left
        val screen = Robolectric.buildActivity(Chat::class.java).setup()
        val again = screen.get().findViewById<RecyclerView>(R.id.messageListView)
        row(again, 1)
        assertEquals(2, again.adapter!!.itemCount)
        // once closed, it no longer follows the conversation
        screen.destroy()
        chat.findViewById<EditText>(R.id.messageEditText).setText("Bye")
        chat.findViewById<Button>(R.id.sendButton).performClick()
        // Waits until row 2 shows Bye on the open screen, which gives the destroyed screen time to
        // have received the update as well.
        row(messages, 2)
        assertEquals(2, again.adapter!!.itemCount)
    }

    @Test
    fun belowAndroid6ThePhotoButtonOpensThePicker() {
        val chat = Robolectric.buildActivity(Chat::class.java).setup().get()
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is set to 22 through reflection, so the click takes the path for versions
        // without runtime permissions.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1)
        try {
            chat.findViewById<View>(R.id.photoPickerButton).performClick()
        } finally {
            // Restored in finally, so that later tests in the same JVM see the real level even if
            // the click throws.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        // Below Android 6 the button directly starts a chooser intent for a result.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(chat).nextStartedActivityForResult?.intent?.action)
    }
}
