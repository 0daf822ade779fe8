package com.brivolor.brivolor.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.RoutineDayBrivolorRoutineAdapter
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.RoutineDayFullDataModel
import com.brivolor.brivolor.models.RoutineDayNamesUserRoutinesModel
import com.brivolor.brivolor.models.RoutineDayToPlayUserRoutineModel
import com.brivolor.brivolor.models.RoutineDayUserRoutinesModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics
import io.fabric.sdk.android.Fabric

class RoutineDays : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Screen name reported to analytics for this activity.
        var analytics = FirebaseAnalytics.getInstance(this@RoutineDays)
        analytics.setCurrentScreen(this@RoutineDays, "RoutineDays", null)

        // Crashlytics is started before the user id and first name are attached, so crash reports
        // from this screen carry them.
        Fabric.with(this, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.routine_day_act)

        getRoutineDays(userInfromation.userID)

        //create day
        findViewById<LinearLayout>(R.id.routine_day_fb_create_day)
            .setOnClickListener {
                // Clears the stored day name so the create screen does not open with a name left
                // from an earlier visit.
                helperPage.routineDayCreateDayName = ""
                val intent = Intent(this, RoutineDayCreateDay::class.java)
                startActivity(intent)
            }


    }

    //get routine days
    private fun getRoutineDays(userId: String) {
        //get user's data and fill it into models
        //all data
        val allData = DataBase(this).userRoutine() as ArrayList<RoutineDayToPlayUserRoutineModel>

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
        // With an empty list the range is skipped and no routine names are collected.
        if (totalDataSize >= 0)
            // Only adjacent rows with the same name collapse: names A,A,B,B give [A,B], but A,B,A
            // gives [A,B,A]. Each entry keeps the date of the first row in its run.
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
            // For each collected name, numberOfExercises counts rows across the whole list with that
            // name whose exerciseRound is the string "1". For example, a routine with three
            // exercises in round 1 and three in round 2 gets "3".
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
            // Every row is copied in order, so the adapter receives each routine's exercises
            // alongside the summaries.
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
            val adapter = RoutineDayBrivolorRoutineAdapter(this, userRoutineDays, fullData)
            val recyclerView = findViewById<RecyclerView>(R.id.routine_day_rv_list)
            recyclerView?.layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.routine_day_rv_list)?.adapter = adapter
        } catch (e: KotlinNullPointerException) {
        }
    }
}
