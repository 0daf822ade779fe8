/*
 * Shows a training plan as a list with one row per week, each row holding an expandable list built
 * from that week's days. Binding a row titles it from a string resource plus the week number. It
 * then filters the shared day list down to that week and hands it, with the full exercise and
 * rep/duration lists, to PaidRoutineFullPlanExpandableListAdapter.
 */
package com.brivolor.brivolor.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView

import com.brivolor.brivolor.R
import com.brivolor.brivolor.models.PaidRoutineFullPlanDaysModel
import com.brivolor.brivolor.models.PaidRoutineFullPlanExercisesListModel
import com.brivolor.brivolor.models.PaidRoutineFullPlanRepDurationModel
import com.brivolor.brivolor.models.PaidRoutineFullPlanWeeksModel

import java.util.ArrayList

/**
 * The four lists are shared by every row; only weekList decides the row count, and the exercise
 * and rep/duration lists are passed on unfiltered.
 */
class PaidRoutineFullPlanAdpter(var con:Context, var weekList:ArrayList<PaidRoutineFullPlanWeeksModel>,var daysList:ArrayList<PaidRoutineFullPlanDaysModel>,var exerciseList:ArrayList<PaidRoutineFullPlanExercisesListModel>, var repDuraionList:ArrayList<PaidRoutineFullPlanRepDurationModel>):RecyclerView.Adapter<RecyclerView.ViewHolder>()
{

override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflatedView = LayoutInflater.from(con).inflate(R.layout.paid_routine_full_plan_row, parent, false)

    return weeks(inflatedView)
}

override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The week number is appended straight after the resource text, so any space between them must
    // come from the resource itself.
    val weekName=con.resources.getString(R.string.week)+weekList[position].weekNumber
    (holder as weeks).bind(weekName)


    // one group entry per week, all carrying this row's week number
    val gorupList=ArrayList<PaidRoutineFullPlanWeeksModel>()
    // The lambda ignores its index, so with five weeks the nested list gets five groups, each
    // carrying this row's week number.
    weekList.indices.mapTo(gorupList) {PaidRoutineFullPlanWeeksModel(weekList[position].weekNumber)}


    // days belonging to this row's week
    val childList=ArrayList<PaidRoutineFullPlanDaysModel>()
    daysList.indices
            .filter { daysList[it].weekNumber==weekList[position].weekNumber }
            .mapTo(childList) {
                // Each matching day is copied into a new model; a week with no days leaves
                // childList empty.
                PaidRoutineFullPlanDaysModel(daysList[it].weekNumber, daysList[it].dayNmae, daysList[it].dayOrder, daysList[it].trainingOrder, daysList[it].rounds) }


    // A fresh nested adapter and expand listener are built every time this row is bound.
    val  adapter=PaidRoutineFullPlanExpandableListAdapter(con,gorupList,childList,exerciseList,repDuraionList)
    holder.expList.setAdapter(adapter)
    holder.expList.setOnGroupExpandListener(object : ExpandableListView.OnGroupExpandListener {
        // Starts at -1 so the first expansion has no earlier group; it lives in this listener, so
        // it starts over whenever the row is rebound.
        var previousGroup = -1

        override fun onGroupExpand(groupPosition: Int) {
            // Expanding group 2 after group 0 collapses group 0; expanding the same group again
            // skips the collapse.
            if (groupPosition != previousGroup)
                holder.expList.collapseGroup(previousGroup)
            previousGroup = groupPosition
            // Marks outer rows at positions 2 and 3 as changed (start 2, count 2), whichever row
            // was expanded, so those rows are rebound.
            notifyItemRangeChanged(2,2)
        }
    })
}


override fun getItemCount(): Int {
    return weekList.size
}

/**
 * Holder for one week row; the title view and the nested expandable list both come from
 * paid_routine_full_plan_row.
 */
class weeks(itemView: View):RecyclerView.ViewHolder(itemView)
{
    var weeksNumber=itemView.findViewById<TextView>(R.id.paid_routine_full_plan_tv_title)
    var expList=itemView.findViewById<ExpandableListView>(R.id.paid_routine_full_plan_el_list)


    fun bind(weekName:String)
    {
        weeksNumber.text=weekName
    }

}
}
