/*
 * Runs the app's home screen: a five-page tabbed pager, plus background syncing between the server
 * and the local SQLite database through DataBase. In onCreate it uploads pending local data
 * (played exercises, routine days, personal info) when PrefManager flags call for it, and it
 * compares stored version strings to offer an update. Each onStart compares server row counts of
 * catalogue tables with local counts; on any mismatch it empties that local table and refills it
 * from a JSON array. The count methods call one another in a fixed chain, each enqueuing its
 * request and calling the next at once, so responses arrive in no set order. The server version
 * stored during onStart is compared only when onCreate runs again.
 */
package com.brivolor.brivolor.ui

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.PrefManager
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.userInfromation
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonArray
import io.fabric.sdk.android.Fabric
import android.database.SQLException
import java.util.Locale
import kotlinx.android.synthetic.main.home_page_act.*

class HomePage : AppCompatActivity() {

    internal var arr: ByteArray? = null
    lateinit var imageByte: ByteArray
    var  pinf : PackageInfo? = null
    private var mAdView: AdView? = null
    var prefManager: PrefManager? = null
    var PlaydExercise : Int = 0
    val manager = supportFragmentManager

    var encodedImage : String = ""
    // Position of the last selected tab among 0, 1 and 2; selecting tab 3 or 4 leaves it
    // unchanged. onBackPressed reads it to choose between restarting on tab 0 and asking to exit.
    var pageInt:Int = 0

    var position : Int = 0
    var adapter: HomePage.FPA? = null
    // One request queue for the count checks, their downloads and the version check, which run on
    // every onStart; it is stopped when this screen is destroyed.
    private val homeQueue by lazy { Volley.newRequestQueue(this) }

    override fun onCreate(savedInstanceState: Bundle?) {

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this,"Home Page",null)

        Volley.newRequestQueue(this)
        Fabric.with(this,Crashlytics())
        Fabric.getLogger()
        // Crashlytics is tagged with the id and first name held in userInfromation at this moment,
        // which is before the id is reloaded from prefs below.
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_page_act)

        // The version check, the sync flags and the user id below all read prefManager, so it must
        // be created first.
        prefManager = PrefManager(this)
        // the uploads below use the signed-in user's id, which a new process has only in prefs
        userInfromation.userID = prefManager!!.userId
        // Reset every time this screen is created, whatever its earlier value.
        prefManager?.setisUserStartWorkOut(false)


        // force the English locale for this screen
        val lang = "en"
        val locale = Locale(lang)
        // Locale.setDefault changes the default for the whole process, so formatting on other
        // screens also uses English after this runs.
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        resources.updateConfiguration(config,
                resources.displayMetrics)

        // Both stored versions must parse as integers, or parseInt throws NumberFormatException.
        // Any difference opens the dialog, so a server value of 12 against a local 13 asks for an
        // update just as 14 would.
        val versionCodeServer = Integer.parseInt(prefManager!!.brivolorVersionServer)
        val versionCode = Integer.parseInt(prefManager!!.brivolorVersion)
        if (versionCodeServer != versionCode) {
            onUpdateNeeded()
        }

        // Each upload runs only while its flag reports pending data. Each uses its own new request
        // queue rather than homeQueue, so stopping homeQueue in onDestroy does not cancel them.
        if (!prefManager!!.isPlayedExercisesSync) {
            syncPlayedExercises(userInfromation.userID)
        }

        if (!prefManager!!.isRoutineFroupSync) {
            syncUserRoutineTable(userInfromation.userID)
        }
        // This check has the opposite sense of the two above: personal info is sent when the flag
        // is true.
        if (prefManager!!.isNEwpersonalInfo) {
            syncUserPersonalInfo()
        }

        val tabLayout = findViewById<TabLayout>(R.id.tabslayout)

        // Swaps each tab between its white (selected) and light-blue (unselected) icon. Only
        // positions 0 to 2 are handled; selecting 3 or 4 changes no icon and leaves pageInt as it
        // was.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 0)
                {
                    tab.setIcon(R.drawable.ic_avatar)
                    pageInt = tab.position
                }
                if (tab.position == 1)
                {
                    tab.setIcon(R.drawable.ic_calendar_white)
                    pageInt = tab.position
                }
                if (tab.position == 2)
                {
                    tab.setIcon(R.drawable.ic_dumbell_white)
                    pageInt = tab.position

                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.position == 0)
                {
                    tab.setIcon(R.drawable.ic_avatar_light_blue)
                }
                if (tab.position == 1)
                {
                    tab.setIcon(R.drawable.ic_calendar_light_blue)
                }
                if (tab.position == 2)
                {
                    tab.setIcon(R.drawable.ic_dumbell_light_blue)
                }
            }
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        val fm = supportFragmentManager

        adapter = FPA(fm)

        // These two listeners bind pager and tabs both ways. Swiping selects the matching tab,
        // which fires the icon listener above; tapping a tab moves the pager.
        container.adapter = adapter
        container.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(
                findViewById<TabLayout>(R.id.tabslayout)))
        findViewById<TabLayout>(R.id.tabslayout).addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(findViewById<ViewPager>(R.id.container)))
        // containerPostion is a one-shot request for the starting tab. It is reset to 0 at once,
        // so later launches open on tab 0 unless a caller sets it again. Set after the listeners,
        // so the tab (its icon and pageInt) follows the page.
        container.currentItem = (helperPage.containerPostion)
        helperPage.containerPostion = 0


    }

    // First link of the catalogue check chain started in onStart. It fetches the server's exercise
    // count as plain text and compares it with the local count. countOFExercisesGroup is called
    // right after enqueuing, not from the response, so the next check does not wait for this
    // result. Errors are only logged through catchException.
    fun countNumberOfExercisesFromServer() {

        val requestQueue = homeQueue
        val finalUrl = Links.countNumberOfExercisesDb
        val stringRequest = StringRequest(Request.Method.GET, finalUrl, Response.Listener { response ->
            val dataBase = DataBase(this@HomePage)
            val localCount = dataBase.countNumberOFExercises()
            // The response must be a bare integer such as "42", or parseInt throws. Any
            // difference from the local count, higher or lower, triggers a full reload: server
            // "120" against local "118" wipes and refetches every exercise.
            if (Integer.parseInt(response) != Integer.parseInt(localCount)) {
                getAllExercisesFromServer()
            }

        }, Response.ErrorListener { error -> catchException.saveException(this@HomePage, error.toString(), "HomePage", userInfromation.userID, "numberOfExercises") })

        requestQueue.add(stringRequest)

        countOFExercisesGroup()

    }

   // Replaces the local exercise table with the server's list. Local rows are deleted before the
   // request is sent, so a failed fetch leaves the table empty. The next onStart then sees a
   // mismatch, for example server 120 against local 0, and tries again.
   fun getAllExercisesFromServer() {
        val deleteAllExercises = DataBase(this)
        deleteAllExercises.deleteAllExercises()

        val queue = homeQueue

        var url: String? = Links.getAllExercies // this is the url to fetch  dataLinks.

        // The fixed query is appended directly to Links.getAllExercies; no separator is added
        // here.
        url += "CoachId=" + 0 + "&ExerciseGroup=All"

        var finalUrl = url!!.replace(" ", "%20")
        var dataSqlite: DataBase
        val responseResult = JsonArrayRequest(Request.Method.GET, finalUrl, null, Response.Listener { response ->
            dataSqlite = DataBase(this)

            // size is the last index, so 0..size visits every element. An empty array gives 0..-1,
            // an empty range, and nothing is inserted. Every element needs all seven keys, because
            // getString throws JSONException on a missing one.
            val size = response.length() - 1
            for (i in 0..size) {

                dataSqlite.addExercisesToSqlite(
                        response.getJSONObject(i).getString("CoachID"),
                        response.getJSONObject(i).getString("ExerciseNamesID"),
                        response.getJSONObject(i).getString("ExerciseName"),
                        response.getJSONObject(i).getString("ExerciseInformation"),
                        response.getJSONObject(i).getString("ExersiceImage"),
                        response.getJSONObject(i).getString("isPremium"),
                        response.getJSONObject(i).getString("ExerciseType")
                )
            }

        }, Response.ErrorListener { error ->
            catchException.saveException(this@HomePage, error.toString(), "FreeStyle", userInfromation.userID, "getAllExercises")
        })

        queue.add(responseResult)


    }

    // Second check of the chain. It compares server and local exercise-group counts as integers
    // and reloads the groups on any difference. It then calls
    // CountNumberOfExercisesToExerciseGroup at once, without waiting.
    fun countOFExercisesGroup(){

        val requestQueue = homeQueue
        val finalUrl = Links.countExercisesGroup
        val stringRequest = StringRequest(Request.Method.GET,finalUrl,Response.Listener<String>
        { response ->
            val dataBase = DataBase(this@HomePage)
            val localCount = dataBase.countExerciseGroup()
            if (Integer.parseInt(response) != Integer.parseInt(localCount))
            {
                getAllExercisesGroup()
            }

        }
        ,Response.ErrorListener { error ->
            catchException.saveException(this@HomePage, error.toString(),"HomePage",
                    userInfromation.userID,"numberOfExercises") }
        )

        requestQueue.add(stringRequest)
        CountNumberOfExercisesToExerciseGroup()

    }

    // Empties the local group table before fetching, then inserts one row per element from its
    // ExerciseGroupID and exerciseGroup fields.
    fun getAllExercisesGroup() {
        val deleteAllExercises = DataBase(this)
        deleteAllExercises.deleteAllExercisesGroup()


        val queue = homeQueue

        val url: String = Links.getAllExerciseGroup// this is the url to fetch  dataLinks.

        val responseResult = JsonArrayRequest(Request.Method.GET, url, null, Response.Listener { response ->
            val dataSqlite = DataBase(this)

            val size = response.length() - 1
            for (i in 0..size) {
                dataSqlite.insertAllExerciseGroup(
                        response.getJSONObject(i).getString("ExerciseGroupID"),
                        response.getJSONObject(i).getString("exerciseGroup")
                )
            }

        }, Response.ErrorListener {

            catchException.saveException(this@HomePage, it.message.toString(), "HomePage", userInfromation.userID, "getMuscleNames")  })

        queue.add(responseResult)

    }

    // Third check. It compares the counts of the exercise-to-group link table and reloads that
    // table through ExerciseGroupToExerciseName on a mismatch. It then starts countOFMuscleName
    // without waiting.
    fun CountNumberOfExercisesToExerciseGroup(){

        val requestQueue = homeQueue
        val finalUrl = Links.countExercisesToExerciseGroup
        val stringRequest = StringRequest(Request.Method.GET,finalUrl,Response.Listener<String>
        { response ->
            val dataBase = DataBase(this@HomePage)
            val localCount = dataBase.countExerciseToExerciseGroup()
            if (Integer.parseInt(response) != Integer.parseInt(localCount))
            {
                ExerciseGroupToExerciseName()
            }

        }
        ,Response.ErrorListener { error ->
            catchException.saveException(this@HomePage, error.toString(),"HomePage",
                    userInfromation.userID,"numberOFExercisesToExerciseGroup") }
        )

        requestQueue.add(stringRequest)
        countOFMuscleName()
    }
    // Uses the same delete-then-refetch order for the exercise-to-group links. Each row is stored
    // from its link id, ExerciseID and exerciseGroupID.
    fun ExerciseGroupToExerciseName() {
        val deleteExerciseToExerciseGroup = DataBase(this)
        deleteExerciseToExerciseGroup.deleteAllExercisesToExerciseGroup()


        val queue = homeQueue

        val url: String = Links.getAllExerciseToExerciseGroup// this is the url to fetch  dataLinks.

        val responseResult = JsonArrayRequest(Request.Method.GET, url, null, Response.Listener { response ->
            val dataSqlite = DataBase(this)

            val size = response.length() - 1
            for (i in 0..size) {

            dataSqlite.insertAllExerciseGroupToExercise(
                    response.getJSONObject(i).getString("ExerciseGroupToExerciseNameID"),
                    response.getJSONObject(i).getString("ExerciseID"),
                    response.getJSONObject(i).getString("exerciseGroupID")

            )

            }

        }, Response.ErrorListener {

            catchException.saveException(this@HomePage, it.message.toString(), "HomePage", userInfromation.userID, "getMuscleNames") })


        queue.add(responseResult)

    }

    // Fourth check. It compares muscle-name counts, reloads them through getMuscleNames on a
    // mismatch, and then starts countMusleToExerciseName.
    fun countOFMuscleName(){

        val requestQueue = homeQueue
        val finalUrl = Links.countMuscleName
        val stringRequest = StringRequest(Request.Method.GET,finalUrl,Response.Listener<String>
        { response ->
            val dataBase = DataBase(this@HomePage)
            val localCount = dataBase.countMuscleNames()
            if (Integer.parseInt(response) != Integer.parseInt(localCount))
            {
                getMuscleNames()
            }

        }
        ,Response.ErrorListener { error ->
            catchException.saveException(this@HomePage, error.toString(),"HomePage",
                    userInfromation.userID,"numberOFExercisesToExerciseGroup") }
        )

        requestQueue.add(stringRequest)
        countMusleToExerciseName()
    }
    // Clears the muscle-name table first, then inserts a MuscleID and MuscleName pair for each
    // element of the response.
    fun getMuscleNames() {
        val deleteAllMuscleNames = DataBase(this)
        deleteAllMuscleNames.deleteMuscleNames()


        val queue = homeQueue

        val url: String = Links.getAllMuscleName// this is the url to fetch  dataLinks.

        val responseResult = JsonArrayRequest(Request.Method.GET, url, null, Response.Listener { response ->
            val dataSqlite = DataBase(this)

            val size = response.length() - 1
            for (i in 0..size) {
                dataSqlite.insertAllMusclesName(
                    response.getJSONObject(i).getString("MuscleID"),
                    response.getJSONObject(i).getString("MuscleName")

                )
            }

        }, Response.ErrorListener {

            catchException.saveException(this@HomePage, it.message.toString(), "HomePage", userInfromation.userID, "getMuscleNames")  })


        queue.add(responseResult)

    }

    // Last link of the count chain; it calls no further check. On a mismatch,
    // getMusclesToExercises reloads the muscle-to-exercise table.
    fun countMusleToExerciseName() {

        val requestQueue = homeQueue
        val finalUrl = Links.countMusclesToExerciseNames
        val stringRequest = StringRequest(Request.Method.GET,finalUrl,Response.Listener<String>
        { response ->
            val dataBase = DataBase(this@HomePage)
            val localCount = dataBase.countMuscleToExerciseName()
            if (Integer.parseInt(response) != Integer.parseInt(localCount))
            {
                getMusclesToExercises()
            }

        }
        , Response.ErrorListener { error ->
            catchException.saveException(this@HomePage, error.toString(),"HomePage",
                    userInfromation.userID,"numberOFExercisesToExerciseGroup") }
        )

        requestQueue.add(stringRequest)
    }

    // Deletes every muscle-to-exercise row before the fetch, then stores one row per element from
    // its link id, ExerciseID and MuscleID.
    fun getMusclesToExercises() {

        val deleteMuscleToExercises = DataBase(this)
        deleteMuscleToExercises.deleteMuscleToExercise()



        val queue = homeQueue

        val url: String = Links.getAllExerciseToMuclseData// this is the url to fetch  dataLinks.

        val responseResult = JsonArrayRequest(Request.Method.GET, url, null, Response.Listener { response ->
            val dataSqlite = DataBase(this)

            val size = response.length() - 1
            for (i in 0..size) {
                dataSqlite.insertAllMuscleToExercise(
                    response.getJSONObject(i).getString("ExerciseToMuscleID"),
                    response.getJSONObject(i).getString("ExerciseID"),
                    response.getJSONObject(i).getString("MuscleID")

                )
            }

        }, Response.ErrorListener {

            catchException.saveException(this@HomePage, it.message.toString(), "HomePage", userInfromation.userID, "getMuscleNames")  })
        queue.add(responseResult)
    }


    // Uploads the local routine rows that DataBase returns for this user as one JSON array in a
    // form-encoded POST. On success the routine-day sync flag is set. Errors are ignored, so
    // nothing changes on failure.
    fun syncUserRoutineTable(userID : String ) {

        val dataBase = DataBase(this)
        val queue = Volley.newRequestQueue(this)

        val listAddedRoutineGroupToBeSync = dataBase.addedRoutinesTobeSync(userID)

        val gson = Gson()
        var finalUrl =  Links.userRoutineDaySave

        val jsonElement = gson.toJsonTree(listAddedRoutineGroupToBeSync)
        // toJsonTree turns the returned list into a JSON array; the cast throws ClassCastException
        // if the tree is not an array.
        val array = jsonElement as JsonArray

        finalUrl =  finalUrl.replace(" ", "%20")
        val stringRequest = object : StringRequest(Request.Method.POST, finalUrl, Response.Listener<String> { response ->
            prefManager!!.setRoutineDaySync(true)
        },
                Response.ErrorListener {  }) {
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()


                params["exerciseData"] = array.toString()
                // The body sends userInfromation.userID, not the userID parameter. When called
                // from onCreate, both hold the id loaded from prefs.
                params["useriD"] =  userInfromation.userID



                return params
            }

        }

        queue.add(stringRequest)
    }
    // Sends the first stored personal-info row as query parameters of a GET. Only index 0 is read,
    // so the local data must hold at least one row. The user id comes from prefs. On success the
    // new-info flag is cleared; on error nothing changes.
    fun syncUserPersonalInfo()
    {

        val dataBase = DataBase(this@HomePage)
        val queue = Volley.newRequestQueue(this@HomePage)
        val collectUserPersonalInformation = dataBase.getUserPersonalInfo(this)
        val firstName = collectUserPersonalInformation[0].firstName
        val lastName = collectUserPersonalInformation[0].lastName
        val phoneNumber = collectUserPersonalInformation[0].phoneNumber
        val city = collectUserPersonalInformation[0].userCity
        val gender  = collectUserPersonalInformation[0].userGender
        val age = collectUserPersonalInformation[0].userAge
        val shareInformation = collectUserPersonalInformation[0].userShareInformation
        val pushNotification = collectUserPersonalInformation[0].pushNotification
        val metric = collectUserPersonalInformation[0].metric

        // Each user value passes through Uri.encode, which already turns spaces into %20 and
        // escapes & and =. A city such as New York arrives as New%20York. The replace below
        // affects only the unencoded parts: the base link and the user id.
        var finalUrl = (Links.personalnformationUpdate_1
                + "UserID=" + prefManager!!.userId
                + "&userFirstName=" + Uri.encode(firstName)
                + "&userLastName=" + Uri.encode(lastName)
                + "&userPhoneNumber=" + Uri.encode(phoneNumber)
                + "&UserCity=" + Uri.encode(city)
                + "&userGender=" + Uri.encode(gender)
                + "&userShareInformation=" + Uri.encode(shareInformation)
                + "&userAge=" + Uri.encode(age)
                + "&pushNotification=" + Uri.encode(pushNotification)
                + "&metric=" + Uri.encode(metric))

        finalUrl = finalUrl.replace(" ","%20")

        val stringRequest = StringRequest(Request.Method.GET,finalUrl, Response.Listener<String> { response ->
            prefManager!!.setNewPersonalInfo(false)

        },
                Response.ErrorListener {  })


        queue.add(stringRequest)
    }

    // Uploads the rows from getAllPlayedExercises as one JSON array, together with the user id, in
    // a form-encoded POST. On success the played-exercises flag is set. Failures are logged, and
    // the flag is left as it was.
    fun syncPlayedExercises(userID : String)
    {
            val dataBase = DataBase(this@HomePage)
            val queue = Volley.newRequestQueue(this@HomePage)
            val  data = dataBase.getAllPlayedExercises()
            val gson = Gson()
            val jsonElement = gson.toJsonTree(data)
            val array = jsonElement as JsonArray

            val finalUrl = Links.saveExercisesFreeStyle.replace(" ", "%20")
        val stringRequest = object : StringRequest(Request.Method.POST, finalUrl, Response.Listener<String> { response ->

            prefManager!!.setPlayedExercises(true)

        },
                Response.ErrorListener { error -> catchException.saveException(this@HomePage,error.toString(),"HomePage"
                        , userInfromation.userID,"saveExercises")
        }) {

            // For a POST, Volley sends this map as the form-encoded body.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["exerciseData"] = array.toString()
                params["userId"] = userID

                return params
            }

        }

        queue.add(stringRequest)

    }
    // Compares the server routine count with the local one; on a mismatch it clears and refetches
    // the routine table. If counting throws SQLException, the routine table is created and counted
    // again. getAppVersionCodeFromServer is called right after enqueuing, so the version fetch
    // does not wait for this check.
    fun countBrivolorRoutineDay(){

        val requestQueue = homeQueue
        val finalUrl = Links.countBrivolorRoutineVersion
        val stringRequest = StringRequest(Request.Method.GET,finalUrl,Response.Listener<String>
        { response ->
            val dataBase = DataBase(this@HomePage)
            var localCount = "0"
            try {
                localCount = dataBase.countBrivolorRoutineDay()

            } catch (e : SQLException) {
                dataBase.createfitimeRoutine()
                localCount = dataBase.countBrivolorRoutineDay()
            }
            // On a mismatch the old routine rows are removed here, before getBrivolorRoutine
            // refetches, so the fetch inserts into an empty table.
            if (Integer.parseInt(response) != Integer.parseInt(localCount))
            {
                dataBase.deleteBrivolorRoutine()
                getBrivolorRoutine()
            }

        }
        , Response.ErrorListener { error ->
            catchException.saveException(this@HomePage, error.toString(),"HomePage",
                    userInfromation.userID,"countRoutineDay") }
        )
        requestQueue.add(stringRequest)
        getAppVersionCodeFromServer()
    }
    // Shows a long "Please Wait" toast, then fills the routine table from the server's array, one
    // row of twelve fields per element. It only inserts; the caller has already deleted the old
    // rows.
    private fun getBrivolorRoutine() {
        val context = this

        Toast.makeText(context,"Please Wait", Toast.LENGTH_LONG).show()
        val url: String = Links.getBrivolorRoutineVersion2.replace(" ", "%20")
        val data = DataBase(context)

        val queue = homeQueue


        val responseResult = JsonArrayRequest(Request.Method.GET, url, null, Response.Listener { response ->
            val size = response.length() - 1
            for (i in 0..size) {

                data.addBrivolorRoutine(
                    response.getJSONObject(i).getString("RoutineName"),
                    response.getJSONObject(i).getString("trainingOrder"),
                    response.getJSONObject(i).getString("ExerciseID"),
                    response.getJSONObject(i).getString("ExerciseName"),
                    response.getJSONObject(i).getString("ExerciseRepetition"),
                    response.getJSONObject(i).getString("ExerciseDuration"),
                    response.getJSONObject(i).getString("ExerciseType"),
                    response.getJSONObject(i).getString("ExerciseRound"),
                    response.getJSONObject(i).getString("groupNumber"),
                    response.getJSONObject(i).getString("ExerciseImage"),
                    response.getJSONObject(i).getString("createdDate"),
                    response.getJSONObject(i).getString("RoutineImage")
                )

            }
        }, Response.ErrorListener {
            catchException.saveException(this@HomePage, it.toString(), "UserRegisterInformation", userInfromation.userID, "getUserPreviousExercises")  })


        queue.add(responseResult)
    }
    // Reads only the first object of the response array. Each flag is true only when its field is
    // exactly the lowercase string true; any other text, such as True or 1, stores false. On error
    // it shows an "error" toast and logs the failure.
    private fun getAppVersionCodeFromServer() {

        val finalUrl = Links.getBrivolorCodeVersion
        val queue = homeQueue

        // store the server version and its logout / force-update flags
        val responseResult = JsonArrayRequest(Request.Method.GET, finalUrl, null, Response.Listener { response ->
            prefManager!!.addBrivolorVersionServer(response.getJSONObject(0).getString("BrivolorVersionNumber").toString())
            if (response.getJSONObject(0).getString("requriedLogOut").equals("true")){
                prefManager!!.setNewVersionRequiredLogout(true)
            } else  {
                prefManager!!.setNewVersionRequiredLogout(false)
            }
            if (response.getJSONObject(0).getString("ForceToUpdate").equals("true")){
                prefManager!!.setNewVersionForceToUpdate(true)
            } else  {
                prefManager!!.setNewVersionForceToUpdate(false)
            }

        }, Response.ErrorListener { error ->
            Toast.makeText(this@HomePage, "error", Toast.LENGTH_LONG).show()
            catchException.saveException(this@HomePage, error.toString(), "MainActivity", userInfromation.userID, "getAppVersionCodeFromServer")  })
        queue.add(responseResult)


    }
    // Update opens the store page through redirectStore. "No, thanks" reads the force-update flag
    // stored by the last version fetch: when the flag is set, it shows a toast and finishes this
    // activity; otherwise it only dismisses the dialog. The two when blocks test opposite
    // conditions, so exactly one acts per tap.
    fun onUpdateNeeded() {
        val alertDialog = AlertDialog.Builder(this)
                .setTitle("New version available")
                .setMessage("Please, update app to new version to continue using brivolor.")
                .setPositiveButton("Update",
                        DialogInterface.OnClickListener { dialog, which -> redirectStore("https://play.google.com/store/apps/details?id=com.brivolor.brivolor") }).setNegativeButton("No, thanks",
                        DialogInterface.OnClickListener { dialog, which ->
                            when {
                                prefManager!!.isNewVersionForceToUpdate ->{
                                    Toast.makeText(this,"Please Update new Version of brivolor to continue",Toast.LENGTH_LONG).show()
                                    finish()
                                }
                            }
                            when {
                                !prefManager!!.isNewVersionForceToUpdate ->  dialog.dismiss()
                            }
                        }).create()

        alertDialog.show()

    }

    // FLAG_ACTIVITY_NEW_TASK starts the store page in its own task. startActivity throws
    // ActivityNotFoundException if no app can open the link.
    private fun redirectStore(updateUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }
    // Starts both check chains each time the screen becomes visible, including on return from
    // another screen, so the count requests repeat on every visit. Both chains share homeQueue.
    override fun onStart() {
        countNumberOfExercisesFromServer()
        countBrivolorRoutineDay()
        super.onStart()

    }


    // Stopping the shared queue halts its dispatch threads, so checks and downloads still waiting
    // in it do not run after this screen is gone.
    override fun onDestroy() {
        homeQueue.stop()
        super.onDestroy()
    }

    // Reloads the shared user id from prefs on every resume. If an SQLException escapes the try,
    // super.onResume still runs in the catch.
    override fun onResume() {

        userInfromation.userID = prefManager!!.userId
        try {
            userInfromation.userID = prefManager!!.userId
            super.onResume()
        }
        catch (e : SQLException)
        {
            super.onResume()
        }
    }

    // Builds the pager's pages by position. It holds no state of its own and is created once in
    // onCreate with the activity's fragment manager.
    class FPA(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Position 0 is the profile, 1 the routine days, 3 the coaches, 4 the trainings for sale,
         * and any other position the history page.
         * FragmentPagerAdapter calls this only when it has no fragment for that position yet, so
         * each call must return a new instance.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    helperPage.containerPostion
                    return ProfilePage()
                }
                1 -> {
                    helperPage.containerPostion
                    return RoutineDaysToPlay()
                }
                3 -> return PTCoaches()
                4 -> return TrainingForSale()
                else -> {
                    helperPage.containerPostion
                    return  UserExerciseHistory()
                }
            }

        }

        /**
         * Must stay in step with the branches of getItem and the five tabs of home_page_act.
         */
        override fun getCount(): Int {
            return 5
        }
    }
    // On any tab whose pageInt is not 0, back restarts HomePage and finishes this instance instead
    // of leaving the screen. The new instance starts with pageInt 0, so the next back shows the
    // exit dialog. Because tabs 3 and 4 never set pageInt, going from tab 0 to tab 4 and pressing
    // back goes straight to the dialog.
    override fun onBackPressed() {

        if (pageInt != 0)
        {
            val startMain = Intent(this, HomePage::class.java)

            startActivity(startMain)
            finish()
        }
        else
        {
            alert()
        }
    }
    // Yes launches the home screen with ACTION_MAIN and CATEGORY_HOME. This moves the app to the
    // background without finishing this activity. No does nothing beyond closing the dialog.
    fun alert(){
        val alertDialogBuilder= AlertDialog.Builder(this)
        alertDialogBuilder.setTitle("Alert")
        alertDialogBuilder.setMessage("Are you sure you want to exit :")
        alertDialogBuilder.setPositiveButton("Yes", DialogInterface.OnClickListener { dialogInterface, i ->
            val homeIntent = Intent(Intent.ACTION_MAIN)
            homeIntent.addCategory(Intent.CATEGORY_HOME)
            homeIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(homeIntent)
        })
        alertDialogBuilder.setNegativeButton("No",DialogInterface.OnClickListener { dialogInterface, i ->  })
        alertDialogBuilder.create().show()
    }
}
