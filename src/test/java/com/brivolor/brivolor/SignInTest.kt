/*
 * Drives the app's sign-in flows end to end under Robolectric against Backend, which is started
 * before every test. Helpers open MainActivity, follow its email choice into RegLoginAct, fill
 * fields and click with the main looper drained. Other helpers post forms straight to Backend.url,
 * or build the answers Google's and Facebook's SDKs return and feed them back through
 * receiveResult. Each test then checks the activity started next, the latest toast, the server's
 * record, the local DataBase row, PrefManager and Session. Emails carry the nanosecond stamp n, so
 * addresses differ from test to test on the same server.
 */
package com.brivolor.brivolor

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.os.Parcelable
import android.support.design.widget.TabLayout
import android.support.v7.app.AlertDialog
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.brivolor.brivolor.adapters.PrefManager
import com.brivolor.brivolor.adapters.Session
import com.brivolor.brivolor.models.userPersonalInfromationModel
import com.brivolor.brivolor.ui.HomePage
import com.brivolor.brivolor.ui.MainActivity
import com.brivolor.brivolor.ui.PreparingData
import com.brivolor.brivolor.ui.RegLoginAct
import com.facebook.AccessToken
import com.facebook.FacebookSdk
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.google.firebase.auth.FirebaseAuth
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Sign-up, sign-in, forgotten password, Google and Facebook sign-in, the first download and a signed-in start. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * JUnit builds a fresh instance for every test method, so each test reads its own value here
     * and appends it to emails, IDs and tokens.
     */
    private val n = System.nanoTime()

    /**
     * Every helper that talks to the server goes through Backend.url or server(...), so the server
     * must be up before any test body runs.
     */
    @Before
    fun startServer() = Backend.start()

    // ---------- helpers: the app's own screens, and the server's paths ----------

    /** MainActivity's email choice, then RegLoginAct on the given tab (0 sign in, 1 sign up). */
    private fun emailScreen(tab: Int): RegLoginAct {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Under Robolectric the click only records the intent MainActivity started; the next line
        // takes that intent so RegLoginAct is built with the same extras the app passed.
        main.findViewById<Button>(R.id.withEmail).performClick()
        val reg = Robolectric.buildActivity(RegLoginAct::class.java, shadowOf(main).nextStartedActivity).setup().get()
        reg.findViewById<TabLayout>(R.id.tabs).getTabAt(tab)!!.select()
        // Drains work the tab selection posted to the main looper, so the chosen tab's fields are
        // in place before the caller types into them.
        shadowOf(Looper.getMainLooper()).idle()
        return reg
    }

    /**
     * Only sets text, in the given order, and neither clicks nor drains the looper, so a following
     * tap sees every value at once.
     */
    private fun Activity.type(vararg fields: Pair<Int, String>) = fields.forEach { findViewById<EditText>(it.first).setText(it.second) }

    private fun Activity.tap(id: Int) {
        findViewById<TextView>(id).performClick()
        // Running what the click posted (dialogs, synchronous toasts) before returning lets the
        // caller assert on them right away; replies from the network still need Backend.waitFor.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Forgot password for [email], confirmed in its dialog. */
    private fun Activity.forgot(email: String) {
        // The reset reads the sign-in email field, so it is filled before the link is tapped; an
        // empty string here leads to the "fill your email first" toast.
        type(R.id.sign_in_email to email)
        tap(R.id.forget_pass_tv)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** Waits until the activity starts another one and returns the started class name. */
    private fun Activity.next(): String? {
        // peek leaves the intent queued, and nextStartedActivity then removes it, so a second call
        // waits for a newer start instead of returning the same class.
        Backend.waitFor { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity?.component?.className
    }

    /** The sign-in screen that Google's or Facebook's SDK started for a result (also dropped from the plain list). */
    private fun Activity.startedForResult() = shadowOf(this).nextStartedActivityForResult.also { shadowOf(this).nextStartedActivity }

    /**
     * Sign-up, sign-in and reset toasts come after a network or Firebase answer, so the toast is
     * polled; the result goes to assertTrue in the tests.
     */
    private fun toastAfter(message: String) = Backend.waitFor { ShadowToast.getTextOfLatestToast() == message }

    /**
     * Builds an application/x-www-form-urlencoded body: pairs are joined as key=value with '&',
     * and only values are URL-encoded, so a value with '+' is sent as %2B. The whole response body
     * comes back as text; for registerByEmail the tests use it as the new user's ID.
     */
    private fun post(path: String, vararg form: Pair<String, String>): String {
        val c = URL(Backend.url + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.write(form.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray())
        // Reading the input stream sends the request; an HTTP error status makes HttpURLConnection
        // throw here, which fails the test instead of returning a body.
        return c.inputStream.reader().readText()
    }

    /** The server's record of an account, as SignIn reads it. */
    private fun serverUser(email: String) = JSONObject(server("signInByEmail?userID=" + URLEncoder.encode(email, "UTF-8")))

    /**
     * single() throws unless exactly one personal-info row is stored, so every assertion made
     * through it also checks that the user was not written twice.
     */
    private fun localUser(a: Activity) = DataBase(a).getUserPersonalInfo(a).single() as userPersonalInfromationModel

    /** Google's answer: an account whose ID token names the user (read by the FirebaseAuth stand-in). */
    private fun googleResult(name: String, email: String): Intent {
        // The claims are Base64url without padding or line breaks, the encoding used for JWT
        // segments.
        val claims = Base64.encodeToString("""{"name":"$name","email":"$email"}""".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        // tokenId has the three-part shape header.claims.signature; only the middle part carries
        // data, with the same name and email as the account fields.
        val account = GoogleSignInAccount.zaa(JSONObject().put("id", "g$n").put("tokenId", "h.$claims.s").put("email", email)
            .put("displayName", name).put("expirationTime", "9999999999").put("obfuscatedIdentifier", "o$n")
            .put("grantedScopes", org.json.JSONArray()).toString())
        // The extras hold the account and a success Status under the keys read back from the
        // result intent.
        return Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
    }

    // ---------- one test per job ----------

    @Test
    fun signUpWithEmailCreatesTheAccountAndOpensHomePage() {
        // Tab index 1 is the sign-up form, as the emailScreen comment gives it.
        val reg = emailScreen(1)
        val email = "new$n@brivolor.test"
        reg.type(R.id.sign_up_email to email, R.id.sign_up_password to "secret123", R.id.sign_up_confirm_password to "secret123")
        reg.tap(R.id.sign_up_btn_sign_up)

        // next() waits for HomePage, so by this point the server registration has finished and the
        // toast and stored values below can be read without polling.
        assertEquals(HomePage::class.java.name, reg.next())
        assertEquals("Verification email sent to $email", ShadowToast.getTextOfLatestToast())
        // The ID the server assigned must be the one the app saved both in the local user row and
        // in PrefManager.
        val id = serverUser(email).getString("userID")
        assertEquals(email, localUser(reg).userEmail)
        assertEquals(id, PrefManager(reg).userId)
        assertTrue(Session(reg).loggedin())
        assertEquals("Firebase signs the new account in", email, FirebaseAuth.getInstance().currentUser!!.email)
    }

    @Test
    fun signInWithEmailStoresTheUserAndUpdatesTheToken() {
        // The '+' is kept deliberately: post and serverUser URL-encode it, and the sign-in flow
        // has to deliver it to the server unchanged to find this account.
        val email = "back+$n@brivolor.test" // an account made before, last used on another phone; '+' as in mail aliases
        val id = post("registerByEmail", "userEmail" to email, "userMobileRegId" to "token-of-another-phone")
        post("personalnformationUpdate_1", "UserID" to id, "userFirstName" to "Rana", "UserCity" to "Irbid")
        // The password account is created on Firebase too, because the sign-in checks the password
        // there before asking the server.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret123")
        // the phone keeps the local database of the app's previous version
        SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath(DataBase.DBName)
            .apply { parentFile!!.mkdirs() }, null).run { version = DataBase.Version - 1; close() }
        val reg = emailScreen(0)
        reg.type(R.id.sign_in_email to email, R.id.sign_in_password to "secret123")
        reg.tap(R.id.sign_up_btn_sign_in)

        assertEquals(HomePage::class.java.name, reg.next())
        // userInfromation is process-wide app state; after sign-in it holds the server's ID for
        // this email.
        assertEquals(id, userInfromation.userID)
        assertEquals(id, PrefManager(reg).userId)
        assertEquals("Rana", localUser(reg).firstName)
        assertEquals("Irbid", localUser(reg).userCity)
        // tokenCheck returns the token the server holds for this email.
        assertEquals(MyFirebaseInstanceIDService.tokenID, post("tokenCheck", "userEmail" to email))
        assertTrue(Session(reg).loggedin())
    }

    @Test
    fun forgotPasswordAsksFirebaseForTheResetMail() {
        // The account must exist on Firebase for the reset mail to be sent; the same address is
        // then typed into the form.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("forgot$n@brivolor.test", "secret123")
        val reg = emailScreen(0)
        reg.forgot("forgot$n@brivolor.test")
        assertTrue(toastAfter("Check email to reset your password!"))
    }

    @Test
    fun googleSignInRegistersTheUserAndOpensPreparingData() {
        // Google sign-in starts from MainActivity itself, without going through RegLoginAct.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tap(R.id.WithGoogle)
        val google = main.startedForResult()
        val email = "ana$n@gmail.test"
        // receiveResult delivers the answer to MainActivity's onActivityResult with the request
        // code of the intent the SDK started.
        shadowOf(main).receiveResult(google.intent, Activity.RESULT_OK, googleResult("Ana Maria Lopez", email))

        // Unlike email sign-up, a Google or Facebook sign-in goes to PreparingData before
        // HomePage.
        assertEquals(PreparingData::class.java.name, main.next())
        val server = serverUser(email)
        // From a three-word display name the first word becomes the first name and the last word
        // the last name; the middle word appears in neither.
        assertEquals("Ana", server.getString("userFirstName"))
        assertEquals("Lopez", server.getString("userLastName"))
        assertEquals(server.getString("userID"), PrefManager(main).userId)
        assertEquals("Lopez", localUser(main).lastName)
        assertEquals(email, localUser(main).userEmail)
        assertTrue(Session(main).loggedin())
    }

    @Test
    fun facebookSignInRegistersTheUserAndOpensPreparingData() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tap(R.id.withFacebook)
        val facebook = main.startedForResult()
        shadowOf(main).receiveResult(facebook.intent, Activity.RESULT_OK, facebookResult(facebook.intent))

        assertEquals(PreparingData::class.java.name, main.next())
        // The ID the Facebook flow obtained must be stored in both PrefManager and DataBase.
        assertEquals(userInfromation.userID, PrefManager(main).userId)
        assertEquals(userInfromation.userID, DataBase(main).userId)
        // toInt() throws on a non-numeric ID, so this checks both that the ID is numeric and that
        // it is positive.
        assertTrue(userInfromation.userID.toInt() > 0)
        assertTrue(Session(main).loggedin())
    }

    /** Facebook's answer to the login request that LoginManager put in the intent it started. */
    private fun facebookResult(started: Intent): Intent {
        // LoginManager puts its request inside a Bundle extra; the same request object is needed
        // to build a matching result.
        val request = started.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")!!
        // Only the token string, app ID, user ID and granted permissions are given; the remaining
        // constructor arguments are null.
        val token = AccessToken("fb-token-$n", FacebookSdk.getApplicationId(), "fb$n", listOf("email", "public_profile"), null, null, null, null, null)
        // The result factory is called through reflection; isAccessible lets the call succeed even
        // if the method is not public, and invoke(null, ...) works because it is static.
        val result = Class.forName("com.facebook.login.LoginClient\$Result")
            .getDeclaredMethod("createTokenResult", request.javaClass, AccessToken::class.java)
            .apply { isAccessible = true }.invoke(null, request, token) as Parcelable
        // The result goes back under the key the SDK's login screen uses for its answer.
        return Intent().putExtra("com.facebook.LoginFragment:Result", result)
    }

    @Test
    fun preparingDataDownloadsEverythingThenOpensHomePage() {
        // informationFromGmail registers the account and returns its ID, as a Google sign-in
        // would.
        val id = post("informationFromGmail", "userEmail" to "prep$n@gmail.test", "userFirstName" to "Prep")
        post("saveExercisesFreeStyle", "userId" to id, "exerciseData" to """[{"UserID":"$id","ExerciseID":"1","ExerciseName":"Push Up",
            "ExerciseWeight":"0","ExerciseRepetition":"10","ExerciseType":"1","ExerciseRound":"1","trainingOrder":"1",
            "ExerciseDate":"2024-02-01","groupNumber":"1"}]""")
        post("userRoutineDaySave", "useriD" to id, "exerciseData" to """[{"RoutineName":"Mine","userID":"$id","trainingOrder":"1",
            "exerciseID":"4","exerciseName":"Squat","exerciseRepetition":"12","exerciseType":"1","exerciseRound":"1","groupNumber":"1",
            "date":"2024-02-01"}]""")
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // PreparingData finds the user through PrefManager, so the ID is set before the activity
        // is built.
        PrefManager(app).addUserID(id) // as MainActivity leaves it after Google or Facebook sign-in
        // After the table is dropped, the download can only store routine days if DataBase creates
        // the table again first.
        DataBase(app).writableDatabase.execSQL("DROP TABLE BrivolorRoutineTable") // made again when missing
        val prep = Robolectric.buildActivity(PreparingData::class.java).setup().get()

        assertEquals(HomePage::class.java.name, prep.next())
        // isFinishing shows that PreparingData ended itself after starting HomePage.
        assertTrue("Back from HomePage does not return here", prep.isFinishing)
        val db = DataBase(prep)
        // The count methods return strings, so the expected values are strings; they are the
        // number of rows downloaded from the server's catalogue.
        assertEquals("4", db.countMuscleNames())
        assertEquals("7", db.countMuscleToExerciseName())
        assertEquals("7", db.countNumberOFExercises())
        assertEquals("3", db.countExerciseGroup())
        assertEquals("8", db.countExerciseToExerciseGroup())
        assertEquals("11", db.countBrivolorRoutineDay())
        assertEquals(1, db.allPlayedExercises.size)
        assertEquals(1, db.userRoutine().size)
        // After a completed first download, the app no longer counts as a first launch.
        assertFalse(PrefManager(prep).isFirstTimeLaunch)
    }

    @Test
    fun startWhenSignedInOpensHomePageOrLogsOutWhenTheServerAsks() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // The flag is set with no user row and no version data, so MainActivity goes straight to
        // HomePage and finishes.
        Session(app).setLoggedin(true)
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(HomePage::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
        assertTrue(first.isFinishing)

        DataBase(app).addUserInfo("5", "Old", "User", "", "old@brivolor.test")
        // With the stored server version matching and the logout flag on, MainActivity logs out
        // instead of opening HomePage.
        PrefManager(app).addBrivolorVersionServer("1") // HomePage stores the server's version row: same version,
        PrefManager(app).isNewVersionRequiredLogout = true // with a forced logout
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNull(shadowOf(second).nextStartedActivity)
        assertEquals("logou", ShadowToast.getTextOfLatestToast())
        assertFalse(Session(app).loggedin())
        // The flag is cleared as part of the logout, so the next start does not log out again.
        assertFalse(PrefManager(app).isNewVersionRequiredLogout)
        assertTrue(DataBase(app).getUserPersonalInfo(app).isEmpty())
    }

    // ---------- rules and error paths ----------

    @Test
    fun signUpChecksTheFormAndATakenEmail() {
        val reg = emailScreen(1)
        // Each call overwrites all three fields, so no value carries over from an earlier attempt.
        fun signUp(email: String, password: String, confirm: String) {
            reg.type(R.id.sign_up_email to email, R.id.sign_up_password to password, R.id.sign_up_confirm_password to confirm)
            reg.tap(R.id.sign_up_btn_sign_up)
        }
        signUp("not-an-email", "secret123", "secret123")
        assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast())
        // A valid email with different password and confirmation hits the match check.
        signUp("a$n@brivolor.test", "secret123", "secret124")
        assertEquals("Password dose not match", ShadowToast.getTextOfLatestToast())
        // Both cases give the same message: eight letters with no digit fail, and so does a
        // password that has a digit but only four characters.
        signUp("a$n@brivolor.test", "abcdefgh", "abcdefgh")
        assertEquals("Invalid Password (Password should be at least 8 digits and contain numbers", ShadowToast.getTextOfLatestToast())
        signUp("a$n@brivolor.test", "abc1", "abc1")
        assertEquals("Invalid Password (Password should be at least 8 digits and contain numbers", ShadowToast.getTextOfLatestToast())
        // This address is already held by the server, so the refusal comes from the server reply
        // and is polled.
        signUp("demo@brivolor.test", "secret123", "secret123")
        assertTrue(toastAfter("This email already taken, please use another email"))
        // Created on Firebase only, so the server check passes and Firebase's own error message
        // reaches the toast word for word.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("firebase$n@brivolor.test", "secret123") // taken on Firebase alone
        signUp("firebase$n@brivolor.test", "secret123", "secret123")
        assertTrue(toastAfter("The email address is already in use by another account."))
        // The progress dialog opened for the last attempt is gone after its failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // None of the failed attempts started another screen.
        assertNull(shadowOf(reg).nextStartedActivity)
    }

    @Test
    fun signInAndForgotPasswordTellWhatIsWrong() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("known$n@brivolor.test", "secret123")
        val reg = emailScreen(0)
        // With the password empty, the check happens before any network call, so the toast can be
        // read without waiting.
        reg.type(R.id.sign_in_email to "known$n@brivolor.test", R.id.sign_in_password to "")
        reg.tap(R.id.sign_up_btn_sign_in)
        assertEquals("Please fill both email and password", ShadowToast.getTextOfLatestToast())
        // Only the password changes; the wrong one gets past the local check and fails on
        // Firebase, so the toast is polled.
        reg.type(R.id.sign_in_password to "wrong1234")
        reg.tap(R.id.sign_up_btn_sign_in)
        assertTrue(toastAfter("Authentication failed."))
        assertNull(shadowOf(reg).nextStartedActivity)

        // An empty email gets a prompt; an address Firebase does not know gets the failure toast.
        reg.forgot("")
        assertTrue(toastAfter("Please fill your email first"))
        reg.forgot("nobody$n@brivolor.test")
        assertTrue(toastAfter("Fail to send reset password email!"))
    }

    @Test
    fun cancelledGoogleAndFacebookSignInsTellTheUser() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tap(R.id.WithGoogle)
        val google = main.startedForResult()
        // A cancelled result carries a non-success Status in the same extra that a successful one
        // uses.
        shadowOf(main).receiveResult(google.intent, Activity.RESULT_CANCELED, Intent().putExtra("googleSignInStatus", Status(12501)))
        assertTrue(toastAfter("Please try again later"))
        // After the failure the window takes touches again and the progress bar is hidden, so the
        // user can retry.
        assertEquals(0, main.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.progressBar2).visibility)

        main.tap(R.id.withFacebook)
        val facebook = main.startedForResult()
        // Facebook's cancel returns no data intent at all.
        shadowOf(main).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null)
        assertTrue(toastAfter("cancel"))
        assertFalse(Session(main).loggedin())
        // Neither cancelled sign-in logs the user in or starts another screen.
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
