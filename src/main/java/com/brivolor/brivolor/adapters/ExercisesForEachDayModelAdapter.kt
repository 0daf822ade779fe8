/*
 * A RecyclerView adapter that shows one row per exercise, with the exercise's name, its
 * information text and an image loaded over the network. onCreateViewHolder inflates the
 * exercises_for_each_day_row layout and wraps it in exerciseListInfo. onBindViewHolder then passes
 * the three string fields of the model at that position to bind.
 */
package com.brivolor.brivolor.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.models.ExercisesForEachDayModel

class ExercisesForEachDayModelAdapter(var con:Context,var exerciseList:ArrayList<ExercisesForEachDayModel>):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = LayoutInflater.from(con).inflate(R.layout.exercises_for_each_day_row, parent, false)
        return exerciseListInfo(layout)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates exerciseListInfo. Adding a second
        // view type would need a check here.
        val exercises=holder as exerciseListInfo
        exercises.bind(exerciseList[position].exerciseName,exerciseList[position].exerciseInformation,exerciseList[position].exerciseImage)
    }

    /**
     * The adapter reads exerciseList directly, so after the list changes the RecyclerView must be
     * told through one of its notify methods.
     */
    override fun getItemCount(): Int = exerciseList.size

    class exerciseListInfo(itemView : View):RecyclerView.ViewHolder(itemView){
        var exerciseName=itemView.findViewById<TextView>(R.id.exercises_for_each_day_row_tv_name)
        var exerciseInfo=itemView.findViewById<TextView>(R.id.exercises_for_each_day_row_iv_info)
        var exerciseImage=itemView.findViewById<ImageView>(R.id.exercises_for_each_day_row_iv_image)

        fun bind(textName:String,textInfo:String,textImage:String){
            exerciseName.text=textName
            exerciseInfo.text=textInfo
            // The image string is appended to the Links.exerciseShowImages prefix by plain
            // concatenation, so it must be the part that follows that prefix.
            Glide.with(itemView.context).load(Links.exerciseShowImages+textImage).into(exerciseImage)

        }
    }
}
