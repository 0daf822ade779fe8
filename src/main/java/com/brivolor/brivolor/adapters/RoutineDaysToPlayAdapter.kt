/*
 * Lists the user's routine days for starting a workout, with each row bound to a routine name and
 * an exercise count from list. Tapping the name or the count sets helperPage.isItFitineRoutine to
 * false and helperPage.routineType to "routineDay". It then starts StartedExercise with the row's
 * RoutineName and createDate as extras and leaves the current activity open. A long press on the
 * name asks for confirmation, then deletes the routine day through DataBase, calls
 * setRoutineDaySync(false) and removes the entry from list.
 */
package com.brivolor.brivolor.adapters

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
import com.brivolor.brivolor.ui.StartedExercise
import com.brivolor.brivolor.userInfromation

import java.util.ArrayList

class RoutineDaysToPlayAdapter(var con: Context, var list: ArrayList<RoutineDayUserRoutinesModel>, var fullList: ArrayList<RoutineDayFullDataModel>):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var v = LayoutInflater.from(con).inflate(R.layout.routine_day_to_play_row, parent, false)
        return routineDayInfo(v)

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Listeners are reattached on every bind, each capturing the position it was bound with. The
     * name and count handlers are identical, so tapping either view starts the same routine.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as routineDayInfo).bind(list[position].routineName, list[position].numberOfExercises)
        holder.routineName.setOnClickListener {
            helperPage.isItFitineRoutine = false
            helperPage.routineType = "routineDay"
            val intent = Intent(con, StartedExercise::class.java)
            intent.putExtra("RoutineName", list[position].routineName)
            intent.putExtra("createDate", list[position].createDate)
            con.startActivity(intent)
        }
        holder.numberOfExercises.setOnClickListener {
            helperPage.isItFitineRoutine = false
            helperPage.routineType = "routineDay"
            val intent = Intent(con, StartedExercise::class.java)
            intent.putExtra("RoutineName", list[position].routineName)
            intent.putExtra("createDate", list[position].createDate)
            con.startActivity(intent)
        }

        holder.routineName.setOnLongClickListener {
            val alertDialog = AlertDialog.Builder(con).create()
            alertDialog.setTitle("Delete Routine Day")
            alertDialog.setMessage("Are you sure you want to delete this routine day?")
            // The database entry is deleted before the list entry. notifyDataSetChanged then
            // rebinds all rows, so each click listener picks up the index of its current row
            // rather than the one it was first bound with.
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
     * Holds one routine_day_to_play_row and looks up its two TextViews once. Unlike
     * RoutineDayBrivolorRoutineAdapter's holder, it has no edit view.
     */
    class routineDayInfo(itemView: View):RecyclerView.ViewHolder(itemView){
        var routineName = itemView.findViewById<TextView>(R.id.routine_day_to_play_row_tv_routine_name)
        var numberOfExercises = itemView.findViewById<TextView>(R.id.routine_day_to_play_tv_number_of_exercises)
        fun bind(routineString: String, exercises: String){
            routineName.text = routineString
            numberOfExercises.text = exercises
        }
        /**
         * Builds a DataBase from the row view's context and deletes the routine day matching
         * RoutineName.
         */
        fun deleteRoutineDay(userId: String, RoutineName: String){
            val db = DataBase(itemView.context)
            db.deleteRoutineDay(RoutineName)
        }


    }
}
