/*
 * Brings several local database tables in line with the server from a dialog fragment, one table
 * at a time. Each public count method sends a GET for a plain-text total and compares it with the
 * local total read through DataBase. When the two differ, it hands off to a paired loader that
 * empties the table and inserts every element of a downloaded JSON array. Every call builds its
 * own Volley queue and DataBase, so the requests share no state beyond the host activity. The
 * methods must be called while the fragment is attached. The routine sync is the only path that
 * ends by opening HomePage and finishing the host activity.
 */
package com.brivolor.brivolor.ui

import android.app.DialogFragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.PrefManager
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.userInfromation
import android.database.SQLException

/**
 * Dialog shown while local tables are brought in line with the server. Each count method fetches a
 * server row count as plain text and, when it differs from the local count, clears that table and
 * reloads it from a JSON array. A response that arrives once the dialog has left its activity is
 * dropped.
 */
class GettingDataFromServer : DialogFragment() {

    /**
     * Assigned in onCreateView from the host activity; reading it before the view is built throws
     * UninitializedPropertyAccessException, and the same holds for data below.
     */
    private lateinit var preManager: PrefManager
    /**
     * Bound once when the view is created; the sync methods below open their own DataBase on each
     * call instead of going through this one.
     */
    private lateinit var data: DataBase

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // The cast throws when the fragment has no activity, so onCreateView relies on being
        // called only while attached.
        preManager = PrefManager(activity as Context)
        data = DataBase(activity as Context)

        // attachToRoot is false because the dialog framework adds the returned view to its window
        // itself.
        return inflater.inflate(R.layout.getting_data_from_server_frag, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }


    // Number of muscle names in the database
    fun countOFMuscleName() {
        // A fresh RequestQueue is built per call, and this cast throws if the method runs while
        // detached; only the callbacks check for a missing activity.
        val queue = Volley.newRequestQueue(activity as Context)
        val url = Links.countMuscleName

        // StringRequest passes the raw body to the listener, so the server must answer with
        // nothing but the count, for example "37".
        val stringRequest = StringRequest(
                Request.Method.GET,
                url,
                Response.Listener { response ->
                    if (activity == null) return@Listener
                    // The local total comes back as a String and is parsed the same way as the
                    // server value.
                    val countDB = DataBase(activity as Context).countMuscleNames()

                    // Integer.parseInt throws NumberFormatException for anything except plain
                    // decimal digits with an optional sign, including a body with surrounding
                    // spaces or a trailing newline.
                    var countServerInt = Integer.parseInt(response)
                    var countDbInt = Integer.parseInt(countDB)

                    // Only totals are compared: server 120 against local 118 starts a full reload,
                    // while 120 against 120 does nothing even if individual rows differ.
                    if (countServerInt != countDbInt) {
                        getMuscleNames()
                    }

                },
                Response.ErrorListener { volleyError ->
                    if (activity == null) return@ErrorListener
                    // The error is recorded through catchException with the current user ID; the
                    // local table is untouched because nothing is deleted on this path.
                    catchException.saveException(activity, volleyError.toString(), "HomePage", userInfromation.userID, "numberOFExercisesToExerciseGroup")

                })

        queue.add(stringRequest)
    }

    fun getMuscleNames() {
        // The table is emptied before the request is queued, so a failed download leaves it empty
        // until a later count check sees local 0 against a non-zero server total and reloads.
        DataBase(activity as Context).deleteMuscleNames()

        val queue = Volley.newRequestQueue(activity as Context)
        val url = Links.getAllMuscleName

        // The null body makes this a plain GET, and Volley parses the reply into a JSONArray
        // before calling the listener.
        val jsonArrayRequest = JsonArrayRequest(
                Request.Method.GET,
                url,
                null,

                Response.Listener { response ->
                    if (activity == null) return@Listener
                    // A new DataBase is opened for the response rather than reusing the one that
                    // did the delete.
                    val dataBase = DataBase(activity as Context)
                    // An empty array gives the range 0..-1, which runs no iterations and leaves
                    // the table cleared.
                    for (i in 0..response.length() - 1) {
                        // Each element must carry MuscleID and MuscleName; getString throws
                        // JSONException on a missing key, stopping the loop with the earlier rows
                        // already inserted.
                        dataBase.insertAllMusclesName(response.getJSONObject(i).getString("MuscleID"),
                                response.getJSONObject(i).getString("MuscleName"))

                    }
                },
                Response.ErrorListener { volleyError ->
                    if (activity == null) return@ErrorListener
                    // volleyError.message can be null, and calling toString() on it then gives the
                    // text "null" instead of throwing.
                    catchException.saveException(activity, volleyError.message.toString(), "HomePage", userInfromation.userID, "getMuscleNames")

                })
        queue.add(jsonArrayRequest)
    }

    // Number of muscle-to-exercise links in the database
    fun countMusleToExerciseName() {
        // Same compare-then-reload flow as countOFMuscleName, applied to the table linking muscles
        // to exercises.
        val queue = Volley.newRequestQueue(activity as Context)
        val url = Links.countMusclesToExerciseNames

        val stringRequest = StringRequest(
                Request.Method.GET,
                url,
                Response.Listener { response ->
                    if (activity == null) return@Listener
                    val countDB = DataBase(activity as Context).countMuscleToExerciseName()

                    var countServerInt = Integer.parseInt(response)
                    var countDbInt = Integer.parseInt(countDB)

                    if (countServerInt != countDbInt) {
                        musclesToExercises()
                    }

                },
                Response.ErrorListener { volleyError ->
                    if (activity == null) return@ErrorListener
                    catchException.saveException(activity, volleyError.toString(), "HomePage", userInfromation.userID, "numberOFExercisesToExerciseGroup")

                })

        queue.add(stringRequest)
    }

    fun musclesToExercises() {
        // The links are cleared synchronously here, before the download starts, so a failed
        // request leaves none stored.
        DataBase(activity as Context).deleteMuscleToExercise()

        val queue = Volley.newRequestQueue(activity as Context)
        val url = Links.getAllExerciseToMuclseData

        val jsonArrayRequest = JsonArrayRequest(
                Request.Method.GET,
                url,
                null,

                Response.Listener { response ->
                    if (activity == null) return@Listener
                    val dataBase = DataBase(activity as Context)
                    for (i in 0..response.length() - 1) {
                        // Three ID values per element, each passed on as the string the server
                        // sent.
                        dataBase.insertAllMuscleToExercise(response.getJSONObject(i).getString("ExerciseToMuscleID"),
                                response.getJSONObject(i).getString("ExerciseID"),
                                response.getJSONObject(i).getString("MuscleID"))

                    }
                },
                Response.ErrorListener { volleyError ->
                    if (activity == null) return@ErrorListener
                    catchException.saveException(activity, volleyError.message.toString(), "HomePage", userInfromation.userID, "getMuscleNames")

                })
        queue.add(jsonArrayRequest)
    }

    // User previous exercises
    private fun getUserPreviousExercises(userID: String) {
        // The notice is shown before the request is queued, so it appears whether or not the
        // download succeeds.
        Toast.makeText(activity, "Please wait,preparing your data", Toast.LENGTH_LONG).show()

        // The user ID is appended directly after the base link, which therefore has to end with
        // the query separator itself, such as "?".
        val url = Links.getAllUserPreviousExerciseHistory + "UserId=" + userID
        // Only spaces are percent-encoded: an ID of "a b" becomes UserId=a%20b, while every other
        // character is sent as written.
        val link = url.replace(" ", "%20", false)

        // The DataBase is created at call time and captured by the listener, so the inserts do not
        // look up the activity again.
        val dataBase = DataBase(activity as Context)
        val queue = Volley.newRequestQueue(activity as Context)

        val jsonArrayRequest = JsonArrayRequest(Request.Method.GET,
                link,
                null,
                Response.Listener { response ->
                    for (i in 0..response.length() - 1) {
                        // Fifteen fields per history row are copied in the order the insert takes
                        // them. Key spellings such as ExersiceName must match the server output
                        // exactly. No table is cleared first, so each call adds the downloaded
                        // rows to those already stored.
                        dataBase.insertPreviousExerciseFromServer(response.getJSONObject(i).getString("UserId"),
                                response.getJSONObject(i).getString("ExerciseID"),
                                response.getJSONObject(i).getString("ExersiceName"),
                                response.getJSONObject(i).getString("ExerciseWeight"),
                                response.getJSONObject(i).getString("ExerciseRepetition"),
                                response.getJSONObject(i).getString("ExerciseDuration"),
                                response.getJSONObject(i).getString("ExerciseType"),
                                response.getJSONObject(i).getString("ExerciseTime"),
                                response.getJSONObject(i).getString("ExerciseFeedBack"),
                                response.getJSONObject(i).getString("ExerciseComment"),
                                response.getJSONObject(i).getString("ExerciseRound"),
                                response.getJSONObject(i).getString("trainingOrder"),
                                response.getJSONObject(i).getString("ExerciseDate"),
                                response.getJSONObject(i).getString("groupNumber"),
                                response.getJSONObject(i).getString("TrainingTime"))
                    }
                },


                Response.ErrorListener { volleyError ->
                    if (activity == null) return@ErrorListener
                    catchException.saveException(activity, volleyError.toString(), "UserRegisterInformation", userInfromation.userID, "getUserPreviousExercises")

                })

        queue.add(jsonArrayRequest)
    }

    // Old Routines
    private fun getUserPreviousRoutine(userID: String) {
        Toast.makeText(activity, "Please Wait", Toast.LENGTH_LONG).show()
        // Built like the history link: UserId is appended and only spaces are encoded.
        val url = Links.getUserPreviousRoutines + "UserId=" + userID
        val link = url.replace(" ", "%20", false)

        val dataBase = DataBase(activity as Context)
        val queue = Volley.newRequestQueue(activity as Context)

        val jsonArrayRequest = JsonArrayRequest(Request.Method.GET,
                link,
                null,
                Response.Listener { response ->
                    for (i in 0..response.length() - 1) {
                        // Twelve values per routine row are copied. The user key in the JSON is
                        // userID with a lower-case u, while the query parameter is UserId. As with
                        // the history, rows are appended without clearing.
                        dataBase.addUserOldRoutine(response.getJSONObject(i).getString("RoutineName"),
                                response.getJSONObject(i).getString("userID"),
                                response.getJSONObject(i).getString("trainingOrder"),
                                response.getJSONObject(i).getString("ExerciseID"),
                                response.getJSONObject(i).getString("ExerciseName"),
                                response.getJSONObject(i).getString("ExerciseRepetition"),
                                response.getJSONObject(i).getString("ExerciseDuration"),
                                response.getJSONObject(i).getString("ExerciseType"),
                                response.getJSONObject(i).getString("ExerciseRound"),
                                response.getJSONObject(i).getString("groupNumber"),
                                response.getJSONObject(i).getString("ExerciseImage"),
                                response.getJSONObject(i).getString("createdDate"))
                    }
                },


                Response.ErrorListener { volleyError ->
                    if (activity == null) return@ErrorListener
                    catchException.saveException(activity, volleyError.toString(), "UserRegisterInformation", userInfromation.userID, "getUserPreviousExercises")

                })

        queue.add(jsonArrayRequest)
    }


    // Number of exercises in the database
    fun countOfExercises() {
        val queue = Volley.newRequestQueue(activity as Context)
        val url = Links.countNumberOfExercisesDb

        val stringRequest = StringRequest(
                Request.Method.GET,
                url,
                Response.Listener { response ->
                    if (activity == null) return@Listener
                    // The !! is covered by the null check just above; listeners and detachment
                    // both run on the main thread, so the activity cannot go away between the two
                    // lines.
                    val countDB = DataBase(activity!!).countNumberOFExercises()

                    var countServerInt = Integer.parseInt(response)
                    var countDbInt = Integer.parseInt(countDB)

                    if (countServerInt != countDbInt) {
                        getAllExercises()
                    }

                },
                Response.ErrorListener { volleyError ->
                    if (activity == null) return@ErrorListener
                    catchException.saveException(activity, volleyError.toString(), "HomePage", userInfromation.userID, "numberOfExercises")

                })

        queue.add(stringRequest)
    }

    fun getAllExercises() {
        // Every exercise is deleted before the download; if it fails, the error listener shows a
        // Toast and the table stays empty.
        DataBase(activity as Context).deleteAllExercises()

        val queue = Volley.newRequestQueue(activity as Context)
        // The query asks for CoachId 0 and group All, which contain no spaces, so the replace
        // below only changes spaces in the base link.
        val url = Links.getAllExercies + "CoachId=" + "0" + "&ExerciseGroup=" + "All"
        val link = url.replace(" ", "%20", false)
        val jsonArrayRequest = JsonArrayRequest(Request.Method.GET,
                link,
                null,
                Response.Listener { response ->
                    if (activity == null) return@Listener

                    val dataBase = DataBase(activity as Context)
                    for (i in 0..response.length() - 1) {
                        // Seven fields per exercise, read under the keys as the server spells
                        // them, including ExersiceImage; isPremium is stored as a string.
                        dataBase.addExercisesToSqlite(response.getJSONObject(i).getString("CoachID"),
                                response.getJSONObject(i).getString("ExerciseNamesID"),
                                response.getJSONObject(i).getString("ExerciseName"),
                                response.getJSONObject(i).getString("ExerciseInformation"),
                                response.getJSONObject(i).getString("ExersiceImage"),
                                response.getJSONObject(i).getString("isPremium"),
                                response.getJSONObject(i).getString("ExerciseType"))

                    }

                },
                Response.ErrorListener { volleyError ->
                    if (activity == null) return@ErrorListener
                    // resources requires an attached fragment, which the activity check above
                    // guarantees.
                    Toast.makeText(activity, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                    catchException.saveException(activity, volleyError.toString(), "FreeStyle", userInfromation.userID, "getAllExercises")

                })

        queue.add(jsonArrayRequest)
    }


    // Number of exercise groups in the database
    fun countOFExercisesGroup() {
        val queue = Volley.newRequestQueue(activity as Context)
        val url = Links.countExercisesGroup

        val stringRequest = StringRequest(
                Request.Method.GET,
                url,
                Response.Listener { response ->
                    if (activity == null) return@Listener
                    val countDB = DataBase(activity!!).countExerciseGroup()

                    var countServerInt = Integer.parseInt(response)
                    var countDbInt = Integer.parseInt(countDB)

                    if (countServerInt != countDbInt) {
                        ExercisesGroup()
                    }

                },
                Response.ErrorListener { volleyError ->
                    if (activity == null) return@ErrorListener
                    // This is the only count check whose failure is also shown to the user as a
                    // Toast.
                    Toast.makeText(activity, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                    catchException.saveException(activity, volleyError.toString(), "HomePage", userInfromation.userID, "numberOfExercises")

                })

        queue.add(stringRequest)
    }

    fun ExercisesGroup() {
        // Same delete-then-download order as the other loaders, so an error response leaves no
        // groups stored.
        DataBase(activity as Context).deleteAllExercisesGroup()

        val queue = Volley.newRequestQueue(activity as Context)
        val url = Links.getAllExerciseGroup

        val jsonArrayRequest = JsonArrayRequest(
                Request.Method.GET,
                url,
                null,

                Response.Listener { response ->
                    if (activity == null) return@Listener


                    val dataBase = DataBase(activity as Context)
                    for (i in 0..response.length() - 1) {
                        // The name key is exerciseGroup with a lower-case e, next to
                        // ExerciseGroupID.
                        dataBase.insertAllExerciseGroup(response.getJSONObject(i).getString("ExerciseGroupID"),
                                response.getJSONObject(i).getString("exerciseGroup"))

                    }


                },
                Response.ErrorListener { volleyError ->
                    if (activity == null) return@ErrorListener
                    catchException.saveException(activity, volleyError.message.toString(), "HomePage", userInfromation.userID, "getMuscleNames")

                })
        queue.add(jsonArrayRequest)
    }


    /**
     * Reloads the links between exercises and groups; numberOFExercisesToExerciseGroup calls it
     * when the totals differ.
     */
    fun ExerciseGroupToExerciseName() {
        DataBase(activity as Context).deleteAllExercisesToExerciseGroup()

        val queue = Volley.newRequestQueue(activity as Context)
        val url = Links.getAllExerciseToExerciseGroup

        val jsonArrayRequest = JsonArrayRequest(
                Request.Method.GET,
                url,
                null,

                Response.Listener { response ->
                    if (activity == null) return@Listener
                    val dataBase = DataBase(activity as Context)
                    // The whole raw array is shown to the user as text before any row is inserted.
                    Toast.makeText(activity, response.toString(), Toast.LENGTH_LONG).show()
                    for (i in 0..response.length() - 1) {
                        // The group key is exerciseGroupID with a lower-case e, unlike
                        // ExerciseGroupToExerciseNameID.
                        dataBase.insertAllExerciseGroupToExercise(response.getJSONObject(i).getString("ExerciseGroupToExerciseNameID"),
                                response.getJSONObject(i).getString("ExerciseID"),
                                response.getJSONObject(i).getString("exerciseGroupID"))

                    }
                },
                Response.ErrorListener { volleyError ->
                    if (activity == null) return@ErrorListener
                    catchException.saveException(activity, volleyError.message.toString(), "HomePage", userInfromation.userID, "getMuscleNames")

                })
        queue.add(jsonArrayRequest)
    }

    /**
     * Count check for the exercise-to-group links, paired with ExerciseGroupToExerciseName.
     */
    fun numberOFExercisesToExerciseGroup() {
        val queue = Volley.newRequestQueue(activity as Context)
        val url = Links.countExercisesToExerciseGroup

        val stringRequest = StringRequest(
                Request.Method.GET,
                url,
                Response.Listener { response ->
                    if (activity == null) return@Listener
                    val countDB = DataBase(activity as Context).countExerciseToExerciseGroup()

                    var countServerInt = Integer.parseInt(response)
                    var countDbInt = Integer.parseInt(countDB)

                    if (countServerInt != countDbInt) {
                        ExerciseGroupToExerciseName()
                    }

                },
                Response.ErrorListener { volleyError ->
                    if (activity == null) return@ErrorListener
                    catchException.saveException(activity, volleyError.toString(), "HomePage", userInfromation.userID, "numberOFExercisesToExerciseGroup")

                })

        queue.add(stringRequest)
    }

    /**
     * Count check for the routine table; unlike the others, it deletes the table itself on a
     * mismatch and only then starts the download.
     */
    fun countBrivolorRoutineDay() {
        val queue = Volley.newRequestQueue(activity as Context)
        val url = Links.countBrivolorRoutineVersion

        val stringRequest = StringRequest(
                Request.Method.GET,
                url,
                Response.Listener { response ->
                    if (activity == null) return@Listener

                    // One DataBase instance serves the count, the optional table creation and the
                    // delete.
                    val dataBase = DataBase(activity!!)
                    var countDB: String
                    try {

                        // Only android.database.SQLException is caught here; any other exception
                        // from the count propagates out of the listener.
                        countDB = dataBase.countBrivolorRoutineDay()
                    } catch (e: SQLException) {
                        // Routine table is missing: create it and count again
                        dataBase.createfitimeRoutine()
                        // The recount after creating the table is not wrapped, so a second
                        // SQLException is not caught.
                        countDB = dataBase.countBrivolorRoutineDay()

                    }

                    var countServerInt = Integer.parseInt(response)
                    var countDbInt = Integer.parseInt(countDB)

                    if (countServerInt != countDbInt) {
                        // The delete happens here rather than inside getBrivolorRoutine, so that
                        // method never clears the table by itself.
                        dataBase.deleteBrivolorRoutine()
                        getBrivolorRoutine()
                    }

                },
                Response.ErrorListener { volleyError ->
                    if (activity == null) return@ErrorListener
                    catchException.saveException(activity, volleyError.toString(), "HomePage", userInfromation.userID, "countRoutineDay")

                })

        queue.add(stringRequest)
    }

    /**
     * Reads a fixed link with no parameters and, like the user-history loaders, captures the
     * DataBase at call time.
     */
    private fun getBrivolorRoutine() {

        Toast.makeText(activity, "Please Wait", Toast.LENGTH_LONG).show()
        val url = Links.getBrivolorRoutineVersion2
        val link = url.replace(" ", "%20", false)

        val dataBase = DataBase(activity as Context)
        val queue = Volley.newRequestQueue(activity as Context)

        val jsonArrayRequest = JsonArrayRequest(Request.Method.GET,
                link,
                null,
                Response.Listener { response ->
                    if (activity == null) return@Listener
                    // An empty array inserts nothing and never reaches the last-row branch, so
                    // HomePage is not started and the dialog stays open.
                    for (i in 0..response.length() - 1) {

                        dataBase.addBrivolorRoutine(response.getJSONObject(i).getString("RoutineName"),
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
                                response.getJSONObject(i).getString("RoutineImage"))

                        // After the last row is stored, go on to the home page
                        if (i == response.length() - 1) {
                            // With three rows, i runs 0, 1 and 2, and the jump happens after the
                            // insert at i = 2, so every row is stored before leaving.
                            val intent = Intent(activity as Context, HomePage::class.java)
                            startActivity(intent)
                            // finish() closes the host activity and this dialog with it; responses
                            // still pending for other tables then hit their activity checks once
                            // the fragment is detached.
                            activity.finish()
                        }

                    }
                },


                Response.ErrorListener { volleyError ->
                    if (activity == null) return@ErrorListener
                    catchException.saveException(activity, volleyError.toString(), "UserRegisterInformation", userInfromation.userID, "getUserPreviousExercises")

                })

        queue.add(jsonArrayRequest)
    }


}
