package com.brivolor.brivolor.adapters

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.R
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.RoutineDayFullDataModel
import com.brivolor.brivolor.models.RoutineDayUserRoutinesModel
import com.brivolor.brivolor.ui.RoutineDayCreateDay
import java.util.ArrayList

/**
 * The user's routine days on RoutineDays, one row per entry in list. A tap on the name, the count
 * or edit opens RoutineDayCreateDay in edit mode for that day; a long press offers to delete it.
 */
class RoutineDayAdapter(var con: Context, var list: ArrayList<RoutineDayUserRoutinesModel>, var fullList: ArrayList<RoutineDayFullDataModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(con).inflate(R.layout.routine_day_to_play_brivolor_routine_row, parent, false)
        return routineDayInfo(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as routineDayInfo).bind(list[position].routineName, list[position].numberOfExercises)
        val edit = View.OnClickListener {
            helperPage.routineDayEditDay = true
            helperPage.routineDayCreateDayName = list[position].routineName
            if (it == holder.edit) PrefManager(con).setRoutineDaySync(false)
            con.startActivity(Intent(con, RoutineDayCreateDay::class.java))
            (con as Activity).finish()
        }
        holder.routineName.setOnClickListener(edit)
        holder.numberOfExercises.setOnClickListener(edit)
        holder.edit.setOnClickListener(edit)
        holder.routineName.setOnLongClickListener {
            val alertDialog = AlertDialog.Builder(con).create()
            alertDialog.setTitle("Delete Routine Day")
            alertDialog.setMessage("Are you sure you want to delete this routine day?")
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", DialogInterface.OnClickListener { dialogInterface, i ->
                DataBase(con).deleteRoutineDay(list[position].routineName)
                list.removeAt(position)
                notifyDataSetChanged()
            })
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", DialogInterface.OnClickListener { dialogInterface, i ->
                dialogInterface.dismiss()
            })
            alertDialog.show()
            true
        }
    }

    class routineDayInfo(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var routineName = itemView.findViewById<TextView>(R.id.routine_day_brivolor_tv_title)
        var numberOfExercises = itemView.findViewById<TextView>(R.id.routine_day_brivolor_tv_number_of_exercises)
        var edit = itemView.findViewById<TextView>(R.id.routine_day_tv_edit)

        fun bind(routineString: String, exercises: String) {
            routineName.text = routineString
            numberOfExercises.text = exercises
        }
    }
}
