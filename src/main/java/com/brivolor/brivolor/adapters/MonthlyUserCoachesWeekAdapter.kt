/*
 * Shows one row per day of a monthly routine week, each row showing that day's name. Tapping the
 * info icon opens an ExercisesForEachDay dialog and passes the day order and week number as
 * arguments. Tapping the day name copies the day's fields into the shared helperPage state and
 * starts StartedExercise. Both paths set helperPage.routineType to "monthlyRoutine" before the
 * dialog or activity is shown.
 */
package com.brivolor.brivolor.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.brivolor.brivolor.R
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.MonthlyUserCoachesWeekModel
import com.brivolor.brivolor.ui.ExercisesForEachDay
import com.brivolor.brivolor.ui.StartedExercise

class MonthlyUserCoachesWeekAdapter(var con: Context, var dayList: ArrayList<MonthlyUserCoachesWeekModel>): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(con).inflate(R.layout.monthly_user_coaches_week_day_row, parent, false)
        return dayName(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns dayName holders.
        val name = holder as dayName
        name.bind(dayList[position].dayName)
        // Both listeners capture the position from this bind, so they read whatever entry is in
        // dayList at that index when tapped.
        name.infoImage.setOnClickListener {
            // con must be an Activity, or this cast throws ClassCastException on tap.
            val manager = (con as Activity).fragmentManager
            var exercisesDialog = ExercisesForEachDay()
            helperPage.routineType = "monthlyRoutine"
            val bundle = Bundle()
            bundle.putString("dayOrder", dayList[position].dayOrder)
            bundle.putString("weekNumber",  dayList[position].weekNumber)
            exercisesDialog.arguments = bundle
            exercisesDialog.show(manager,"dd")
        }
        name.dayName.setOnClickListener{
            // The intent carries no extras. The selected day reaches the new screen only through
            // helperPage, and each tap overwrites the values.
            val intent = Intent(con, StartedExercise::class.java)
            helperPage.dayName = dayList[position].dayName
            helperPage.dayOrder = dayList[position].dayOrder
            helperPage.weekNumber = dayList[position].weekNumber
            helperPage.coachId = dayList[position].coachID
            helperPage.routineType = "monthlyRoutine"
            con.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return dayList.size
    }

    class dayName(itemview: View): RecyclerView.ViewHolder(itemview) {
        var dayName = itemview.findViewById<TextView>(R.id.monthly_user_coaches_week_tv_day)
        var infoImage = itemview.findViewById<ImageView>(R.id.monthly_user_coaches_week_iv_info)

        fun bind(tname: String) {
            dayName.text = tname
        }
    }
}
