package com.brivolor.brivolor.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.RoutineDaysToPlayAdapter
import com.brivolor.brivolor.adapters.RoutineDaysToPlayBrivolorRoutineAdapter
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.RoutineDayBrivolorRoutinesModel
import com.brivolor.brivolor.models.RoutineDayFullDataModel
import com.brivolor.brivolor.models.RoutineDayNamesBrivolorRoutinesModel
import com.brivolor.brivolor.models.RoutineDayNamesUserRoutinesModel
import com.brivolor.brivolor.models.RoutineDayToPlayUserRoutineModel
import com.brivolor.brivolor.models.RoutineDayUserRoutinesModel
import com.brivolor.brivolor.models.RoutineDaysToPlayBrivolorRoutineModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics
import io.fabric.sdk.android.Fabric
import android.database.SQLException
import java.util.Locale

/**
 * Shows built-in routines in a horizontal list and the user's own routines in a vertical list.
 * Both lists are rebuilt from the database each time the fragment starts or resumes.
 */
class RoutineDaysToPlay : Fragment() {
    var rv: RecyclerView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // activity!! throws if the fragment is not attached to an activity.
        var analytics = FirebaseAnalytics.getInstance(activity!!)
        analytics.setCurrentScreen(activity!!, "RoutineDaysToPlay", null)

        Fabric.with(activity!!, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)

        // Sets English as the default locale and on these resources before inflation, so the
        // layout inflates with English strings and formats. Locale.setDefault changes the default
        // for the whole process, not only this screen.
        val locale = Locale("en")
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        resources.updateConfiguration(config,resources.displayMetrics)

        return  inflater.inflate(R.layout.routine_days_to_play_act,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv = view.findViewById<View>(R.id.routine_day_to_play_rv_brivolor) as RecyclerView



        //start free style
        requireView().findViewById<LinearLayout>(R.id.btn_start_free_style)
            .setOnClickListener {
                //call activity page
                val intent = Intent(activity, FreeStyle::class.java)
                //add to main page helper before launch.
                helperPage.routineType = "freeStyle"
                startActivity(intent)
            }

        requireView().findViewById<Button>(R.id.routine_day_to_play_btn_add)
            .setOnClickListener{
                //call activity page
                val intent = Intent(activity, RoutineDays::class.java)

                // activity!! throws if the fragment has been detached by the time of the click.
                activity!!.startActivity(intent)
            }
    }


    //user routines
    private fun getUserRoutineDays() {
        //get user's data and fill it into models
        //all data
        val allData = DataBase(activity).userRoutine() as ArrayList<RoutineDayToPlayUserRoutineModel>

        //user routine days
        val userRoutineDays: ArrayList<RoutineDayUserRoutinesModel> = arrayListOf()

        var groupName = ""
        //routines
        val routineName: ArrayList<RoutineDayNamesUserRoutinesModel> = arrayListOf()

        //first round rows
        val firstRoundRows: ArrayList<String> = arrayListOf()

        //full data
        val fullData: ArrayList<RoutineDayFullDataModel> = arrayListOf()

        //1.create routine name list that includes routine names and date
        val totalDataSize = allData.size - 1
        // With an empty list nothing is collected.
        if (totalDataSize >= 0)
            // Only adjacent rows with the same name collapse: A,A,B gives [A,B], while A,B,A gives
            // [A,B,A]. Each entry keeps the date of the first row in its run.
            for (index in 0..totalDataSize) {
                //if routine name differs from the previous row's name
                if (groupName != allData[index].RoutineName) {
                    //take it
                    routineName.add(
                        RoutineDayNamesUserRoutinesModel(
                            allData[index].RoutineName,
                            allData[index].date
                        )
                    )
                    groupName = allData[index].RoutineName
                }
            }

        //2.create routine day list
        val groupNames = routineName.size - 1

        if (groupNames >= 0)
            // numberOfExercises counts rows anywhere in the list with this name whose exerciseRound is
            // the string "1". Three round-1 exercises give "3", whatever the number of later
            // rounds.
            for (indexI in 0..groupNames) {
                //clear all the first round rows
                firstRoundRows.clear()
                //find all rows that have the same name from routine names and add to first round rows
                val dataNumber = allData.size - 1

                if (dataNumber >= 0)
                    for (indexJ in 0..dataNumber) {
                        //find rows that have the same name from routine names and add to first round rows
                        if (
                            routineName[indexI].routineName == allData[indexJ].RoutineName
                            &&
                            allData[indexJ].exerciseRound == "1"
                        )
                            firstRoundRows.add(allData[indexJ].RoutineName)
                    }


                userRoutineDays.add(
                    RoutineDayUserRoutinesModel(
                        routineName = routineName[indexI].routineName,
                        numberOfExercises = firstRoundRows.size.toString(),
                        createDate = routineName[indexI].createDate
                    )
                )
            }

        //3.create full data
        //all data
        val totalData = allData.size - 1
        if (totalData >= 0)
            for (i in 0..totalData) {
                fullData.add(
                    RoutineDayFullDataModel(
                        userID = allData[i].userID,
                        routineName = allData[i].RoutineName,
                        trainingOrder = allData[i].trainingOrder,
                        exerciseID = allData[i].exerciseID,
                        exerciseName = allData[i].exerciseName,
                        exerciseDuration = allData[i].exerciseDuration,
                        exerciseRepetition = allData[i].exerciseRepetition,
                        exerciseType = allData[i].exerciseType,
                        exerciseRound = allData[i].exerciseRound,
                        exerciseImage = allData[i].exerciseImage,
                        groupNumber = allData[i].groupNumber
                    )
                )
            }
        // Only a KotlinNullPointerException is swallowed, which leaves the list without an
        // adapter. Any other exception propagates.
        try {
            val adapter = RoutineDaysToPlayAdapter(activity!!, userRoutineDays, fullData)
            // requireView throws IllegalStateException when no view exists. This method runs from
            // onStart and onResume, after onViewCreated has created the view.
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.routine_day_to_play_rv_list)
            recyclerView?.layoutManager = LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(R.id.routine_day_to_play_rv_list)
                ?.adapter = adapter
        } catch (e: KotlinNullPointerException) {
        }
    }

    //brivolor routines
    private fun brivolorRoutines(){
        //allData
        val db = DataBase(activity)
        val exercisesGrouped: ArrayList<String> = arrayListOf()
        exercisesGrouped.clear()

        //check routine, create the table if reading fails
        val allData = try{db.brivolorRoutine() as ArrayList<RoutineDaysToPlayBrivolorRoutineModel>}catch (e: SQLException){
            db.createfitimeRoutine()
            db.brivolorRoutine() as ArrayList<RoutineDaysToPlayBrivolorRoutineModel>
        }

        //user routine days
        val brivolorRoutineDays: ArrayList<RoutineDayBrivolorRoutinesModel> = arrayListOf()

        var groupName = ""
        //routines
        val routineName: ArrayList<RoutineDayNamesBrivolorRoutinesModel> = arrayListOf()

        //first round rows
        val firstRoundRows: ArrayList<String> = arrayListOf()

        //full data
        val fullData: ArrayList<RoutineDaysToPlayBrivolorRoutineModel> = arrayListOf()

        //1.create routine name list that includes routine names and date
        val totalDataSize = allData.size - 1
        // Grouping is by adjacent rows, as for user routines. Each entry keeps the createdDate and
        // routineImage of the first row in its run.
        if (totalDataSize >= 0)
            for (index in 0..totalDataSize) {
                //if routine name differs from the previous row's name
                if (groupName != allData[index].routineName) {
                    //take it
                    routineName.add(
                        RoutineDayNamesBrivolorRoutinesModel(
                            allData[index].routineName,
                            allData[index].createdDate,
                            allData[index].routineImage
                            )

                    )
                    groupName = allData[index].routineName
                }
            }

        //2.create routine day list
        val groupNames = routineName.size - 1

        // numberOfExercises is the count of round-1 rows with this name across the whole list, stored as
        // a string.
        if (groupNames >= 0)
            for (indexI in 0..groupNames) {
                //clear all the first round rows
                firstRoundRows.clear()
                //find all rows that have the same name from routine names and add to first round rows
                val dataNumber = allData.size - 1

                if (dataNumber >= 0)
                    for (indexJ in 0..dataNumber) {
                        //find rows that have the same name from routine names and add to first round rows
                        if (
                            routineName[indexI].routineName == allData[indexJ].routineName
                            &&
                            allData[indexJ].exerciseRound == "1"
                        )
                            firstRoundRows.add(allData[indexJ].routineName)
                    }


                brivolorRoutineDays.add(
                    RoutineDayBrivolorRoutinesModel(
                        routineName = routineName[indexI].routineName,
                        numberOfExercises = firstRoundRows.size.toString(),
                        createDate = routineName[indexI].createDate,
                        routineImage = routineName[indexI].routineImage
                    )
                )
            }

        //3.create full data
        //all data
        val totalData = allData.size - 1
        if (totalData >= 0)
            for (i in 0..totalData) {
                fullData.add(
                    RoutineDaysToPlayBrivolorRoutineModel(
                        routineName = allData[i].routineName,
                        trainingOrder = allData[i].trainingOrder,
                        exerciseID = allData[i].exerciseID,
                        exerciseName = allData[i].exerciseName,
                        exerciseDuration = allData[i].exerciseDuration,
                        exerciseRepetition = allData[i].exerciseRepetition,
                        exerciseType = allData[i].exerciseType,
                        exerciseRound = allData[i].exerciseRound,
                        exerciseImage = allData[i].exerciseImage,
                        groupNumber = allData[i].groupNumber,
                        createdDate = allData[i].createdDate,
                        routineImage = allData[i].routineImage
                    )
                )
            }

        // A new adapter and layout manager replace the previous ones on every call, so each start
        // or resume shows the current table contents.
        val adapter = RoutineDaysToPlayBrivolorRoutineAdapter(activity!!, brivolorRoutineDays, fullData)
        requireView().findViewById<RecyclerView>(R.id.routine_day_to_play_rv_brivolor).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.routine_day_to_play_rv_brivolor).adapter = adapter
        adapter.notifyItemChanged(fullData.size)
        adapter.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.routine_day_to_play_rv_brivolor).refreshDrawableState()
    }

    /**
     * onStart and onResume both rebuild the lists. On first display they run back to back, so each
     * list is built twice. Returning from another screen still shows rows saved there.
     */
    override fun onStart() {
        super.onStart()
        brivolorRoutines()
        getUserRoutineDays()
    }

    override fun onResume() {
        super.onResume()
        brivolorRoutines()
        getUserRoutineDays()

    }

}
