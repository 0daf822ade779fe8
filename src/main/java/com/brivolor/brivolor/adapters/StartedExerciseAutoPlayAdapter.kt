/*
 * Shows the session's exercises from the first up to the shared current position, so rows appear
 * one at a time as helperPage.startedExerciseAutoPlayExercisePosition advances. Every bind fills
 * its row's name and image. It also gathers the repetition values for the current exercise from
 * repList. When the current row itself is bound, it starts the repetition or duration screen for
 * that exercise. The shared position must be set, and must be below list.size, before the list is
 * laid out.
 */
package com.brivolor.brivolor.adapters

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.StartedExerciseNamesAndImageModel
import com.brivolor.brivolor.models.StartedExerciseRepetitionModel
import com.brivolor.brivolor.ui.StartedExerciseDuration
import com.brivolor.brivolor.ui.StartedExerciseRepetition

import java.util.ArrayList

class StartedExerciseAutoPlayAdapter(var context: Context,
                                     var list: ArrayList<StartedExerciseNamesAndImageModel>,
                                     var repList: ArrayList<StartedExerciseRepetitionModel>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.started_exercise_row, parent, false)
        return namesOfExercises(view)
    }

    override fun getItemCount(): Int {
        // Rows run from 0 through the current position inclusive. For example, a position of 2
        // gives three rows. A position at or past list.size makes binding throw.
        return helperPage.startedExerciseAutoPlayExercisePosition+1
    }


    /**
     * Each row shows the exercise at its own position. Only the row of the shared current position
     * starts that exercise's screen.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as namesOfExercises).bind(list.get(position).exerciseName,
                list.get(position).exerciseImage)
        // These are the repetitions of the current exercise, not of the row being bound, so every
        // bind rebuilds the same list. For example, three repList entries that match both the
        // current exerciseId and trainingOrder give three exerciseRep strings, in repList order.
        val testRep = ArrayList<String>()

        // An empty repList gives the range 0..-1, which runs no iterations, so testRep stays
        // empty.
        for (i in 0..(repList.size-1)) {
            if ((list.get(helperPage.startedExerciseAutoPlayExercisePosition).exerciseId)
                    .equals(repList[i].exerciseId)) {
                // Because trainingOrder is checked as well, an exercise id that appears at two
                // training orders contributes only the entries for the current one.
                if ((list.get(helperPage.startedExerciseAutoPlayExercisePosition).trainingOrder)
                        .equals(repList[i].trainingOrder)){
                    testRep.add(repList[i].exerciseRep)
                }
            }
        }

        // Type "1" opens the repetition screen and type "0" the duration screen. Any other type
        // binds the row without opening anything, and so does every earlier row.
        if (position == helperPage.startedExerciseAutoPlayExercisePosition && list.get(helperPage.startedExerciseAutoPlayExercisePosition).exerciseType.equals("1")){
            // Extras are looked up by exact key, so the spellings here must match what the
            // receiving screen reads, including the capital E in "ExerciseType".
            var intent = Intent(context, StartedExerciseRepetition::class.java)
            intent.putExtra("exerciseId",list.get(helperPage.startedExerciseAutoPlayExercisePosition).exerciseId)
            intent.putExtra("exerciseName",list.get(helperPage.startedExerciseAutoPlayExercisePosition).exerciseName)
            intent.putExtra("exerciseImage",list.get(helperPage.startedExerciseAutoPlayExercisePosition).exerciseImage)
            intent.putExtra("ExerciseType",list.get(helperPage.startedExerciseAutoPlayExercisePosition).exerciseType)
            intent.putExtra("testRep",  testRep)

            // This is the adapter row position sent as a String, which is the current index into list.
            intent.putExtra("exercisePosition", position.toString())
            // The launch happens during binding, so each time the current row is bound again, for
            // example after the adapter is notified, the screen is started again.
            context.startActivity(intent)
        }
        // Types "1" and "0" cannot both match, so a bind starts at most one screen.
        if (position == helperPage.startedExerciseAutoPlayExercisePosition && list.get(helperPage.startedExerciseAutoPlayExercisePosition).exerciseType.equals("0")){
            var intent = Intent(context, StartedExerciseDuration::class.java)
            intent.putExtra("exerciseId",list.get(helperPage.startedExerciseAutoPlayExercisePosition).exerciseId)
            intent.putExtra("exerciseName",list.get(helperPage.startedExerciseAutoPlayExercisePosition).exerciseName)
            intent.putExtra("exerciseImage",list.get(helperPage.startedExerciseAutoPlayExercisePosition).exerciseImage)
            intent.putExtra("ExerciseType",list.get(helperPage.startedExerciseAutoPlayExercisePosition).exerciseType)
            intent.putExtra("testRep",  testRep)
            // The extras are the same as those sent to the repetition screen.
            intent.putExtra("exercisePosition", position.toString())
            context.startActivity(intent)
        }
    }

    class namesOfExercises(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        var exeeName : TextView = itemView.findViewById(R.id.started_exercise_row_tv_title)
        var exeImage : ImageView = itemView.findViewById(R.id.started_exercise_row_iv_image)

        /**
         * The image address is a plain join of Links.exerciseShowImages and exImage, with nothing
         * added between them. Glide.with(itemView) ties the request to the view, and a new load
         * into a recycled ImageView replaces its earlier request.
         */
        fun bind(exName: String, exImage: String){
            exeeName.setText(exName)
            Glide.with(itemView).load(Links.exerciseShowImages + exImage).into(exeImage)

        }
    }

}
