/*
 * A dialog that lists the exercises for one week and day of the user's routine. onCreateView reads
 * the week number and day order from the arguments, sets up analytics and crash reporting,
 * switches to English and inflates the layout. onActivityCreated then uses helperPage.routineType
 * to choose the monthly or the paid request. Each request fetches a JSON array, turns it into
 * ExercisesForEachDayModel items and fills the RecyclerView. onStart sizes the window to full
 * width and most of the screen height.
 */
package com.brivolor.brivolor.ui

import android.app.DialogFragment
import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.ExercisesForEachDayModelAdapter
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.ExercisesForEachDayModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import java.util.Locale

class ExercisesForEachDay : DialogFragment() {
    /**
     * Set in onCreateView and used later in onActivityCreated, so the arguments must be read
     * before either request is sent.
     */
    var weekNumber = ""
    var dayOrder = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //gets passed arguments
        val args = arguments
        // The dialog has to be created with an arguments Bundle, or args!! throws.
        weekNumber = args!!.getString("weekNumber")
        dayOrder = args.getString("dayOrder")
        FirebaseAnalytics.getInstance(activity!!).setCurrentScreen(activity!!, "Exercise for each day",
            null)

        Fabric.with(activity, Crashlytics())
        Fabric.getLogger()
        // Crash reports are tagged with the user's id and first name.
        Crashlytics.setUserIdentifier(userInfromation.userID)

        Crashlytics.setUserName(userInfromation.userFirstName)

        // Sets English as the default locale and on the activity's resources before inflating, so
        // the layout's strings resolve in English.
        val locale = Locale("en")

        Locale.setDefault(locale);
        val config = Configuration()
        config.locale = locale
        activity!!.resources.updateConfiguration(
            config, activity!!.resources.displayMetrics
        )
        return inflater.inflate(R.layout.exercises_for_each_day_frag, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //routine monthly
        if (helperPage.routineType == "monthlyRoutine") {
            exercisesMonthlyRoutine(
                helperPage.coachId,
                userInfromation.userID, weekNumber, dayOrder
            )
        }

        //routine paid
        if (helperPage.routineType == "paidRoutine") {
            exercisesPaidRoutine(helperPage.trainingId, weekNumber, dayOrder)
        }
    }


    private fun exercisesMonthlyRoutine(
        coachId: String,
        userID: String,
        weekNumber: String,
        dayOrder: String
    ) {
        val exerciseList = ArrayList<ExercisesForEachDayModel>()

        // The query is joined as plain text, for example coach "5", user "u1", week "2" and day
        // "3" give "CoachID=5&UserID=u1&WeekNumber=2&DayOrder=3" after the base link.
        var url = Links.monthlyExerciseListBasedOnDay +
                "CoachID=" + coachId + "&UserID=" + userID + "&WeekNumber=" + weekNumber + "&DayOrder=" + dayOrder
        // Only spaces are encoded here, as %20.
        url = url.replace(" ", "%20")
        // Each call creates its own Volley queue.
        val queue = Volley.newRequestQueue(activity)
        val jsonRequest = JsonArrayRequest(Request.Method.GET, url, null, Response.Listener { response ->
            for (i in 0..(response.length() - 1)) {
                val exerciseName = response.getJSONObject(i).getString("ExerciseName")
                val img = response.getJSONObject(i).getString("ExersiceImage")
                val desc = response.getJSONObject(i).getString("ExerciseInformation")

                exerciseList.add(ExercisesForEachDayModel(exerciseName, img, desc))
            }
            // This runs after the reply arrives: a dialog closed by then has no activity or view
            // to fill.
            view ?: return@Listener
            // The adapter is built only after the whole array has been parsed.
            val adapter = ExercisesForEachDayModelAdapter(activity!!, exerciseList)
            view!!.findViewById<RecyclerView>(R.id.exercises_for_each_day_rv).layoutManager =
                LinearLayoutManager(activity)
            view!!.findViewById<RecyclerView>(R.id.exercises_for_each_day_rv).adapter =
                adapter
        },
            Response.ErrorListener { error ->

                Toast.makeText(activity, activity!!.resources.getString(R.string.exception), Toast.LENGTH_SHORT).show()

                // On failure the user sees a short toast, and the error message is saved together
                // with the user id and the method name.
                catchException.saveException(activity!!, error.message.toString(),
                    "ExercisesForEachDay", userInfromation.userID, "exercisesMonthlyRoutine")
            })
        queue.add(jsonRequest)
    }


    /**
     * Uses the same parsing and display as the monthly request, but the URL is keyed by the
     * training id instead of the coach and user.
     */
    private fun exercisesPaidRoutine(trainingId: String, weekNumber: String, dayOrder: String) {

        val exerciseList = ArrayList<ExercisesForEachDayModel>()

        var url =
            Links.purchasedScheduleDayListExercises + "TrainingForSaleID=" + trainingId + "&WeekNumber=" + weekNumber + "&DayOrder=" + dayOrder
        url = url.replace(" ", "%20")
        val queue = Volley.newRequestQueue(activity)
        val jsonRequest = JsonArrayRequest(Request.Method.GET, url, null, Response.Listener { response ->
            for (i in 0..(response.length() - 1)) {
                val exerciseName = response.getJSONObject(i).getString("ExerciseName")
                val img = response.getJSONObject(i).getString("ExersiceImage")
                val desc = response.getJSONObject(i).getString("ExerciseInformation")

                exerciseList.add(ExercisesForEachDayModel(exerciseName, img, desc))
            }
            view ?: return@Listener
            // If building the list fails, the monthly exercises for the same week and day are
            // requested instead, and they fill the same RecyclerView.
            try {
                val adapter = ExercisesForEachDayModelAdapter(activity!!, exerciseList)
                view!!.findViewById<RecyclerView>(R.id.exercises_for_each_day_rv).layoutManager =
                    LinearLayoutManager(activity)
                view!!.findViewById<RecyclerView>(R.id.exercises_for_each_day_rv).adapter =
                    adapter
            } catch (e: Exception) {
                // fall back to the monthly routine exercises
                this@ExercisesForEachDay.exercisesMonthlyRoutine(helperPage.coachId,
                    userInfromation.userID, weekNumber, dayOrder)
            }
        },
            Response.ErrorListener { error ->

                Toast.makeText(activity, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()

                catchException.saveException(activity!!, error.toString(),
                    "ExercisesForEachDay", userInfromation.userID, "exercisesMonthlyRoutine")
            })
        queue.add(jsonRequest)
    }


    override fun onStart() {
        super.onStart()

        val dialog = dialog
        if (dialog != null) {
            // Reads the display size in pixels.
            val display = activity!!.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)

            // For example, a 2000-pixel-tall display gives a dialog 1920 pixels high.
            val height = (size.y * 0.96).toInt()

            // The width fills the screen and the height is the computed 96 percent.
            dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height)
        }
    }
}
