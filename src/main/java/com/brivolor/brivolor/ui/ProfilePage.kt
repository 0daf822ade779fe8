/*
 * Shows the signed-in user's profile: name, gender, city and picture, plus body measurements, with
 * links to the settings, history, coach and training screens. onCreateView forces the English
 * locale and inflates the layout; onActivityCreated sets up analytics and crash reporting, fills
 * the header from the local DataBase and wires the click handlers; onStart then requests the body
 * measurements from the server. The user fields are shared state: the local read and the network
 * callbacks write them, the views are set from them, and the body measurement edit button copies
 * them into an Intent. userInfo and getUserProfilePicture refresh the header and picture from the
 * server. A picture upload goes through getStringImage, which Base64-encodes a bitmap and then
 * posts it through UpdateImages.
 */
package com.brivolor.brivolor.ui

import android.content.Intent
import android.content.res.Configuration
import android.database.SQLException
import android.graphics.Bitmap
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.Session
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import de.hdodenhof.circleimageview.CircleImageView

import io.fabric.sdk.android.Fabric

import java.io.ByteArrayOutputStream
import java.util.HashMap
import java.util.Locale

class ProfilePage : Fragment() {

    lateinit var image: ImageView
    /**
     * Bytes from the most recent JPEG compression in getStringImage; null until that method runs.
     */
    internal var arr: ByteArray? = null
    lateinit var imageByte: ByteArray
    var newData: Boolean = false

    private var session: Session? = null
    /**
     * Profile fields start as empty strings and are overwritten by getUserInfo (local store) or
     * userInfo (server); the header views are set from them after each fill.
     */
    var userFirstName = ""
    var userLastName = ""
    var userEmail = ""
    var userPhoneNumber = ""
    var userFacebookName = ""
    var userImage = ""
    /**
     * Holds "Male" or "Female" once mapped from a stored "1" or "0"; any other stored value is
     * kept as is.
     */
    var userGender = ""
    var userLocation = ""
    var userAge = ""
    var shareInformation = ""
    var MY_CAMERA_REQUEST_CODE = 2
    /**
     * Base64 text of the last compressed picture; UpdateImages reads it only when Volley builds
     * the POST body.
     */
    var encodedImage = ""
    /**
     * Body measurement fields filled by bodyMeasurement; they stay empty strings until its
     * response arrives.
     */
    var userHeight = ""
    var userWeight = ""
    var fatCategorization = ""
    var userFatPercentage = ""
    var userFatMass = ""
    var userLearMass = ""
    var userUperArm = ""
    var userWaist = ""
    var userHips = ""
    var userChest = ""
    var userThigh = ""
    var userCalf = ""
    var userNeck = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Sets both the process-wide default locale and the resources configuration to English
        // before inflating, so the layout resolves English resources whatever the device language.
        val languageToLoad = "en"
        val locale = Locale(languageToLoad)
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        resources.updateConfiguration(config, resources.displayMetrics)
        return inflater.inflate(R.layout.profile_page_frag, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Tags analytics with the screen name and starts Crashlytics with the user's ID and first
        // name, so crash reports from this screen carry that user.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(activity!!)
        firebaseAnalytics.setCurrentScreen(activity!!, "Profile Page", null)
        Fabric.with(activity, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        super.onActivityCreated(savedInstanceState)
        // Runs after the view is inflated, so the view!! lookups inside getUserInfo find the
        // header views.
        getUserInfo()

        session = Session(activity)

        image = activity!!.findViewById(R.id.profile_page_iv_image) as ImageView

        // Each tile opens its screen with a plain Intent; only the body measurement edit button
        // passes data along.
        view!!.findViewById<ImageView>(R.id.profile_page_iv_menu).setOnClickListener {
            val menu = Intent(activity, ProfileSetting::class.java)
            startActivity(menu)
        }

        view!!.findViewById<LinearLayout>(R.id.profile_page_ly_notification).setOnClickListener {
            val notification = Intent(activity, ProfileNotification::class.java)
            startActivity(notification)
        }

        view!!.findViewById<ConstraintLayout>(R.id.profile_page_tv_personal_info_edit).setOnClickListener {
            val personalInfo = Intent(activity, UserRegisterInformation::class.java)
            startActivity(personalInfo)
        }

        view!!.findViewById<LinearLayout>(R.id.profile_page_ly_training_report).setOnClickListener {
            val trainingHistory = Intent(activity, UserExerciseHistoryPieChart::class.java)
            startActivity(trainingHistory)
        }

        view!!.findViewById<LinearLayout>(R.id.profile_page_ly_my_coaches).setOnClickListener {
            startActivity(Intent(activity, monthlyUserCoaches::class.java))
        }

        view!!.findViewById<LinearLayout>(R.id.profile_page_ly_my_trainings).setOnClickListener {
            startActivity(Intent(activity, PurchasedSchedule::class.java))
        }

        view!!.findViewById<TextView>(R.id.profile_page_tv_body_measurement_edit).setOnClickListener {

            // Forwards every measurement field plus gender as extras, holding whatever they
            // contain at tap time; before bodyMeasurement's response arrives each extra is an
            // empty string.
            val bodyMeasurementInfo = Intent(activity, ProfilePageBodyMeasurement::class.java)
            bodyMeasurementInfo.putExtra("userHeight", userHeight)
            bodyMeasurementInfo.putExtra("userWeight", userWeight)
            bodyMeasurementInfo.putExtra("fatCategorization", fatCategorization)
            bodyMeasurementInfo.putExtra("userFatPercentage", userFatPercentage)
            bodyMeasurementInfo.putExtra("userFatMass", userFatMass)
            bodyMeasurementInfo.putExtra("userLearMass", userLearMass)
            bodyMeasurementInfo.putExtra("userUperArm", userUperArm)
            bodyMeasurementInfo.putExtra("userWaist", userWaist)
            bodyMeasurementInfo.putExtra("userHips", userHips)
            bodyMeasurementInfo.putExtra("userChest", userChest)
            bodyMeasurementInfo.putExtra("userThigh", userThigh)
            bodyMeasurementInfo.putExtra("userCalf", userCalf)
            bodyMeasurementInfo.putExtra("userGender", userGender)
            bodyMeasurementInfo.putExtra("userNeck", userNeck)
            activity?.startActivity(bodyMeasurementInfo)

        }

    }

    /**
     * Reads the personal info rows from the local DataBase, copies the first row into the fields
     * and the picture view, then writes name, gender and city to the header. An empty list assigns
     * nothing, so the header shows the fields' earlier values. If the query throws SQLException,
     * nothing after it runs and the header is left as it was.
     */
    fun getUserInfo() {

        val dataBase = DataBase(activity)

        try {
            val userInfo = dataBase.getUserPersonalInfo(activity)

            for (x in 0 until userInfo.size){

                userFirstName = userInfo[0].firstName
                userLastName = userInfo[0].lastName
                userPhoneNumber = userInfo[0].phoneNumber
                userLocation = userInfo[0].userCity
                userGender = userInfo[0].userGender
                userAge = userInfo[0].userAge
                view!!.findViewById<CircleImageView>(R.id.profile_page_iv_image).setImageBitmap(userInfo[0].image)
            }


            // Example: stored "1" becomes "Male" and "0" becomes "Female"; any other value, such
            // as an empty string, is shown unchanged.
            if (userGender == "1") {
                userGender = "Male"
            }

            if (userGender == "0") {
                userGender = "Female"
            }

            view!!.findViewById<TextView>(R.id.profile_page_tv_name).text = "$userFirstName $userLastName"
            view!!.findViewById<TextView>(R.id.profile_page_tv_gender).text = userGender
            view!!.findViewById<TextView>(R.id.profile_page_tv_city).text = userLocation

        }catch (e:SQLException){

        }

    }

    /**
     * Fetches the user's profile from the server by ID and fills the same fields as getUserInfo
     * plus email, Facebook name and image. The picture and header texts are refreshed only when
     * userImage is non-empty; otherwise only the fields change.
     */
    fun userInfo(userID:String){

        val queue = Volley.newRequestQueue(activity)
        val JSOnRequest = JsonArrayRequest(Request.Method.GET, Links.getUserInformation + "userId=" + userID, null,
                Response.Listener { response ->

                    try {
                        for (x in 0 until response.length()){

                            userFirstName = response.getJSONObject(0).getString("userFirstName")
                            userLastName = response.getJSONObject(0).getString("userLastName")
                            userEmail = response.getJSONObject(0).getString("userEmail")
                            userPhoneNumber = response.getJSONObject(0).getString("userPhoneNumber")
                            userFacebookName = response.getJSONObject(0).getString("UserFacebookName")
                            userImage = response.getJSONObject(0).getString("userImage")
                            // This local value shadows the field, so the field changes only for
                            // "1" or "0"; any other value leaves the previous gender in place.
                            val userGender = response.getJSONObject(0).getString("userGender")
                            if (userGender == "1"){
                                this@ProfilePage.userGender = "Male"
                            }
                            if (userGender == "0"){
                                this@ProfilePage.userGender = "Female"
                            }

                            userLocation = response.getJSONObject(0).getString("UserCity")
                            userAge = response.getJSONObject(0).getString("userAge")

                            if (userImage != "") {
                                try {

                                    // short values are file names on the server, longer ones are full URLs
                                    if (userImage.length < 50) {
                                        // Memory and disk caching are both disabled, so Glide
                                        // downloads the picture again on each load and a replaced
                                        // picture is never served from cache.
                                        Glide.with(activity!!).load(Links.showUserImage + userImage)
                                                .apply(RequestOptions.skipMemoryCacheOf(true))
                                                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                                                .apply(RequestOptions().fitCenter())
                                                .into(view!!.findViewById<CircleImageView>(R.id.profile_page_iv_image))

                                    } else {
                                        Glide.with(activity!!).load(userImage).apply(RequestOptions.skipMemoryCacheOf(true))
                                                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                                                .apply(RequestOptions().fitCenter())
                                                .into(view!!.findViewById<CircleImageView>(R.id.profile_page_iv_image))
                                    }

                                    // These view!! lookups throw NullPointerException once the
                                    // fragment's view is gone; the catch below drops such a late
                                    // response without any message.
                                    view!!.findViewById<TextView>(R.id.profile_page_tv_name).text = "$userFirstName $userLastName"
                                    view!!.findViewById<TextView>(R.id.profile_page_tv_gender).text = this@ProfilePage.userGender
                                    view!!.findViewById<TextView>(R.id.profile_page_tv_city).text = userLocation

                                }catch (e:NullPointerException){

                                }
                            }

                        }
                    }catch (e:Exception){
                        // Parse errors, such as a missing key, are rethrown out of the listener,
                        // which Volley calls on the main thread.
                        throw e
                    }

                }, Response.ErrorListener { error -> Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show() })

        // Each call builds its own request queue through Volley.newRequestQueue instead of sharing
        // one.
        queue.add(JSOnRequest)

    }


    /**
     * Compresses the bitmap to JPEG at quality 100, Base64-encodes the bytes into encodedImage,
     * starts the upload through UpdateImages and returns the encoded text. If encoding runs out of
     * memory, it compresses again at quality 50 and encodes that instead. Any other exception is
     * only printed, and the upload still runs with whatever encodedImage held before.
     */
    fun getStringImage(bmp: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        arr = baos.toByteArray()
        try {
            System.gc()
            encodedImage = Base64.encodeToString(arr, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (error: OutOfMemoryError) {
            // retry with a lower JPEG quality
            val baos2 = ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos2)
            arr = baos2.toByteArray()
            encodedImage = Base64.encodeToString(arr, Base64.DEFAULT)
            Log.e("EWN", "Out of memory error catched")
        }

        // Must come after encodedImage is assigned, since the upload's getParams reads that field.
        UpdateImages()
        return encodedImage
    }

    /**
     * Posts the current user's Base64 picture to Links.profilePictureUpdate and reports the
     * outcome with a toast; failures are also recorded through catchException with this screen and
     * method name.
     */
    fun UpdateImages() {
        val userId = userInfromation.userID
        var url = ""
        url = Links.profilePictureUpdate
        // Spaces in the URL are percent-encoded, for example "a b" becomes "a%20b".
        url = url.replace(" ", "%20")

        val requestQueue = Volley.newRequestQueue(activity)

        val stringRequest = object : StringRequest(Request.Method.POST, url, Response.Listener { response ->
            Toast.makeText(activity, "Image Uploaded", Toast.LENGTH_LONG).show()

        }, Response.ErrorListener { error ->
            Toast.makeText(activity, "error uploading image", Toast.LENGTH_LONG).show()
            catchException.saveException(activity!!, error.toString(), "ProfilePage", userInfromation.userID, "UpdateImages")
        }) {
            // Called by Volley while building the form-encoded body, so the image sent is
            // encodedImage as it stands at send time; the userImage parameter also carries the
            // user ID.
            override fun getParams(): MutableMap<String, String> {
                val map = HashMap<String, String>()
                map.put("userID", userId)
                map.put("userImage", userId)
                map.put("Image", encodedImage)
                return map
            }
        }

        requestQueue.add(stringRequest)
    }

    /**
     * Posts the user ID to Links.getUserProfilePicture and treats the plain-text response as an
     * image name appended to Links.showUserImage. Network errors go to NoOpErrorListener and are
     * ignored, and a NullPointerException from a missing activity or view is swallowed.
     */
    fun getUserProfilePicture() {

        val requestQueue = Volley.newRequestQueue(activity)

        val stringRequest = object : StringRequest(Request.Method.POST, Links.getUserProfilePicture, Response.Listener { response ->

            try {
                Glide.with(activity!!).load(Links.showUserImage + response).apply(RequestOptions.skipMemoryCacheOf(true))
                         .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(view!!.findViewById<CircleImageView>(R.id.profile_page_iv_image))
            }catch (e:NullPointerException){

            }
        }, NoOpErrorListener) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["userId"] = userInfromation.userID
                return params
            }
        }

        requestQueue.add(stringRequest)
    }

    /**
     * Fetches the user's body measurements by ID and stores the values of the array's first
     * element in the measurement fields. Only height, weight and fat percentage are shown on this
     * screen; the rest are kept for the edit button's Intent. A failed request is recorded through
     * catchException only while an activity is attached.
     */
    fun bodyMeasurement(userID: String) {

        val queue = Volley.newRequestQueue(activity)
        val jsonRequest = JsonArrayRequest(Request.Method.GET, Links.bodyMeasurementGetInfo + "UserID=" + userID, null,
                Response.Listener { response ->

                    try {
                        // An empty array skips the loop, so the fields keep their earlier values
                        // and the three texts are still set from them.
                        for (x in 0 until response.length()) {

                            userHeight = response.getJSONObject(0).getString("UserHeight")
                            userWeight = response.getJSONObject(0).getString("UserWeight")
                            userFatPercentage = response.getJSONObject(0).getString("UseFatPercentage")
                            fatCategorization = response.getJSONObject(0).getString("fatCategorization")
                            userFatMass = response.getJSONObject(0).getString("userFatMass")
                            userLearMass = response.getJSONObject(0).getString("userLeanMass")
                            userUperArm = response.getJSONObject(0).getString("UserUpperArm")
                            userWaist = response.getJSONObject(0).getString("UserWaist")
                            userHips = response.getJSONObject(0).getString("UserHips")
                            userChest = response.getJSONObject(0).getString("UserChest")
                            userThigh = response.getJSONObject(0).getString("UserThigh")
                            userCalf = response.getJSONObject(0).getString("UserCalf")
                            userNeck = response.getJSONObject(0).getString("UserNeck")

                        }
                        try {

                            // Guarded so that a response arriving after the view is destroyed
                            // changes no views.
                            view!!.findViewById<TextView>(R.id.profile_page_tv_body_measurement_height).text = userHeight
                            view!!.findViewById<TextView>(R.id.profile_page_tv_body_measurement_weight).text = userWeight
                            view!!.findViewById<TextView>(R.id.profile_page_tv_body_measurement_fat).text = userFatPercentage

                        } catch (e: NullPointerException) {

                        }
                    }catch (e:Exception){
                        throw e
                    }

                }, Response.ErrorListener { error ->

            activity?.let { catchException.saveException(it, error.toString(), "ProfilePage", userInfromation.userID, "bodyMeasurement") }
        })

        queue.add(jsonRequest)
    }

    /**
     * Runs on every start, so coming back from ProfilePageBodyMeasurement or any other screen
     * fetches the measurements again.
     */
    override fun onStart() {
        super.onStart()
        bodyMeasurement(userInfromation.userID)
    }

}
