/*
 * Shows the user's routine days as a RecyclerView list. Each row shows a routine name and an
 * exercise count taken from list. Tapping the name, the count or the edit label sets
 * helperPage.routineDayEditDay and helperPage.routineDayCreateDayName, then replaces the hosting
 * activity with RoutineDayCreateDay. Only the edit label also calls
 * PrefManager.setRoutineDaySync(false). A long press on the name asks for confirmation, then
 * deletes the routine day through the holder's DataBase call, calls setRoutineDaySync(false) and
 * drops the entry from list. The Context passed in must be an Activity, since each tap casts it to
 * one to finish it.
 */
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
import com.brivolor.brivolor.userInfromation

import java.util.ArrayList

class RoutineDayBrivolorRoutineAdapter(var con: Context, var list: ArrayList<RoutineDayUserRoutinesModel>, var fullList: ArrayList<RoutineDayFullDataModel>):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var v = LayoutInflater.from(con).inflate(R.layout.routine_day_to_play_brivolor_routine_row, parent, false)
        return routineDayInfo(v)

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Listeners are attached on every bind, replacing those set for the holder's previous row.
     * Each one captures position, so at click time it reads list[position] for the index it was
     * bound with.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as routineDayInfo).bind(list[position].routineName, list[position].numberOfExercises)
        holder.routineName.setOnClickListener {
            val intent = Intent(con, RoutineDayCreateDay::class.java)
            con.startActivity(intent)
            (con as Activity).finish()
            // These helperPage values are written after startActivity but still before the
            // launched activity is created. Android creates that activity later on the main
            // thread, after this handler returns.
            helperPage.routineDayEditDay = true
            helperPage.routineDayCreateDayName = list[position].routineName
        }
        holder.numberOfExercises.setOnClickListener {
            val intent = Intent(con, RoutineDayCreateDay::class.java)
            con.startActivity(intent)
            (con as Activity).finish()
            helperPage.routineDayEditDay = true
            helperPage.routineDayCreateDayName = list[position].routineName
        }

        holder.edit.setOnClickListener {
            val intent = Intent(con, RoutineDayCreateDay::class.java)
            con.startActivity(intent)
            (con as Activity).finish()
            helperPage.routineDayEditDay = true
            helperPage.routineDayCreateDayName = list[position].routineName
            PrefManager(con).setRoutineDaySync(false)

        }
        holder.routineName.setOnLongClickListener {
            val alertDialog = AlertDialog.Builder(con).create()
            alertDialog.setTitle("Delete Routine Day")
            alertDialog.setMessage("Are you sure you want to delete this routine day?")
            // Yes removes the row from the database first, then from list. notifyDataSetChanged
            // rebinds every row so that listeners capture the shifted indexes. For example, with
            // three entries, deleting position 1 moves the old position 2 entry to 1, and its
            // rebound listeners then use 1.
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Yes", DialogInterface.OnClickListener { dialogInterface, i ->
                holder.deleteRoutineDay(userInfromation.userID, list[position].routineName)
                PrefManager(con).setRoutineDaySync(false)
                list.removeAt(position)
                notifyDataSetChanged()
            })

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"No", DialogInterface.OnClickListener { dialogInterface, i ->
                dialogInterface.dismiss()
            })
            alertDialog.show()

            // Return true, indicating the event result was consumed and nothing else should be called
            true
        }
    }

    /**
     * Holds one routine_day_to_play_brivolor_routine_row. Its three TextViews are looked up once and
     * reused on every bind.
     */
    class routineDayInfo(itemView: View):RecyclerView.ViewHolder(itemView){
        var routineName = itemView.findViewById<TextView>(R.id.routine_day_brivolor_tv_title)
        var numberOfExercises = itemView.findViewById<TextView>(R.id.routine_day_brivolor_tv_number_of_exercises)
        var edit =itemView.findViewById<TextView>(R.id.routine_day_tv_edit)
        fun bind(routineString: String, exercises: String){
            routineName.text = routineString
            numberOfExercises.text = exercises
        }
        /**
         * Opens a DataBase on the row view's context and deletes the routine day whose name
         * matches RoutineName.
         */
        fun deleteRoutineDay(userId: String, RoutineName: String){
            val db = DataBase(itemView.context)
            db.deleteRoutineDay(RoutineName)
        }
    }

}
