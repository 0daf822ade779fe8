/*
 * Lists the days of a purchased schedule week, one row per day, with two actions per row. Tapping
 * the day name stores the day's name, order, week, training id and a paid-routine flag in
 * helperPage's shared fields, then starts StartedExercise. Tapping the info icon opens
 * ExercisesForEachDay as a dialog, with the day order and week number in its arguments.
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
import com.brivolor.brivolor.models.PurchasedScheduleWeekDaysNameModel
import com.brivolor.brivolor.ui.ExercisesForEachDay
import com.brivolor.brivolor.ui.StartedExercise

import java.util.ArrayList

class PurchasedScheduleWeekAdapter (var con:Context, var list:ArrayList<PurchasedScheduleWeekDaysNameModel>):RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflatedView = LayoutInflater.from(con).inflate(R.layout.purchased_schedule_week_day_row, parent, false)

        return dayName(inflatedView)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as dayName).bind(list[position].dayName)

        // The listener keeps the position given at bind time and reads list at that index when
        // clicked.
        holder.dayName.setOnClickListener(object :View.OnClickListener
        {
            override fun onClick(view: View?) {


                    val intent= Intent(con,StartedExercise::class.java)
                // The day travels through helperPage rather than intent extras; all these fields
                // are set before startActivity, so they are in place when StartedExercise is
                // launched.
                helperPage.dayName= list[position].dayName
                helperPage.dayOrder= list[position].dayOrder
                helperPage.weekNumber=list[position].weekNumber
                helperPage.trainingId=list[position].trainingForSaleID
                helperPage.routineType = "paidRoutine"

                con.startActivity(intent)
            }
        })

        // Unlike the day-name tap, this path sets only routineType in helperPage and sends the day
        // through the fragment's arguments.
        holder.dayInfor.setOnClickListener({

            val bundle = Bundle()
            val myFragment = ExercisesForEachDay()
            // The cast needs con to be an Activity; any other Context throws ClassCastException on
            // tap.
            val fm= (con as Activity).fragmentManager
            helperPage.routineType = "paidRoutine"
            bundle.putString("dayOrder",list[position].dayOrder)
            bundle.putString("weekNumber",list[position].weekNumber)

            myFragment.arguments=bundle

            // Shown through the platform fragmentManager under the tag "dd".
            myFragment.show(fm,"dd")

        })

    }

    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * Holder for one day row; dayName is both the label set by bind and the tap target that starts
     * the exercise.
     */
    class dayName(itemView: View):RecyclerView.ViewHolder(itemView)
    {
        var dayName=itemView.findViewById<TextView>(R.id.purchased_schedule_week_tv_row_day_name)
        var dayInfor=itemView.findViewById<ImageView>(R.id.purchased_schedule_week_iv_info)

        fun bind(dayNames:String)
        {
            dayName.text=dayNames
        }

    }


}
