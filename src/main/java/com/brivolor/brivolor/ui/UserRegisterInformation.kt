/*
 * Lets the user edit their stored personal details (name, phone, city, gender, date of birth and
 * photo) and passes them to `DataBase.updateUserTabls` on save. `onCreate` loads the first stored
 * user record into the fields and views. Small dialogs then change single values, copying each
 * entry back into both its field and its `TextView`. A camera or gallery picture comes back
 * through `onActivityResult` into `getStringImage`, which leaves JPEG bytes in `arr` for the save
 * button. Saving sets a preference flag, opens `HomePage` and closes this screen; pressing back
 * asks before leaving.
 */
package com.brivolor.brivolor.ui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Base64
import android.util.Log
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.PrefManager
import com.brivolor.brivolor.adapters.Session

import kotlinx.android.synthetic.main.user_update_information_act.*

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Locale

/**
 * The `var` fields hold the values being edited, and the save button sends those fields rather
 * than reading the views. Date of birth is the one exception: save takes it from its `TextView`.
 */
class UserRegisterInformation : AppCompatActivity() {

    var gpsNumberOfTrying = 0
    var lat = 0.0
    var lng = 0.0

    var isGPSEnabled: Boolean? = null
    lateinit var image: ImageView
    var userId = ""
    var userFirstName = ""
    var userLastName = ""
    var userPhoneNumner = ""
    /**
     * Holds "1" for male and "0" for female, matching the radio buttons. It stays empty if no
     * record sets it and no button is tapped.
     */
    var gender = ""
    var email = ""
    /**
     * Only used to fill the view at load time. A date picked in `DatePickerFragment` goes straight
     * to the `TextView`, and this field keeps the old value.
     */
    var userDateOfBirth = ""
    var userCountry = ""
    var userCity = ""
    /**
     * Both the camera and the storage permission requests use this same code. So
     * `onRequestPermissionsResult` handles both alike, and both show the camera toast.
     */
    var MY_CAMERA_REQUEST_CODE = 2
    /**
     * Base64 form of `arr`, set by `getStringImage`. The save button does not send it.
     */
    var encodedImage = ""
    /**
     * JPEG bytes of the current picture, written by `getStringImage` and sent on save. It stays
     * null if the stored record has no image and none is picked.
     */
    internal var arr: ByteArray? = null
    private var preManger: PrefManager? = null
    private var session: Session? = null
    private var datas: DataBase? = null


    /**
     * `datas` must be created and `setContentView` called before `getUserInfo`. That method
     * dereferences `datas` and writes to the layout's views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = Session(this)

        preManger = PrefManager(this)
        datas = DataBase(this)
        // The default locale and resource configuration are set to English before the layout is
        // inflated. Its resources therefore load under that configuration.
        val locale = Locale("en")
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)


        setContentView(R.layout.user_update_information_act)

        getUserInfo()


        // `image` is `lateinit`, so it must be set here before any picture result reaches
        // `onActivityResult`.
        image = findViewById(R.id.user_update_info_iv_image)

        user_update_info_iv_image.setOnClickListener {
            showPictureDialog()

        }

        user_update_info_tv_date_of_birth.setOnClickListener {

            val newFragment = DatePickerFragment()
            newFragment.show(supportFragmentManager, "datePicker")
        }

        user_update_info_tv_city.setOnClickListener {
            enterCityNameManually()
        }
        user_update_info_tv_phone.setOnClickListener {
            enterPhoneNumber()
        }

        user_update_info_tv_name.setOnClickListener {
            enterName()
        }
        user_update_info_rb_male.setOnClickListener {
            gender = "1"
        }
        user_update_info_rb_female.setOnClickListener {
            gender = "0"
        }

        // Sends the user id from `PrefManager`, not the `userId` field, which is never filled
        // here. Calling `finish` after starting `HomePage` drops this screen from the back stack.
        user_update_info_btn_save.setOnClickListener {
            val datas = DataBase(this)
            preManger!!.setNewPersonalInfo(true)
            datas.updateUserTabls(preManger!!.userId, userFirstName, userLastName, userPhoneNumner, userCity, email, gender, user_update_info_tv_date_of_birth.text.toString(), arr)

            val intent = Intent(this, HomePage::class.java)
            startActivity(intent)
            this.finish()

        }

    }


    private fun enterCityNameManually() {

        // `show()` builds and shows the dialog and returns it. The finish button's listener uses
        // that returned dialog to close it.
        val mBuilder = AlertDialog.Builder(this)
        val mView = layoutInflater.inflate(R.layout.user_update_information_enter_city_name, null)
        mBuilder.setView(mView)
        mBuilder.create()

        val dialog = mBuilder.show()
        dialog.show()

        mView.findViewById<Button>(R.id.user_update_information_city_btn_finish).setOnClickListener(View.OnClickListener {

            // Whatever is typed is stored as-is, so an empty entry clears the city.
            userCity = mView.findViewById<EditText>(R.id.user_update_information_city_name).text.toString()
            dialog.dismiss()
            user_update_info_tv_city.setText(userCity)
        })


    }


    private fun enterPhoneNumber() {

        val mBuilder = AlertDialog.Builder(this)
        val mView = layoutInflater.inflate(R.layout.user_update_information_enter_phone_number, null)
        mBuilder.setView(mView)
        mBuilder.create()

        val dialog = mBuilder.show()
        dialog.show()

        mView.findViewById<Button>(R.id.user_update_information_phone_btn_finish).setOnClickListener(View.OnClickListener {

            userPhoneNumner = mView.findViewById<EditText>(R.id.user_update_information_phone_number).text.toString()
            dialog.dismiss()
            user_update_info_tv_phone.setText(userPhoneNumner)
        })


    }

    /**
     * Both fields start with the current names. On finish the display becomes "first last", so two
     * empty names show a single space.
     */
    private fun enterName() {

        val mBuilder = AlertDialog.Builder(this)
        val mView = layoutInflater.inflate(R.layout.user_update_information_enter_user_name, null)
        mBuilder.setView(mView)
        mBuilder.create()

        val dialog = mBuilder.show()
        dialog.show()


        mView.findViewById<EditText>(R.id.user_update_user_first_name).setText(userFirstName)
        mView.findViewById<EditText>(R.id.user_update_user_last_name).setText(userLastName)
        mView.findViewById<Button>(R.id.user_update_information_user_name_finish).setOnClickListener(View.OnClickListener {


            userFirstName = mView.findViewById<EditText>(R.id.user_update_user_first_name).text.toString()
            userLastName = mView.findViewById<EditText>(R.id.user_update_user_last_name).text.toString()

            user_update_info_tv_name.setText("$userFirstName $userLastName")
            dialog.dismiss()
        })


    }

    /**
     * Each loop pass reads index 0, so the result is the same as reading the first record once. An
     * empty list leaves every field at its default and no image set.
     */
    fun getUserInfo() {
        val user = datas!!.getUserPersonalInfo(this)
        for (i in 0..user.size - 1) {
            userFirstName = user[0].firstName
            userLastName = user[0].lastName
            userPhoneNumner = user[0].phoneNumber
            userCity = user[0].userCity
            gender = user[0].userGender
            email = user[0].userEmail
            userDateOfBirth = user[0].userAge
            user_update_info_iv_image.setImageBitmap(user[0].image)
            // Filling `arr` from the stored picture means saving without choosing a new photo
            // still sends the existing image.
            getStringImage(user[0].image)
        }
        user_update_info_tv_name.setText("$userFirstName $userLastName")
        user_update_info_tv_date_of_birth.text = userDateOfBirth
        user_update_info_tv_city.text = userCity
        user_update_info_tv_email.setText(email)
        user_update_info_tv_phone.text = userPhoneNumner

        // Only "1" and "0" check a radio button. Any other value leaves the group unchecked and
        // `gender` unchanged until a button is tapped.
        if (gender.equals("1")) {
            user_update_info_rg.check(R.id.user_update_info_rb_male)
            gender = "1"
        } else if (gender.equals("0")) {
            user_update_info_rg.check(R.id.user_update_info_rb_female)
            gender = "0"

        }
    }

    private fun showPictureDialog() {
        val mBuilder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val mView = inflater.inflate(R.layout.camera_gallery_dialog, null)
        mBuilder.setView(mView)
        mBuilder.create()

        val dialog = mBuilder.show()
        dialog.show()

        // The picker dialog is dismissed right after the permission check and intent launch start.
        mView.findViewById<LinearLayout>(R.id.camera).setOnClickListener {

                takePhotoFromCamera()
            dialog.dismiss()
        }
        mView.findViewById<LinearLayout>(R.id.gallery).setOnClickListener {

            choosePhotoFromGallery()
            dialog.dismiss()
        }

    }


    fun choosePhotoFromGallery() {
        checkPermissionGallery()

    }


    private fun takePhotoFromCamera() {
        checkPermissionCamera()
    }

    /**
     * 1001 is the gallery pick and 1002 the camera capture, as started in the two permission
     * methods. A cancelled result skips both branches.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode != Activity.RESULT_CANCELED) {
            if (requestCode != Activity.RESULT_CANCELED) {

                // A gallery result with no intent is ignored. A URI that cannot be read shows a
                // failure toast instead of crashing.
                if (data != null) {
                    val contentURI = data!!.data
                    try {
                        val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, contentURI)
                        // The old drawable is cleared before the new bitmap is set. Then
                        // `getStringImage` refreshes `arr` so save sends the new picture.
                        image.setImageDrawable(null)
                        image.setImageResource(0)

                        image.invalidate()
                        image.setImageBitmap(bitmap)
                        getStringImage(bitmap)

                    } catch (e: IOException) {
                        e.printStackTrace()
                        Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show()
                    }

                }

            }

        }

        if (requestCode == 1002 && resultCode != Activity.RESULT_CANCELED) {
            if (requestCode != Activity.RESULT_CANCELED) {

                // `ACTION_IMAGE_CAPTURE` without an output URI returns a small bitmap under the
                // "data" extra. A missing intent or extras would throw here.
                val photo = data!!.getExtras()!!.get("data") as Bitmap
                image.setImageDrawable(null)
                image.setImageResource(0)

                image.invalidate()
                image.setImageBitmap(photo)
                getStringImage(photo)
            }

        }

    }

    /**
     * If the permission is not yet granted, both branches only request it and start no capture, so
     * the user must tap camera again after granting. Once it is granted, the request is repeated
     * and capture starts with code 1002.
     */
    private fun checkPermissionCamera() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {


                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), MY_CAMERA_REQUEST_CODE)

                //If the user has denied the permission previously your code will come to this block

            } else {
                //And finally ask for the permission
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), MY_CAMERA_REQUEST_CODE)
            }
        } else {

            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), MY_CAMERA_REQUEST_CODE)

            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            startActivityForResult(intent, 1002)

        }
    }

    /**
     * Same flow as the camera check, but for `READ_EXTERNAL_STORAGE`. When granted, it opens the
     * image picker with code 1001.
     */
    private fun checkPermissionGallery() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {


                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), MY_CAMERA_REQUEST_CODE)

                //If the user has denied the permission previously your code will come to this block

            } else {
                //And finally ask for the permission
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), MY_CAMERA_REQUEST_CODE)
            }
        } else {

            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), MY_CAMERA_REQUEST_CODE)

            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(intent, 1001)

        }
    }


    /**
     * Only shows a toast; nothing is launched from here after a grant.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == MY_CAMERA_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show()

            }

        }

    }

    /**
     * Compresses to JPEG at quality 50 and keeps the bytes in `arr`. It then Base64-encodes them,
     * which turns every 3 bytes into 4 characters; a 3000-byte JPEG gives 4000 characters plus the
     * line breaks that `DEFAULT` adds.
     */
    fun getStringImage(bmp: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos)
        arr = baos.toByteArray()
        try {
            System.gc()
            encodedImage = Base64.encodeToString(arr, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: java.lang.OutOfMemoryError) {
            val baos = ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos)
            arr = baos.toByteArray()
            Toast.makeText(this, "22  ", Toast.LENGTH_LONG).show()
            encodedImage = Base64.encodeToString(arr, Base64.DEFAULT)
            Log.e("EWN", "Out of memory error catched")
        }

        return encodedImage
    }

    /**
     * A nested, not inner, class, so it reaches the screen through `activity`. The dialog opens on
     * today's date.
     */
    class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Use the current date as the default date in the picker
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)

            // Create a new instance of DatePickerDialog and return it
            return DatePickerDialog(activity, android.R.style.Theme_Holo_Dialog_MinWidth, this, year, month, day)
        }

        override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {

            // `DatePicker` months start at 0, so 1 is added. There is no zero padding: day 7 with
            // month index 0 gives "7/1/" followed by the year.
            val date = "$day" + "/" + "${month + 1}" + "/" + "$year"
            // Writing into this `TextView` is how the chosen date reaches save, which reads the
            // view's text.
            activity!!.findViewById<TextView>(R.id.user_update_info_tv_date_of_birth).setText(date)
        }
    }

    /**
     * Only "Yes" runs the default back action. "No" closes the alert and keeps the edits on
     * screen.
     */
    override fun onBackPressed() {
        val builder = android.support.v7.app.AlertDialog.Builder(this)
        builder.setTitle("Alert")
        builder.setMessage("changes will not be saved !")
        builder.setPositiveButton("Yes") { dialogInterface, i -> super.onBackPressed() }
        builder.setNegativeButton("No") { dialog, i -> }
        val dialog = builder.create()
        dialog.show()

    }
}
