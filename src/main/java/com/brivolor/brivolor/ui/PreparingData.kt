/*
 * Fills the local database with reference data and the user's saved history from the server, then
 * opens HomePage. The first five download steps each clear their local table, fetch a JSON array
 * with Volley, insert each row and, after the last row, call the next step. The steps run in this
 * order: muscle names, muscle-to-exercise links, exercises, exercise groups, group-to-exercise
 * links, previous exercises, previous routines, then the routine check, which may reload the
 * routines. The count methods compare a server count with a local count and rerun the chain from
 * their own step when the two differ. A failed download step shows a message and finishes the
 * activity, which ends the chain.
 */
package com.brivolor.brivolor.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.PrefManager
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.userInfromation

import android.database.SQLException

/**
 * Activity that shows a loading image while the download chain runs. It finishes itself either on
 * a failed step or after starting HomePage.
 */
class PreparingData : AppCompatActivity() {

    /**
     * Simple class name, "PreparingData".
     */
    val TAG = PreparingData::class.java.simpleName

    /**
     * Set in onCreate. It supplies the user id for the history requests and holds the first-launch
     * flag.
     */
    private lateinit var preManager : PrefManager


    /**
     * Assigned in onCreate. Each step below opens its own local DataBase instance.
     */
    private lateinit var data : DataBase




    /**
     * Sets up the screen and starts the first download. The later steps are started by the
     * response listeners, not from here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.preparing_data_act)
        preManager = PrefManager(this)
        data = DataBase(this)
        // Image view from preparing_data_act that shows the loading drawable.
        val loadingImage: ImageView = findViewById(R.id.imageView22)

        // Loads the drawable resource through Glide into the image view while the downloads run.
        Glide.with(this)
            .load(R.drawable.giphy)

            .into(loadingImage)
        // Starts the chain of downloads that ends by opening HomePage
        getMuscleNames()
        // Volley delivers responses asynchronously, so this runs right after the first request is
        // queued, before any data has arrived. The flag is false even if a later step fails and
        // closes the screen.
        preManager.isFirstTimeLaunch = false

    }
    /**
     * Fetches the server's muscle name count as plain text and compares it with the local count.
     * Only a mismatch triggers getMuscleNames, which then runs the whole chain from that step
     * onward. When the counts match, nothing happens.
     */
    fun countOFMuscleName()
    {
        // Each method creates a fresh request queue with Volley.newRequestQueue rather than
        // sharing one.
        val queue = com.android.volley.toolbox.Volley.newRequestQueue(this)
        queue.add(
            StringRequest(
                Request.Method.GET, Links.countMuscleName, com.android.volley.Response.Listener { response ->
                    val data = DataBase(this)
                    // The local count comes from DataBase.countMuscleNames, read inside the
                    // response listener.
                    val count = data.countMuscleNames()
                    // The body must be integer text. For example, "42" against a local 42 matches,
                    // while a body like "42\n" makes toInt throw NumberFormatException.
                    if (response.toInt() == count.toInt())
                    {
                    }
                    else
                    {
                        // A mismatch such as server 42 against local 40 reloads the muscle names
                        // table and every step after it.
                        getMuscleNames()

                    }
                },
                com.android.volley.Response.ErrorListener {
                    // Errors here are only logged. No message is shown and the activity stays
                    // open.
                    catchException.saveException(
                        this@PreparingData,
                        it.toString(),
                        "HomePage",
                        userInfromation.userID,
                        "numberOFExercisesToExerciseGroup"
                    )
                })
        )
    }
    /**
     * Step 1 of the chain. Replaces the local muscle names table with the server's list and then
     * hands off to musclesToExercises.
     */
    fun getMuscleNames()
    {
        // This instance is used only to clear the table. The listener opens another instance for
        // the inserts.
        val data = DataBase(this)
        // The table is cleared before the request is sent. If the request fails, the table stays
        // empty, no later step runs and the screen closes with a message, as at every step.
        data.deleteMuscleNames()
        val queue = com.android.volley.toolbox.Volley.newRequestQueue(this)
        // GET with a null body. The listener receives the parsed JSONArray.
        queue.add(
            JsonArrayRequest(
                Request.Method.GET,
                Links.getAllMuscleName,
                null,
                com.android.volley.Response.Listener { array ->

                    DataBase(this@PreparingData).apply {
                        // The range 0..length-1 is empty for an empty array. In that case the
                        // body, including the call to the next step, never runs and the chain does
                        // not continue.
                        for (i in 0..array.length() - 1) {
                            // Each element must carry "MuscleID" and "MuscleName". getString
                            // throws JSONException when a key is missing, which stops the loop
                            // before the next step is called.
                            insertAllMusclesName(
                                array.getJSONObject(i).getString("MuscleID"),
                                array.getJSONObject(i).getString("MuscleName")
                            )


                            // The next step starts only after the last insert. With three elements
                            // it runs once, right after index 2 is inserted.
                            if (i == array.length() - 1)
                            {
                                musclesToExercises()
                            }
                        }
                    }

                },
                com.android.volley.Response.ErrorListener { error ->
                    Toast.makeText(this@PreparingData, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                    // error.message may be null. Kotlin's toString on a null String gives the text
                    // "null", so the logging call still gets a string.
                    catchException.saveException(
                        this@PreparingData,
                        error.message.toString(),
                        "HomePage",
                        userInfromation.userID,
                        "getMuscleNames"
                    )
                    // Finishing here ends the chain. No later step is called and HomePage is not
                    // opened.
                    finish()

                }
            )
        )
    }



    /**
     * Same check as countOFMuscleName, but for the muscle-to-exercise links. The server count as
     * text is compared with countMuscleToExerciseName, and musclesToExercises reruns only on a
     * mismatch.
     */
    fun countMusleToExerciseName()
    {
        val queue = com.android.volley.toolbox.Volley.newRequestQueue(this)
        queue.add(
            StringRequest(
                Request.Method.GET, Links.countMusclesToExerciseNames, com.android.volley.Response.Listener { response ->
                    val data = DataBase(this)
                    val count = data.countMuscleToExerciseName()
                    // Equal values leave the table as it is. Otherwise the step below reloads it.
                    if (response.toInt() == count.toInt())
                    {
                    }
                    else
                    {
                        // Rerunning this step also reruns every later step, because each download
                        // calls the next one after its last row.
                        musclesToExercises()

                    }
                },
                com.android.volley.Response.ErrorListener {
                    // Only logged. The screen stays open and nothing is retried.
                    catchException.saveException(
                        this@PreparingData,
                        it.toString(),
                        "HomePage",
                        userInfromation.userID,
                        "numberOFExercisesToExerciseGroup"
                    )
                })
        )
    }
    /**
     * Step 2. Replaces the links between exercises and muscles, each row holding its own id, an
     * exercise id and a muscle id, and then calls getAllExercises.
     */
    fun musclesToExercises()
    {
        val data = DataBase(this)
        // The table is emptied before the request, so a failed request leaves it empty, as in step
        // 1.
        data.deleteMuscleToExercise()
        val queue = com.android.volley.toolbox.Volley.newRequestQueue(this)
        queue.add(
            JsonArrayRequest(
                Request.Method.GET,
                Links.getAllExerciseToMuclseData,
                null,
                com.android.volley.Response.Listener { array ->

                    DataBase(this@PreparingData).apply {
                        // An empty response array skips the whole loop, so getAllExercises is not
                        // reached.
                        for (i in 0..array.length() - 1) {
                            insertAllMuscleToExercise(
                                array.getJSONObject(i).getString("ExerciseToMuscleID"),
                                array.getJSONObject(i).getString("ExerciseID"),
                                array.getJSONObject(i).getString("MuscleID")

                            )


                            // Same last-index hand-off as step 1.
                            if (i == array.length() - 1)
                            {
                                getAllExercises()
                            }
                        }
                    }

                },
                com.android.volley.Response.ErrorListener { error ->
                    Toast.makeText(this@PreparingData, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                    // Logged with the same method label as step 1, then the screen closes.
                    catchException.saveException(
                        this@PreparingData,
                        error.message.toString(),
                        "HomePage",
                        userInfromation.userID,
                        "getMuscleNames"
                    )
                    finish()

                }
            )
        )
    }
    /**
     * Compares the server's exercise count with countNumberOFExercises. When they differ, it
     * reloads the exercises and all later steps.
     */
    fun countOfExercises()
    {
        val queue = com.android.volley.toolbox.Volley.newRequestQueue(this)
        queue.add(
            StringRequest(
            Request.Method.GET, Links.countNumberOfExercisesDb, com.android.volley.Response.Listener { response ->
                val data = DataBase(this)
                val count = data.countNumberOFExercises()
                // Both sides are converted to Int, so the server body must be integer text.
                if (response.toInt() == count.toInt())
                {
                }
                else
                {
                    getAllExercises()

                }
            },
            com.android.volley.Response.ErrorListener {
                // Failure is logged only and the screen stays open.
                catchException.saveException(
                    this@PreparingData,
                    it.toString(),
                    "HomePage",
                    userInfromation.userID,
                    "numberOfExercises"
                )
            })
        )
    }
    /**
     * Step 3. Replaces the local exercise table with the exercises the server returns for coach id
     * 0 and all groups, then calls ExercisesGroup.
     */
    fun getAllExercises()
    {
        val data = DataBase(this)
        data.deleteAllExercises()
        val queue = com.android.volley.toolbox.Volley.newRequestQueue(this)
        // The query is appended directly to the base link, giving base +
        // "CoachId=0&ExerciseGroup=All".
        val url = Links.getAllExercies + "CoachId=" + 0 + "&ExerciseGroup=All"
        // Spaces anywhere in the built URL become %20 before the request is sent.
        val url2 = url.replace(" ", "%20")
        queue.add(
            JsonArrayRequest(
                Request.Method.GET,
                url2,
                null,
                com.android.volley.Response.Listener { array ->

                    DataBase(this@PreparingData).apply {
                        for (i in 0..array.length() - 1) {
                            // Seven string fields per exercise are copied as received. A missing
                            // key throws JSONException and stops the chain.
                            addExercisesToSqlite(
                                array.getJSONObject(i).getString("CoachID"),
                                array.getJSONObject(i).getString("ExerciseNamesID"),
                                array.getJSONObject(i).getString("ExerciseName"),
                                array.getJSONObject(i).getString("ExerciseInformation"),
                                array.getJSONObject(i).getString("ExersiceImage"),
                                array.getJSONObject(i).getString("isPremium"),
                                array.getJSONObject(i).getString("ExerciseType")
                            )


                            // After the last exercise is stored, the group table is loaded.
                            if (i == array.length() - 1)
                            {
                                ExercisesGroup()
                            }
                        }
                    }

                },
                com.android.volley.Response.ErrorListener { error ->
                    Toast.makeText(this@PreparingData, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                    // error.toString() is logged here, which includes the error's class name as
                    // well as its message.
                    catchException.saveException(
                        this@PreparingData,
                        error.toString(),
                        "FreeStyle",
                        userInfromation.userID,
                        "getAllExercises"
                    )
                    finish()

                }
            )
        )
    }



    /**
     * Compares the server count of exercise groups with countExerciseGroup. A mismatch reruns
     * ExercisesGroup and the steps after it.
     */
    fun countOFExercisesGroup()
    {
        val queue = com.android.volley.toolbox.Volley.newRequestQueue(this)
        queue.add(
            StringRequest(
                Request.Method.GET, Links.countExercisesGroup, com.android.volley.Response.Listener { response ->
                    val data = DataBase(this)
                    val count = data.countExerciseGroup()
                    if (response.toInt() == count.toInt())
                    {
                    }
                    else
                    {
                        ExercisesGroup()

                    }
                },
                com.android.volley.Response.ErrorListener {

                    // Unlike the other count methods, a failed request here also shows the error
                    // message to the user, but the activity still stays open.
                    Toast.makeText(this@PreparingData, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()

                    catchException.saveException(
                        this@PreparingData,
                        it.toString(),
                        "HomePage",
                        userInfromation.userID,
                        "numberOfExercises"
                    )
                })
        )
    }
    /**
     * Step 4. Replaces the exercise group table with id and name pairs, then calls
     * ExercisesGroupToExerciseName.
     */
    fun ExercisesGroup()
    {
        val data = DataBase(this)
        // Cleared before the request, so the table stays empty until a successful response is
        // stored.
        data.deleteAllExercisesGroup()
        val queue = com.android.volley.toolbox.Volley.newRequestQueue(this)
        queue.add(
            JsonArrayRequest(
                Request.Method.GET,
                Links.getAllExerciseGroup,
                null,
                com.android.volley.Response.Listener { array ->

                    DataBase(this@PreparingData).apply {
                        // An empty array means no insert and no next step.
                        for (i in 0..array.length() - 1) {
                            insertAllExerciseGroup(
                                array.getJSONObject(i).getString("ExerciseGroupID"),
                                array.getJSONObject(i).getString("exerciseGroup")
                            )


                            if (i == array.length() - 1)
                            {
                                // Hands off only once, after the final group.
                                ExerciseGroupToExerciseName()
                            }
                        }
                    }

                },
                com.android.volley.Response.ErrorListener { error ->
                    Toast.makeText(this@PreparingData, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                    catchException.saveException(
                        this@PreparingData,
                        error.message.toString(),
                        "HomePage",
                        userInfromation.userID,
                        "getMuscleNames"
                    )
                    // Closing the screen here skips the link table and all user history steps.
                    finish()

                }
            )
        )
    }
    /**
     * Same count check for the links between exercise groups and exercises, using
     * countExerciseToExerciseGroup. A mismatch reruns ExerciseGroupToExerciseName and the user
     * history steps after it.
     */
    fun numberOFExercisesToExerciseGroup()
    {
        val queue = com.android.volley.toolbox.Volley.newRequestQueue(this)
        queue.add(
            StringRequest(
                Request.Method.GET, Links.countExercisesToExerciseGroup, com.android.volley.Response.Listener { response ->
                    val data = DataBase(this)
                    val count = data.countExerciseToExerciseGroup()
                    if (response.toInt() == count.toInt())
                    {
                    }
                    else
                    {
                        // The rerun clears and refills the link table, then continues into the
                        // history downloads.
                        ExerciseGroupToExerciseName()

                    }
                },
                com.android.volley.Response.ErrorListener {
                    catchException.saveException(
                        this@PreparingData,
                        it.toString(),
                        "HomePage",
                        userInfromation.userID,
                        "numberOFExercisesToExerciseGroup"
                    )
                })
        )
    }
    /**
     * Step 5, the last reference-data step. Replaces the group-to-exercise link table and then
     * starts loading the user's own history.
     */
    fun ExerciseGroupToExerciseName()
    {
        val data = DataBase(this)
        data.deleteAllExercisesToExerciseGroup()
        val queue = com.android.volley.toolbox.Volley.newRequestQueue(this)
        queue.add(
            JsonArrayRequest(
                Request.Method.GET,
                Links.getAllExerciseToExerciseGroup,
                null,
                com.android.volley.Response.Listener { array ->

                DataBase(this@PreparingData).apply {
                        for (i in 0..array.length() - 1) {
                            // Each element must carry these three keys exactly as written, or
                            // getString throws and the chain stops.
                            insertAllExerciseGroupToExercise(
                                array.getJSONObject(i).getString("ExerciseGroupToExerciseNameID"),
                                array.getJSONObject(i).getString("ExerciseID"),
                                array.getJSONObject(i).getString("exerciseGroupID")
                            )


                            if (i == array.length() - 1)
                            {
                                // The user id comes from PrefManager. userInfromation appears only
                                // in the log calls.
                                getUserPreviousExercises(preManager.userId)

                            }
                        }
                    }

                },
                com.android.volley.Response.ErrorListener { error ->
                    Toast.makeText(this@PreparingData, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                    catchException.saveException(
                        this@PreparingData,
                        error.message.toString(),
                        "HomePage",
                        userInfromation.userID,
                        "getMuscleNames"
                    )
                    finish()

                }
            )
        )
    }



    /**
     * Step 6. Downloads the user's earlier exercise records and stores them locally. This method
     * deletes nothing before inserting.
     */
    private fun getUserPreviousExercises(userId : String) {
        // With user id "7", the URL is the base link followed by "UserId=7".
        val url = Links.getAllUserPreviousExerciseHistory + "UserId=" + userId
        val url2 = url.replace(" ", "%20")
        // One instance is shared by all inserts in the listener.
        val data = DataBase(this@PreparingData)
        val queue = Volley.newRequestQueue(this@PreparingData)
        queue.add(
            JsonArrayRequest(
                Request.Method.GET, url2, null,
                Response.Listener { array ->

                    if (array.length() == 0 || array == null)
                    {

                        // Unlike steps 1 to 5, an empty array does not stop the chain. A user with
                        // no history goes straight to step 7.
                        getUserPreviousRoutine(preManager.userId)
                        // Returns from the listener lambda only, skipping the loop.
                        return@Listener
                    }
                    for (i in 0..array.length() - 1) {
                            // Fifteen fields per record are copied as strings in the order the
                            // insert method takes them.
                            data.insertPreviousExerciseFromServer(
                                array.getJSONObject(i).getString("UserId"),
                                array.getJSONObject(i).getString("ExerciseID"),
                                array.getJSONObject(i).getString("ExersiceName"),
                                array.getJSONObject(i).getString("ExerciseWeight"),
                                array.getJSONObject(i).getString("ExerciseRepetition"),
                                array.getJSONObject(i).getString("ExerciseDuration"),
                                array.getJSONObject(i).getString("ExerciseType"),
                                array.getJSONObject(i).getString("ExerciseTime"),
                                array.getJSONObject(i).getString("ExerciseFeedBack"),
                                array.getJSONObject(i).getString("ExerciseComment"),
                                array.getJSONObject(i).getString("ExerciseRound"),
                                array.getJSONObject(i).getString("trainingOrder"),
                                array.getJSONObject(i).getString("ExerciseDate"),
                                array.getJSONObject(i).getString("groupNumber"),
                                array.getJSONObject(i).getString("TrainingTime")
                            )
                            // After the last record, the routine download starts.
                            if (i == array.length() - 1)
                            {
                                getUserPreviousRoutine(preManager.userId)
                                // This is the last index, so the loop would end here anyway.
                                break
                            }

                    }
                },
                com.android.volley.Response.ErrorListener { error ->
                    Toast.makeText(this@PreparingData, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                    catchException.saveException(
                        this@PreparingData,
                        error.toString(),
                        "UserRegisterInformation",
                        userInfromation.userID,
                        "getUserPreviousExercises"
                    )
                    // A failure closes the screen before the routines are loaded.
                    finish()
                }
            )
        )
    }
    /**
     * Step 7. Adds the user's saved routines to the local database, then moves on to the routine
     * check in countBrivolorRoutineDay. Like step 6, it deletes nothing first.
     */
    private fun getUserPreviousRoutine(userId : String) {
        val url = Links.getUserPreviousRoutines + "UserId=" + userId
        val url2 = url.replace(" ", "%20")
        val data = DataBase(this@PreparingData)
        val queue = Volley.newRequestQueue(this@PreparingData)


        queue.add(
            JsonArrayRequest(
                Request.Method.GET, url2, null,
                Response.Listener { array ->

                    if (array.length() == 0 || array == null)
                    {

                        // An empty list still continues to step 8, so the chain can reach
                        // HomePage.
                        countBrivolorRoutineDay()
                        return@Listener
                    }


                    for (i in 0..array.length() - 1) {

                        // Twelve fields per routine row, copied as strings.
                        data.addUserOldRoutine(
                            array.getJSONObject(i).getString("RoutineName"),
                            array.getJSONObject(i).getString("userID"),
                            array.getJSONObject(i).getString("trainingOrder"),
                            array.getJSONObject(i).getString("ExerciseID"),
                            array.getJSONObject(i).getString("ExerciseName"),
                            array.getJSONObject(i).getString("ExerciseRepetition"),
                            array.getJSONObject(i).getString("ExerciseDuration"),
                            array.getJSONObject(i).getString("ExerciseType"),
                            array.getJSONObject(i).getString("ExerciseRound"),
                            array.getJSONObject(i).getString("groupNumber"),
                            array.getJSONObject(i).getString("ExerciseImage"),
                            array.getJSONObject(i).getString("createdDate")
                            )
                        if (i == array.length() - 1)
                        {
                            // Runs after the last routine row is stored.
                            countBrivolorRoutineDay()
                            break
                        }

                    }
                },
                com.android.volley.Response.ErrorListener { error ->
                    Toast.makeText(this@PreparingData, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                    catchException.saveException(
                        this@PreparingData,
                        error.toString(),
                        "UserRegisterInformation",
                        userInfromation.userID,
                        "getUserPreviousExercises"
                    )
                    finish()
                }
            )
        )
    }
    /**
     * Step 8. Compares the server's routine value with the local countBrivolorRoutineDay result.
     * This decides whether the routine table is downloaded again before HomePage opens.
     */
    fun countBrivolorRoutineDay()
    {
        val queue = com.android.volley.toolbox.Volley.newRequestQueue(this)
        queue.add(
            StringRequest(
                Request.Method.GET, Links.countBrivolorRoutineVersion, com.android.volley.Response.Listener { response ->
                    val data = DataBase(this)
                    // Starts empty and is filled by the try block or, after a SQLException, by the
                    // catch block.
                    var count : String = ""
                    // If counting throws SQLException, the table is created and counted
                    // again. A second failure is not caught.
                    try {
                        count = data.countBrivolorRoutineDay()
                    }
                    catch (e: SQLException)
                    {
                        data.createfitimeRoutine()
                        count = data.countBrivolorRoutineDay()
                    }
                    // Both values must be integer text. Server "5" with local "5" opens HomePage
                    // at once, while server "6" with local "5" reloads the routines first.
                    if (response.toInt() == count.toInt())
                    {
                        // HomePage is started and this activity finished, so Back from HomePage
                        // does not return to this screen.
                        val intent = Intent(this, HomePage::class.java)
                        startActivity(intent)
                        finish()
                    }
                    else
                    {
                        // The old routines are removed only when the values differ.
                        // getBrivolorRoutine then refills the table.
                        data.deleteBrivolorRoutine()
                        getBrivolorRoutine()

                    }
                },
                com.android.volley.Response.ErrorListener {
                    // Unlike the other count methods, this failure closes the screen, so the chain
                    // ends without HomePage.
                    Toast.makeText(this@PreparingData, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                    catchException.saveException(
                        this@PreparingData,
                        it.toString(),
                        "HomePage",
                        userInfromation.userID,
                        "countRoutineDay"
                    )
                    finish()
                })
        )
    }
    /**
     * Step 9, reached only on a routine mismatch. Fills the routine table that
     * countBrivolorRoutineDay has just cleared, then opens HomePage.
     */
    private fun getBrivolorRoutine() {
        // The link is used without query parameters. Only spaces are encoded.
        var url = Links.getBrivolorRoutineVersion2
        val url2 = url.replace(" ", "%20")
        val data = DataBase(this@PreparingData)
        val queue = Volley.newRequestQueue(this@PreparingData)


        queue.add(
            JsonArrayRequest(
                Request.Method.GET, url2, null,
                Response.Listener { array ->


                    for (i in 0..array.length() - 1) {

                        // Twelve fields per row, including "RoutineImage", which step 7's rows do
                        // not have.
                        data.addBrivolorRoutine(
                            array.getJSONObject(i).getString("RoutineName"),
                            array.getJSONObject(i).getString("trainingOrder"),
                            array.getJSONObject(i).getString("ExerciseID"),
                            array.getJSONObject(i).getString("ExerciseName"),
                            array.getJSONObject(i).getString("ExerciseRepetition"),
                            array.getJSONObject(i).getString("ExerciseDuration"),
                            array.getJSONObject(i).getString("ExerciseType"),
                            array.getJSONObject(i).getString("ExerciseRound"),
                            array.getJSONObject(i).getString("groupNumber"),
                            array.getJSONObject(i).getString("ExerciseImage"),
                            array.getJSONObject(i).getString("createdDate"),
                            array.getJSONObject(i).getString("RoutineImage")
                            )
                        // HomePage opens after the last row. With an empty array the loop never
                        // runs, so neither startActivity nor finish is called and the loading
                        // screen stays.
                        if (i == array.length() - 1)
                        {
                            val intent = Intent(this, HomePage::class.java)
                            startActivity(intent)
                            finish()
                            // Ends the loop after finish. The listener then returns.
                            break
                        }
                    }
                },
                com.android.volley.Response.ErrorListener { error ->
                    Toast.makeText(this@PreparingData, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                    catchException.saveException(
                        this@PreparingData,
                        error.toString(),
                        "UserRegisterInformation",
                        userInfromation.userID,
                        "getUserPreviousExercises"
                    )
                    // A failure closes the screen after the routine table was already cleared in
                    // step 8.
                    finish()
                }
            )
        )
    }

    /**
     * Left empty without calling super, so Back does nothing and the user cannot leave the loading
     * screen. It closes only through finish.
     */
    override fun onBackPressed() {

    }
}
