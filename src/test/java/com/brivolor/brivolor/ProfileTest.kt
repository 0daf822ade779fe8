/*
 * Tests of the profile tab and the screens it opens: personal-info editing, photo capture and
 * gallery pick, body measurements and the fat calculator, settings, and notifications. Each test
 * signs in and often stores measurements on the server first; profile() then opens home and
 * returns its profile fragment. Screens reached by a click are built from the intent the page
 * actually started, so each chain follows the app's real navigation. Results are checked in the
 * local DataBase, in PrefManager, and by reading the user's records back from the server.
 */
package com.brivolor.brivolor

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import com.brivolor.brivolor.adapters.PrefManager
import com.brivolor.brivolor.adapters.Session
import com.brivolor.brivolor.ui.FatPercentageCalculator
import com.brivolor.brivolor.ui.HomePage
import com.brivolor.brivolor.ui.MainActivity
import com.brivolor.brivolor.ui.ProfileNotification
import com.brivolor.brivolor.ui.ProfilePage
import com.brivolor.brivolor.ui.ProfilePageBodyMeasurement
import com.brivolor.brivolor.ui.ProfilePagePersonalInfo
import com.brivolor.brivolor.ui.ProfileSetting
import com.brivolor.brivolor.ui.UserRegisterInformation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The values agree with one another: 80 kg at 18.37% fat gives about 14.7 kg of fat mass, and
     * 14.7 plus 65.3 lean mass makes the 80 kg weight.
     */
    private val measurements = "UserHeight=180&UserWeight=80&UseFatPercentage=18.37&fatCategorization=Average&userFatMass=14.7" +
            "&userLeanMass=65.3&UserUpperArm=35&UserWaist=90&UserHips=100&UserChest=105&UserThigh=58&UserCalf=38&UserNeck=40"

    /** HomePage with its profile tab, once the measurements have arrived (when the server has any). */
    private fun profile(): ProfilePage {
        val home = home()
        val page = home.supportFragmentManager.fragments.first { it is ProfilePage } as ProfilePage
        // "[]" means the server holds no measurements; waiting then would only time out, because
        // userHeight stays empty.
        if (server("bodyMeasurementGetInfo?UserID=" + userInfromation.userID) != "[]") Backend.waitFor { page.userHeight.isNotEmpty() }
        return page
    }

    private fun text(page: ProfilePage, id: Int) = page.view!!.findViewById<TextView>(id).text.toString()

    /**
     * This returns the intent most recently started by the activity that hosts the page.
     */
    private fun next(page: ProfilePage) = shadowOf(page.activity).nextStartedActivity

    /** The measurement screen as the profile's Edit opens it. */
    private fun measurementScreen(): ProfilePageBodyMeasurement {
        val page = profile()
        page.view!!.findViewById<TextView>(R.id.profile_page_tv_body_measurement_edit).performClick()
        // The screen is built from the intent the Edit click started, so it receives whatever
        // extras the profile passes.
        return Robolectric.buildActivity(ProfilePageBodyMeasurement::class.java, next(page)).setup().get()
    }

    @Test
    fun profileShowsLocalInfoServerMeasurementsAndPicture() {
        val id = signIn()
        server("bodyMeasurementUpdate?UserID=$id&$measurements")
        val page = profile()
        assertEquals("Rana Saleh", text(page, R.id.profile_page_tv_name))
        // signIn's gender "1" is shown as "Male", and its city "NA" is shown as it is.
        assertEquals("Male", text(page, R.id.profile_page_tv_gender))
        assertEquals("NA", text(page, R.id.profile_page_tv_city))
        assertEquals(listOf("180", "80", "18.37"), listOf(R.id.profile_page_tv_body_measurement_height,
                R.id.profile_page_tv_body_measurement_weight, R.id.profile_page_tv_body_measurement_fat).map { text(page, it) })
        assertNotNull(page.view!!.findViewById<ImageView>(R.id.profile_page_iv_image).drawable)
    }

    @Test
    fun measurementsThatArriveOnceTheProfileTabIsLeftAreKept() {
        val id = signIn()
        server("bodyMeasurementUpdate?UserID=$id&$measurements")
        val home = home()
        val page = home.supportFragmentManager.fragments.first { it is ProfilePage } as ProfilePage
        // With its view gone, the fragment must still store the answer without touching any view.
        home.supportFragmentManager.beginTransaction().detach(page).commitNow() // as the pager drops a far tab's view
        assertNull(page.view)
        // Clearing the field first means the wait can only pass if the new answer sets it.
        page.userHeight = ""
        page.bodyMeasurement(id) // as its onStart asked, answered now
        assertTrue(Backend.waitFor { page.userHeight == "180" })
    }

    @Test
    fun editedPersonalInfoIsSavedAndSentFromHome() {
        val id = signIn()
        // With the permission already granted, choosing the camera starts the capture intent
        // instead of a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val page = profile()
        page.view!!.findViewById<ConstraintLayout>(R.id.profile_page_tv_personal_info_edit).performClick()
        val edit = Robolectric.buildActivity(UserRegisterInformation::class.java, next(page)).setup().get()
        // Both helpers act on whichever alert dialog opened most recently, so each field and
        // button must be used while its own dialog is the latest.
        fun dialogField(field: Int, value: String) = ShadowAlertDialog.getLatestAlertDialog().findViewById<EditText>(field).setText(value)
        fun dialogButton(button: Int) = ShadowAlertDialog.getLatestAlertDialog().findViewById<Button>(button).performClick()
        edit.findViewById<TextView>(R.id.user_update_info_tv_name).performClick()
        dialogField(R.id.user_update_user_first_name, "Rania")
        dialogField(R.id.user_update_user_last_name, "Haddad")
        dialogButton(R.id.user_update_information_user_name_finish)
        edit.findViewById<TextView>(R.id.user_update_info_tv_phone).performClick()
        dialogField(R.id.user_update_information_phone_number, "0791111111")
        dialogButton(R.id.user_update_information_phone_btn_finish)
        edit.findViewById<TextView>(R.id.user_update_info_tv_city).performClick()
        dialogField(R.id.user_update_information_city_name, "Irbid")
        dialogButton(R.id.user_update_information_city_btn_finish)
        edit.findViewById<TextView>(R.id.user_update_info_tv_date_of_birth).performClick()
        // The picker fragment is added by a pending transaction, so it runs now to make the tag
        // findable.
        edit.supportFragmentManager.executePendingTransactions()
        (edit.supportFragmentManager.findFragmentByTag("datePicker") as UserRegisterInformation.DatePickerFragment)
                .onDateSet(android.widget.DatePicker(edit), 1990, 2, 5)
        // Choosing female stores gender "0".
        edit.findViewById<RadioButton>(R.id.user_update_info_rb_female).performClick()
        edit.findViewById<ImageView>(R.id.user_update_info_iv_image).performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<LinearLayout>(R.id.camera).performClick()
        val camera = shadowOf(edit).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // A camera result returns its small picture as the "data" extra; the 8-pixel-wide bitmap
        // is what the stored image must match.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        edit.findViewById<Button>(R.id.user_update_info_btn_save).performClick()

        val row = DataBase(app).getUserPersonalInfo(app)[0]
        assertEquals(listOf("Rania", "Haddad", "0791111111", "Irbid", "0", "5/3/1990"),
                listOf(row.firstName, row.lastName, row.phoneNumber, row.userCity, row.userGender, row.userAge))
        assertEquals(8, row.image.width)
        // Saving starts HomePage, whose start sends the edited info and clears isNEwpersonalInfo.
        val home = shadowOf(edit).nextStartedActivity
        assertEquals(HomePage::class.java.name, home.component!!.className)
        Robolectric.buildActivity(HomePage::class.java, home).setup()
        assertTrue(Backend.waitFor { !PrefManager(app).isNEwpersonalInfo })
        val sent = server("getUserInformation?userId=$id")
        assertTrue(sent, listOf("Rania", "Haddad", "0791111111", "Irbid", "5/3/1990").all { sent.contains("\"$it\"") })
    }

    @Test
    fun aPictureFromTheGalleryIsSaved() {
        signIn()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val edit = Robolectric.buildActivity(UserRegisterInformation::class.java).setup().get()
        val image = edit.findViewById<ImageView>(R.id.user_update_info_iv_image)
        image.performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<LinearLayout>(R.id.gallery).performClick()
        val gallery = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, gallery.intent.action)
        // The picked content URI is loaded into the image view, which is read back below.
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        val picked = (image.drawable as BitmapDrawable).bitmap
        edit.findViewById<Button>(R.id.user_update_info_btn_save).performClick()
        val stored = DataBase(app).getUserPersonalInfo(app)[0].image
        // Only the sizes are compared, because the stored image comes back as a new bitmap object.
        assertEquals(listOf(picked.width, picked.height), listOf(stored.width, stored.height))
    }

    @Test
    fun newMeasurementsAreUploadedWithTheCategoryOfTheTypedFat() {
        val id = signIn()
        server("bodyMeasurementUpdate?UserID=$id&$measurements")
        val screen = measurementScreen()
        assertEquals("90", screen.findViewById<EditText>(R.id.profile_page_tv_body_measurement_waist).text.toString())
        val fat = screen.findViewById<EditText>(R.id.body_measurement_fat_percentage)
        fat.requestFocus()
        fat.setText(".") // the number keyboard allows a lone point
        // Moving focus off the fat field recomputes the category; a lone point leaves it at the
        // loaded "Average".
        screen.findViewById<EditText>(R.id.profile_page_tv_body_measurement_neck).requestFocus()
        assertEquals("Average", screen.findViewById<TextView>(R.id.body_measurement_fat_cat).text.toString())
        fat.requestFocus()
        // 27% fat is categorized as "Obese".
        fat.setText("27")
        screen.findViewById<EditText>(R.id.profile_page_tv_body_measurement_neck).requestFocus()
        assertEquals("Obese", screen.findViewById<TextView>(R.id.body_measurement_fat_cat).text.toString())
        screen.findViewById<EditText>(R.id.profile_page_tv_body_measurement_weight).setText("82")
        screen.findViewById<Button>(R.id.profile_page_btn_body_measurement_upload).performClick()
        assertTrue(Backend.waitFor { screen.isFinishing })
        assertEquals("Updated new measurements", ShadowToast.getTextOfLatestToast())
        val stored = server("bodyMeasurementGetInfo?UserID=$id")
        // The fat and lean mass go up unchanged at 14.7 and 65.3, even though the weight is now 82
        // and the fat is 27.
        assertTrue(stored, listOf("\"UserWeight\":\"82\"", "\"UseFatPercentage\":\"27\"", "\"fatCategorization\":\"Obese\"",
                "\"userLeanMass\":\"65.3\"", "\"userFatMass\":\"14.7\"").all { stored.contains(it) })
    }

    @Test
    fun aMissingMeasurementIsNotUploaded() {
        signIn()
        val screen = measurementScreen()
        // With no measurements on the server every field is empty, so the upload stops with a
        // toast and the screen stays open.
        screen.findViewById<Button>(R.id.profile_page_btn_body_measurement_upload).performClick()
        assertEquals("Please fill all data", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun theFatCalculatorsResultsGoIntoTheMeasurementScreenAndUpload() {
        val id = signIn()
        // Removing "Average" from the query stores an empty category, so the "Average" checked
        // later can only come from the calculator.
        server("bodyMeasurementUpdate?UserID=$id&" + measurements.replace("Average", "")) // no category yet
        val screen = measurementScreen()
        screen.findViewById<Button>(R.id.profile_page_body_btn_fat_calculator).performClick()
        screen.fragmentManager.executePendingTransactions()
        val calculator = (screen.fragmentManager.findFragmentByTag("fat calculator") as FatPercentageCalculator).view!!
        // The calculator takes the waist as a double and shows it as "90.0".
        assertEquals("90.0", calculator.findViewById<EditText>(R.id.fat_calculator_tv_waist).text.toString())
        calculator.findViewById<RadioButton>(R.id.fat_calculator_rb_male).performClick()
        calculator.findViewById<Button>(R.id.fat_calculator_btn_calculate).performClick()
        // Height 180, waist 90 and neck 40 for a male give 18.37%, which is the category, fat mass
        // and lean mass of the seeded measurements.
        assertEquals("18.37%", calculator.findViewById<TextView>(R.id.fat_calculator_tv_fat_percentage).text.toString())
        assertEquals("Average", calculator.findViewById<TextView>(R.id.fat_calculator_tv_fat_categorization).text.toString())
        assertEquals("14.7", calculator.findViewById<TextView>(R.id.fat_calculator_tv_fat_mass).text.toString())
        assertEquals("65.3", calculator.findViewById<TextView>(R.id.fat_calculator_tv_lean_mass).text.toString())
        calculator.findViewById<Button>(R.id.fat_calculator_btn_finish).performClick()
        // Finish copies all four values back into the measurement screen, with the percent sign
        // dropped.
        assertEquals(listOf("18.37", "14.7", "65.3", "Average"), listOf(R.id.body_measurement_fat_percentage, R.id.body_measurement_fat_mass,
                R.id.body_measurement_fat_lean_mass, R.id.body_measurement_fat_cat).map { screen.findViewById<TextView>(it).text.toString() })
        screen.findViewById<Button>(R.id.profile_page_btn_body_measurement_upload).performClick()
        assertTrue(Backend.waitFor { server("bodyMeasurementGetInfo?UserID=$id").contains("\"fatCategorization\":\"Average\"") })
    }

    @Test
    fun theFatCalculatorNeedsAGenderAndEveryMeasure() {
        signIn()
        val screen = measurementScreen()
        screen.findViewById<Button>(R.id.profile_page_body_btn_fat_calculator).performClick()
        screen.fragmentManager.executePendingTransactions()
        val calculator = (screen.fragmentManager.findFragmentByTag("fat calculator") as FatPercentageCalculator).view!!
        // Gender is checked before the measures, so with empty fields the first toast asks for a
        // gender.
        calculator.findViewById<Button>(R.id.fat_calculator_btn_calculate).performClick()
        assertEquals("Please pick gender", ShadowToast.getTextOfLatestToast())
        calculator.findViewById<RadioButton>(R.id.fat_calculator_rb_female).performClick()
        calculator.findViewById<Button>(R.id.fat_calculator_btn_calculate).performClick()
        assertEquals("Please fill all data", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun settingsAreStoredAndLogOutReturnsToTheStart() {
        val id = signIn()
        val page = profile()
        page.view!!.findViewById<ImageView>(R.id.profile_page_iv_menu).performClick()
        val settings = Robolectric.buildActivity(ProfileSetting::class.java, next(page)).setup().get()
        val units = settings.findViewById<Switch>(R.id.measurements_units)
        assertEquals("Kg-Cm", units.text.toString())
        // Each switch writes its preference as soon as it is clicked: units become "Lbs-Inch",
        // push notifications go off and sharing goes on.
        units.performClick()
        settings.findViewById<Switch>(R.id.push_notification).performClick()
        settings.findViewById<Switch>(R.id.shareInfo_switch).performClick()
        val prefs = PrefManager(app)
        // A settings change also marks personal info as pending, so it is sent on the next home
        // start.
        assertEquals(listOf("Lbs-Inch", false, true, true), listOf(prefs.measurementtUnit, prefs.isPushNotification, prefs.shareInfo, prefs.isNEwpersonalInfo))
        val row = DataBase(app).getUserPersonalInfo(app)[0]
        // The same settings are written to the local user row, with push off as "0" and sharing on
        // as "1".
        assertEquals(listOf("Lbs-Inch", "0", "1"), listOf(row.metric, row.pushNotification, row.userShareInformation))
        assertEquals("OFF", settings.findViewById<Switch>(R.id.push_notification).text.toString())

        settings.findViewById<TextView>(R.id.profile_setting_btn_log_out).performClick()
        // Logging out returns to MainActivity, ends the session and empties the local
        // personal-info table.
        assertEquals(MainActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        assertFalse(Session(app).loggedin())
        assertTrue(DataBase(app).getUserPersonalInfo(app).isEmpty())
    }

    @Test
    fun notificationsOpenFromTheProfile() {
        signIn()
        val page = profile()
        page.view!!.findViewById<LinearLayout>(R.id.profile_page_ly_notification).performClick()
        val intent = next(page)
        assertEquals(ProfileNotification::class.java.name, intent.component!!.className)
        assertFalse(Robolectric.buildActivity(ProfileNotification::class.java, intent).setup().get().isFinishing)
    }

    @Test
    fun personalInfoUpdateSendsTheFormAndOpensTheProfile() {
        val id = signIn()
        val intent = Intent(app, ProfilePagePersonalInfo::class.java).putExtra("userFirstName", "Rana").putExtra("userLastName", "Saleh")
                .putExtra("userPhoneNumber", "+962 790000000").putExtra("userFacebookName", "Rana S").putExtra("userGender", "Male")
                .putExtra("userLocation", "Amman").putExtra("userAge", "1/1/1990")
        val screen = Robolectric.buildActivity(ProfilePagePersonalInfo::class.java, intent).setup().get()
        // The phone field shows the number without its country prefix and the space after it.
        assertEquals("790000000", screen.findViewById<EditText>(R.id.profile_page_edit_tv_phone).text.toString())
        screen.findViewById<EditText>(R.id.profile_page_edit_tv_fname).setText("Rania")
        screen.findViewById<RadioButton>(R.id.profile_page_edit_rb_gender_female).performClick()
        screen.findViewById<TextView>(R.id.profile_page_edit_tv_city_edit).performClick()
        val city = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        city.findViewById<EditText>(R.id.user_update_information_city_name).setText("Zarqa")
        city.findViewById<Button>(R.id.user_update_information_city_btn_finish).performClick()
        // The update sends the form to the server and finishes the screen once it is answered;
        // female is sent as gender "0", and the other extras are passed through as given.
        screen.findViewById<Button>(R.id.profile_page_edit_btn_update).performClick()
        assertTrue(Backend.waitFor { screen.isFinishing })
        val sent = server("getUserInformation?userId=$id")
        assertTrue(sent, listOf("\"userFirstName\":\"Rania\"", "\"UserFacebookName\":\"Rana S\"", "\"userGender\":\"0\"",
                "\"UserCity\":\"Zarqa\"", "\"userAge\":\"1/1/1990\"").all { sent.contains(it) })
        val home = Robolectric.buildActivity(HomePage::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // The HomePage that opens afterwards starts on the profile tab.
        assertEquals(0, home.findViewById<ViewPager>(R.id.container).currentItem)
    }
}
