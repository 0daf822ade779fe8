/*
 * Lists a routine's days in a RecyclerView, one row per entry of list, and opens the
 * StartedExercise screen for a tapped day. onCreateViewHolder inflates a row into a routineDayInfo
 * holder. onBindViewHolder fills the row through bind and attaches the click handler. Before
 * launching, the handler sets routineType and isItFitineRoutine on the shared helperPage object,
 * so both are set when the next screen starts.
 */
package com.brivolor.brivolor.adapters

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.RoutineDayBrivolorRoutinesModel
import com.brivolor.brivolor.models.RoutineDaysToPlayBrivolorRoutineModel
import com.brivolor.brivolor.ui.StartedExercise

class RoutineDaysToPlayBrivolorRoutineAdapter(var con:Context, var list:ArrayList<RoutineDayBrivolorRoutinesModel>, var fullList:ArrayList<RoutineDaysToPlayBrivolorRoutineModel>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(){


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // without adding it; the RecyclerView attaches the row itself.
        val view: View = LayoutInflater.from(con).inflate(R.layout.routine_day_to_play_brivolor_routine_row, parent, false)
        return routineDayInfo(view)
    }

    override fun getItemCount(): Int {
      return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val routineInfo = holder as routineDayInfo
        routineInfo.bind(list[position].routineName, list[position].numberOfExercises,list[position].routineImage)



        // The listener captures the position given at bind time, so the extras name the routine
        // day this row showed when it was bound.
        routineInfo.clickToPlay.setOnClickListener {

            // The helperPage fields are written before startActivity so they are already set when
            // the started screen runs; the day itself reaches that screen through the RoutineName
            // and createDate extras.
            helperPage.routineType="routineDay"
           var intent= Intent(con, StartedExercise::class.java)
            intent.putExtra("RoutineName",list[position].routineName)
            intent.putExtra("createDate",list[position].createDate)
            helperPage.isItFitineRoutine=true

            con.startActivity(intent)

        }

    }
    /**
     * Looks up the row's views once, when the holder is built, so each bind only sets text and the
     * image.
     */
    class routineDayInfo(itemView: View): RecyclerView.ViewHolder(itemView)
    {
        lateinit var routineName:TextView
        lateinit var numberOfExercises:TextView
        lateinit var image:ImageView
        lateinit var clickToPlay: ConstraintLayout

        init {
            routineName=itemView.findViewById(R.id.routine_day_brivolor_tv_title)

            numberOfExercises=itemView.findViewById(R.id.routine_day_brivolor_tv_number_of_exercises)

            image=itemView.findViewById(R.id.routine_day_brivolor_iv_image)

            clickToPlay=itemView.findViewById(R.id.routine_day_row_ll)

        }

        fun bind(routineString:String,exercises: String, imageString:String)
        {
            routineName.setText(routineString)
            numberOfExercises.setText(exercises)
            // The image URL is Links.routineImages followed by the row's image name; Glide loads
            // it asynchronously into the row's ImageView, scoped to the row view's context.
            Glide.with(itemView.context).load(Links.routineImages+imageString).into(image)

        }
        fun deleteRoutineDay(userId:String, routineDayName: String) {
            // Deletes by routineDayName alone, using a DataBase built on the row's context.
            DataBase(itemView.context).deleteRoutineDay(routineDayName)

        }


    }



}
