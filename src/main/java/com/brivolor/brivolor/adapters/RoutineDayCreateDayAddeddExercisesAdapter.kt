/*
 * Shows the exercises added to a routine day being built, one row per model in list, with each
 * row's repetitions or durations read from DataBase. onBindViewHolder chooses the query by
 * exerciseType, formats the values into the row, and wires two taps. Delete removes the exercise
 * from the temporary routine in the database and from list. Tapping the values stores the exercise
 * type and value list in helperPage fields, then opens RoutineDayCreateDayAddRoundsUpdate with the
 * exercise's details as arguments.
 */
package com.brivolor.brivolor.adapters

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.RoutineDayCreateDayExerciseNamesModel
import com.brivolor.brivolor.ui.RoutineDayCreateDayAddRoundsUpdate

import java.util.ArrayList

class RoutineDayCreateDayAddeddExercisesAdapter (var con : Context, var list : ArrayList<RoutineDayCreateDayExerciseNamesModel>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * Caches the row's views once per holder; bind fills the title and value text and loads the
     * image.
     */
    class addedExercises(itemView : View) : RecyclerView.ViewHolder(itemView){
        var image = itemView.findViewById<ImageView>(R.id.routine_day_create_day_added_row_iv_image)
        var title = itemView.findViewById<TextView>(R.id.routine_day_create_day_added_row_tv_title)
        var rep = itemView.findViewById<TextView>(R.id.routine_day_create_day_added_row_tv_rep)
        var exNumber = itemView.findViewById<TextView>(R.id.routine_day_create_day_added_row_tv_exercise_number)
        var deletebtn = itemView.findViewById<TextView>(R.id.routine_day_create_day_added_row_iv_delete)

        fun bind(titleString : String , repetition : String, imageString : String){
            title.text = titleString
            rep.text = repetition

            // The image URL is Links.exerciseShowImages with imageString appended, loaded as a
            // bitmap resized to 100 by 100.
            Glide.with(itemView.context)
                .asBitmap()
                .load(Links.exerciseShowImages + imageString)
                .apply(RequestOptions().override(100, 100))
                .into(image)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var v = LayoutInflater.from(con).inflate(R.layout.routine_day_create_day_added_exercise_row, parent , false)
        return addedExercises(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var data = DataBase(con)

        // Stays empty when exerciseType is neither "1" nor "0", so the row then shows no values.
        var rep = ArrayList<String>()

        // Type "1" reads repetitions and type "0" reads durations, both looked up by exerciseID
        // and groupNumber.
        if (list[position].exerciseType.equals("1")){
            rep = data.Repetitions(list[position].exerciseID,list[holder.adapterPosition].groupNumber)
        }
        if (list[position].exerciseType.equals("0")){
            rep = data.durations(list[position].exerciseID,list[holder.adapterPosition].groupNumber)
        }
        // Turns "[a, b, c]" into "a X b X c"
        var repFormatted = rep.toString()
        repFormatted=repFormatted.replace("[", "")
        repFormatted=repFormatted.replace("]", "")
        repFormatted=repFormatted.replace(",", " X")

        (holder as addedExercises).bind(list[holder.adapterPosition].exerciseName,repFormatted,list[position].exerciseImage)

        // The listener keeps the position from this bind; notifyDataSetChanged rebinds every row,
        // so later rows get new positions and numbers.
        holder.deletebtn.setOnClickListener {
            data.DeleteExerciseFromTempRoutine(list[position].routineName,list[position].exerciseID,list[position].groupNumber)
            list.removeAt(position)
            notifyDataSetChanged()
        }

        holder.rep.setOnClickListener {
            val args = Bundle()
            val df = RoutineDayCreateDayAddRoundsUpdate()
            val manager =(con as Activity).fragmentManager
            args.putString("exerciseID",list[holder.adapterPosition].exerciseID)
            args.putString("exerciseName",list[holder.adapterPosition].exerciseName)
            args.putString("exerciseType",list[holder.adapterPosition].exerciseType)
            args.putString("ExerciseImage",list[holder.adapterPosition].exerciseImage)
            args.putString("trainingOrder",list[holder.adapterPosition].trainingOrder)
            args.putString("groupNumber",list[holder.adapterPosition].groupNumber)
            // Integer.parseInt throws NumberFormatException if exerciseType is not numeric.
            helperPage.routineDayCreateDayExerciseType = Integer.parseInt(list[holder.adapterPosition].exerciseType)
            // Stores the same list object shown on this row, not a copy.
            helperPage.routineEditRepDurationList = rep
            helperPage.routineEditRepOrDuration = true
            df.arguments = args
            df.show(manager,"dd")
        }

        // Row numbers are one-based: the first row shows 1.
        holder.exNumber.text = (holder.adapterPosition+1).toString()
    }
}
