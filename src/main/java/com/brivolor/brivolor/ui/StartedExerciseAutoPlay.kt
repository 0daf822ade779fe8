/*
 * Shows the exercise names and repetition data held in helperPage as a vertical list in a
 * RecyclerView.
 */
package com.brivolor.brivolor.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.StartedExerciseAutoPlayAdapter
import com.brivolor.brivolor.helperPage

class StartedExerciseAutoPlay : AppCompatActivity() {

    var adp: StartedExerciseAutoPlayAdapter?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.started_exercise_auto_play_act)

        // The adapter gets helperPage's shared exersNames and exeRep. The feedback dialog removes
        // one name from exersNames each time an exercise is rated.
        adp = StartedExerciseAutoPlayAdapter(this,helperPage.exersNames,helperPage.exeRep)

        findViewById<RecyclerView>(R.id.rv_auto_play).layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.rv_auto_play).adapter = adp



    }
}
