/*
 * Robolectric tests of the home screen and the screens around it, run against the local test
 * backend that Backend.start launches. signIn writes the state a signed-in user leaves: the server
 * record, the local user row, the session flag and the preferences. home then builds HomePage on
 * that state, so every test that opens home or fromProfile calls signIn first. Checks that depend
 * on a network answer go through Backend.waitFor; its boolean result is asserted wherever the test
 * needs the condition to have come true. The last helper queries the backend's in-memory H2
 * database directly, for data that no server path returns.
 */
package com.brivolor.brivolor

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.brivolor.brivolor.adapters.PrefManager
import com.brivolor.brivolor.adapters.Session
import com.brivolor.brivolor.ui.Downloader
import com.brivolor.brivolor.ui.FullVideoAdd
import com.brivolor.brivolor.ui.GettingDataFromServer
import com.brivolor.brivolor.ui.HomePage
import com.brivolor.brivolor.ui.MainActivity
import com.brivolor.brivolor.ui.PremiumCampaign
import com.brivolor.brivolor.ui.ProfileNotification
import com.brivolor.brivolor.ui.ProfilePage
import com.brivolor.brivolor.ui.ScreenSize
import com.brivolor.brivolor.ui.imageDownloadTest
import java.io.File
import java.net.URL
import java.sql.DriverManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** A GET to the stand-in server's path (with its query); the answer's text. */
internal fun server(path: String): String = URL(Backend.url + path).readText()

/** The state a Google sign-in leaves (MainActivity.updateUserInfoSQLite): the user on the server and in userTable,
 *  the session, prefs UserID and the installed version; returns the user id. */
internal fun signIn(): String {
    // This must run before any server call, because server builds every request from Backend.url.
    Backend.start()
    val app = RuntimeEnvironment.getApplication()
    // The nanoTime suffix gives each call an address not used before, so repeated sign-ins in one
    // run never reuse an account.
    val email = "rana${System.nanoTime()}@brivolor.test"
    // The whole response body is taken as the new user id, with no parsing, and it keys every
    // later local and server record.
    val id = server("informationFromGmail?userEmail=$email&userFirstName=Rana&userLastName=Saleh&userGender=0" +
            "&userPhoneNumber=0790000000&userMobileRegId=token&userImage=")
    val db = DataBase(app)
    db.addUserInfo(id, "Rana", "Saleh", "0790000000", email)
    // The global id is set before updateUserPersonalInfo, which takes no id argument of its own.
    userInfromation.userID = id
    // The gender value "1" is what the profile page later shows as "Male", and "NA" is what it
    // shows as the city.
    db.updateUserPersonalInfo("Rana", "Saleh", "0790000000", "1", "01/01/9999", "NA", "NA", "", "")
    Session(app).setLoggedin(true)
    PrefManager(app).addUserID(id)
    // The version-check tests wait for the server's version to become "1", the same as this
    // installed value.
    PrefManager(app).addBrivolorVersion("1")
    // HomePage reads this global to choose its starting tab (a test that sets 2 gets a home open
    // on tab 2). It is reset here because its value outlives a test.
    helperPage.containerPostion = 0
    return id
}

/** HomePage as the signed-in user opens it, then on the tab at [position] when one is given. */
internal fun home(position: Int? = null): HomePage {
    // setup() drives the activity through create, start and resume, so onStart's server checks
    // have already been sent when this returns.
    val home = Robolectric.buildActivity(HomePage::class.java).setup().get()
    // A position of null leaves the tab HomePage chose from helperPage.containerPostion.
    position?.let { home.findViewById<TabLayout>(R.id.tabslayout).getTabAt(it)!!.select() }
    // Draining the main looper applies the tab change and any posted UI work before the caller
    // inspects the screen.
    shadowOf(Looper.getMainLooper()).idle()
    return home
}

/** The screen that the profile tab's row [rowId] opens. */
internal fun <T : Activity> fromProfile(rowId: Int, type: Class<T>): T {
    val home = home()
    // The click must go through home's own view tree, so the activity it starts is recorded on
    // home and can be picked up by next.
    home.findViewById<View>(rowId).performClick()
    return next(home, type)
}

/**
 * Each test starts from signIn, except the tests of screens that need no user.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * This is a getter, so each access reads the application of the test that is running at that
     * moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * This gives the drawable resource a tab icon was created from, so icons compare directly with
     * R.drawable ids.
     */
    private fun icon(tab: TabLayout.Tab) = shadowOf(tab.icon).createdFromResId

    @Test
    fun homePageShowsFiveTabsThatFollowThePager() {
        signIn()
        val home = home()
        val tabs = home.findViewById<TabLayout>(R.id.tabslayout)
        val pager = home.findViewById<ViewPager>(R.id.container)
        assertEquals(listOf("Profile", "Routines", "History", "Coaches", "Trainings"), (0..4).map { tabs.getTabAt(it)!!.text.toString() })
        // The profile fragment exists as soon as home opens, before any tab is chosen.
        assertTrue(home.supportFragmentManager.fragments.any { it is ProfilePage })
        assertEquals(R.drawable.ic_calendar_light_blue, icon(tabs.getTabAt(1)!!))
        tabs.getTabAt(2)!!.select()
        assertEquals(2, pager.currentItem)
        // The selected tab gets the white icon and the others the light-blue one. Choosing tab 2
        // turns its dumbbell white and the profile avatar light blue.
        assertEquals(R.drawable.ic_dumbell_white, icon(tabs.getTabAt(2)!!))
        assertEquals(R.drawable.ic_avatar_light_blue, icon(tabs.getTabAt(0)!!))
        // Moving the pager must move the tab selection too; this checks the reverse direction of
        // the link.
        pager.currentItem = 1
        assertEquals(1, tabs.selectedTabPosition)
        assertEquals(R.drawable.ic_calendar_white, icon(tabs.getTabAt(1)!!))
        assertEquals(R.drawable.ic_dumbell_light_blue, icon(tabs.getTabAt(2)!!))
        tabs.getTabAt(3)!!.select()
        // The coaches list fills only after its tab is chosen; 2 is the number of coaches the test
        // backend answers with.
        assertTrue(Backend.waitFor { home.findViewById<RecyclerView>(R.id.pt_coaches_rv_profile).adapter?.itemCount == 2 })
    }

    @Test
    fun homePageReloadsTheCatalogWhoseCountsDifferFromTheServers() {
        signIn()
        val db = DataBase(app)
        // One extra muscle row makes the local muscle count one more than the server's, so the
        // start must reload the catalog.
        db.insertAllMusclesName("99", "Stale")
        val home = home()
        // The six local counts line up by position with the six server paths below; a reload is
        // complete only when every pair matches.
        val counts = { listOf(db.countNumberOFExercises(), db.countExerciseGroup(), db.countExerciseToExerciseGroup(),
                db.countMuscleNames(), db.countMuscleToExerciseName(), db.countBrivolorRoutineDay()) }
        val server = listOf("countNumberOfExercisesDb", "countExercisesGroup", "countExercisesToExerciseGroup",
                "countMuscleName", "countMusclesToExerciseNames", "countBrivolorRoutineVersion").map { server(it) }
        // The result is not asserted here; the next line fails with both lists shown if the wait
        // ran out.
        Backend.waitFor { counts() == server }
        assertEquals(server, counts())
        assertEquals("Please Wait", ShadowToast.getTextOfLatestToast())
        // a routine table missing when the routine count arrives is made again and filled
        db.writableDatabase.execSQL("DROP TABLE BrivolorRoutineTable")
        // The count is reread through runCatching, because counting a dropped table throws until
        // the table is made again.
        home.countBrivolorRoutineDay()
        assertTrue(Backend.waitFor { runCatching { db.countBrivolorRoutineDay() }.getOrNull() == server.last() })
    }

    @Test
    fun laterStartsCheckTheServerWithoutNewRequestThreads() {
        signIn()
        val home = home()
        // The baseline is taken after the first start, so only threads the two later calls would
        // add are compared.
        val before = volleyThreads().size
        home.countNumberOfExercisesFromServer() // what every later onStart runs
        home.countBrivolorRoutineDay()
        assertEquals(before, volleyThreads().size)
    }

    @Test
    fun theVersionCheckStoresTheServersVersionAndOffersTheUpdate() {
        signIn()
        val prefs = PrefManager(app)
        // A server version that differs from the installed "1" makes the start open the update
        // dialog.
        prefs.addBrivolorVersionServer("2")
        val home = home()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Please, update app to new version to continue using brivolor.",
                dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val store = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The positive button starts a view intent for the app's store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.brivolor.brivolor", store.dataString)
        // The server's answer then overwrites the stored "2" with its own "1" and leaves the force
        // flag off.
        assertTrue(Backend.waitFor { prefs.brivolorVersionServer == "1" })
        assertFalse(prefs.isNewVersionForceToUpdate)
    }

    @Test
    fun decliningAForcedUpdateClosesHome() {
        signIn()
        val prefs = PrefManager(app)
        prefs.addBrivolorVersionServer("2")
        val home = home()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The answer is awaited first because it leaves the force flag false, as the previous test
        // shows; setting the flag before the answer arrived could be undone.
        Backend.waitFor { prefs.brivolorVersionServer == "1" }
        prefs.setNewVersionForceToUpdate(true)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.isFinishing)
        assertEquals("Please Update new Version of brivolor to continue", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pendingUploadsAreSentOnTheNextStart() {
        val id = signIn()
        val db = DataBase(app)
        // These four writes leave an exercise, a training time, an old routine and new personal
        // info waiting locally.
        db.insertExercises(id, "1", "Push Up", "0", "12", "0:00", "1", "00:01:10", "Good", "", "1", "1", "2026-12-17", "1")
        db.saveTrainingTime("00:20:00")
        db.addUserOldRoutine("Morning", id, "1", "4", "Squat", "12", "0:00", "1", "1", "1", "squat.png", "2026-12-17")
        db.updateUserTabls(id, "Rana", "Saleh", "0790000000", "Irbid", "", "1", "5/3/1990", null)
        val prefs = PrefManager(app)
        // The flags mark pending work: false for the two syncs not yet done, and true for personal
        // info that is waiting to be sent.
        prefs.setPlayedExercises(false)
        prefs.setRoutineDaySync(false)
        prefs.setNewPersonalInfo(true)
        // a new process: the app starts at MainActivity, which sees the session and opens HomePage
        userInfromation.userID = "0"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // HomePage is built from the intent MainActivity started, which is the real path a cold
        // start takes.
        Robolectric.buildActivity(HomePage::class.java, shadowOf(main).nextStartedActivity).setup()
        // All three flags must flip; each one is cleared only by its own upload.
        assertTrue(Backend.waitFor { prefs.isPlayedExercisesSync && prefs.isRoutineFroupSync && !prefs.isNEwpersonalInfo })
        assertTrue(server("getAllUserPreviousExerciseHistory?UserId=$id").contains("\"ExersiceName\":\"Push Up\""))
        assertTrue(server("getUserPreviousRoutines?UserId=$id").contains("\"RoutineName\":\"Morning\""))
        assertTrue(server("getUserInformation?userId=$id").contains("\"UserCity\":\"Irbid\""))
    }

    @Test
    fun backOnAnotherTabReopensHomeOnTheFirstWhereItAsksToLeave() {
        signIn()
        helperPage.containerPostion = 2 // as a finished workout leaves it
        val home = home()
        assertEquals(2, home.findViewById<ViewPager>(R.id.container).currentItem)
        assertEquals(2, home.findViewById<TabLayout>(R.id.tabslayout).selectedTabPosition)
        // Back on a tab other than the first finishes home and starts a new one.
        home.onBackPressed()
        assertTrue(home.isFinishing)
        val again = Robolectric.buildActivity(HomePage::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals(0, again.findViewById<ViewPager>(R.id.container).currentItem)
        // On tab 0, back asks before leaving, and confirming starts the launcher's home intent.
        again.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Are you sure you want to exit :", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(again).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun premiumCampaignListsEachOfferWithItsFeatures() {
        signIn()
        val screen = Robolectric.buildActivity(PremiumCampaign::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.premium_campaign_rv)
        assertTrue(Backend.waitFor { list.adapter != null })
        // RecyclerView makes its row views only during layout; without these two calls
        // getChildAt(0) would have no row.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // The test backend offers two premium plans.
        assertEquals(2, list.adapter!!.itemCount)
        val features = list.getChildAt(0).findViewById<ListView>(R.id.premium_campaign_row_lv_list).adapter
        assertEquals(listOf("All premium exercises", "Progress charts", "No ads"), (0 until features.count).map { features.getItem(it) })
    }

    @Test
    fun theRewardedAdScreenReportsTheStandInsLoad() {
        Robolectric.buildActivity(FullVideoAdd::class.java).setup()
        // The ad screen reports its load callback through a toast.
        assertTrue(Backend.waitFor { ShadowToast.getTextOfLatestToast() == "onRewardedVideoAdLoaded" })
    }

    @Test
    fun screenSizeAndImageDownloadScreens() {
        Backend.start()
        Robolectric.buildActivity(ScreenSize::class.java).setup()
        // ScreenSize shows four toasts, and the last one carries the screen size in inches.
        assertEquals(4, ShadowToast.shownToastCount())
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("screenInches "))
        // imageDownloadTest saves an exercise image from the app's server
        val existed = File("/sdcard").exists()
        try {
            Robolectric.buildActivity(imageDownloadTest::class.java).setup()
            // The first three bytes of a GIF file are its "GIF" signature, which proves the saved
            // bytes came from a real image.
            assertEquals("GIF", String(File("/sdcard/Wallpaper/sample.gif").readBytes().copyOfRange(0, 3)))
            val missing = File("/sdcard/Wallpaper/missing.gif")
            // A path the server does not have makes DownloadFile return false and leaves no file
            // behind.
            assertFalse(Downloader.DownloadFile(Backend.url + "nosuch.gif", missing))
            assertFalse(missing.exists())
        } finally {
            if (!existed) File("/sdcard").deleteRecursively()
        }
    }

    @Test
    fun gettingDataFromServerReloadsTheCatalogItsHostAsksFor() {
        signIn()
        val host = Robolectric.buildActivity(ProfileNotification::class.java).setup().get()
        val dialog = GettingDataFromServer()
        // The dialog is hosted by a plain activity and shown through the platform fragment
        // manager.
        dialog.show(host.fragmentManager, "data")
        // The transaction runs now, so the dialog is attached before its count calls start.
        host.fragmentManager.executePendingTransactions()
        dialog.countOfExercises()
        dialog.countOFMuscleName()
        val db = DataBase(app)
        assertTrue(Backend.waitFor { db.countNumberOFExercises() == server("countNumberOfExercisesDb") &&
                db.countMuscleNames() == server("countMuscleName") })
        // a dialog that is dismissed before its answer arrives leaves the answer unread
        val gone = GettingDataFromServer()
        gone.show(host.fragmentManager, "gone")
        host.fragmentManager.executePendingTransactions()
        // The extra row makes the local muscle count the server's plus one; for example, a server
        // count of 12 leaves 13 locally.
        db.insertAllMusclesName("99", "Stale")
        gone.countOFMuscleName()
        gone.dismiss()
        host.fragmentManager.executePendingTransactions()
        // The condition never holds, so this only gives the dismissed dialog's answer time to
        // arrive before the count is read.
        Backend.waitFor(2) { false }
        // The count is still the server's plus one, which shows the late answer did not trigger a
        // reload.
        assertEquals((server("countMuscleName").toInt() + 1).toString(), db.countMuscleNames())
    }

    @Test
    fun checkUpdateSignsOutAndClearsLocalData() {
        signIn()
        UpdateNewVersion.checkUpdate(app)
        assertFalse(Session(app).loggedin())
        // Signing out also empties the local personal-info table.
        assertTrue(DataBase(app).getUserPersonalInfo(app).isEmpty())
    }

    @Test
    fun aCoachNotificationReachesTheServerWhole() {
        signIn()
        val host = Robolectric.buildActivity(ProfileNotification::class.java).setup().get()
        GcmToCoachApp.sendNotification(host, "coach-token-home", "New user bought Fat Burn", "Rana Saleh bought Fat Burn")
        // The lambda runs the query again on each call, so the wait sees rows as they arrive.
        val sent = { standInRows("SELECT title, body FROM coach_notifications WHERE coachID = 'coach-token-home'") }
        assertTrue(Backend.waitFor { sent().isNotEmpty() })
        // The last row is checked, because earlier runs may have stored rows for the same coach
        // token.
        assertEquals(listOf("New user bought Fat Burn", "Rana Saleh bought Fat Burn"), sent().last())
    }

    /** Rows of the stand-in server's database (it has no path that reads stored notifications back). */
    private fun standInRows(sql: String): List<List<String>> {
        // The private static counter in StubServer is read by reflection. Its current value is the
        // suffix of the in-memory database name, so the query reaches the database the running
        // server opened.
        val count = StubServer::class.java.getDeclaredField("DATABASES").apply { isAccessible = true }
                .get(null) as java.util.concurrent.atomic.AtomicInteger
        // IFEXISTS=TRUE makes H2 fail rather than create an empty database when the name is wrong.
        // DATABASE_TO_UPPER=FALSE keeps the lower-case table and column names as they are written.
        DriverManager.getConnection("jdbc:h2:mem:brivolor${count.get()};DATABASE_TO_UPPER=FALSE;IFEXISTS=TRUE").use { c ->
            c.createStatement().executeQuery(sql).use { rs ->
                val rows = ArrayList<List<String>>()
                // JDBC columns are numbered from 1, and each row becomes its columns' string
                // values in order.
                while (rs.next()) rows.add((1..rs.metaData.columnCount).map { rs.getString(it) })
                return rows
            }
        }
    }
}
