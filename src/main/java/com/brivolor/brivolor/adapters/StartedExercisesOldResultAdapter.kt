/*
 * Lists earlier results, one row for each entry in oldList. Each row shows the entry's weight and
 * repetition strings exactly as stored, without formatting or conversion.
 */
package com.brivolor.brivolor.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brivolor.brivolor.R
import com.brivolor.brivolor.models.StartedExercisesOldResultModel

import java.util.ArrayList

class StartedExercisesOldResultAdapter(var con: Context, var oldList: ArrayList<StartedExercisesOldResultModel>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(con)
                .inflate(R.layout.started_exercises_old_result_row, parent, false)
        return oldresult(view)
    }

    override fun getItemCount(): Int {
        // An empty oldList gives no rows.
        return oldList.size
    }

    /**
     * The weight goes first and Repetition second, matching bind's parameter order. Swapping the
     * arguments would swap what the two columns show.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as oldresult).bind(oldList.get(position).weight, oldList.get(position).Repetition)
    }

    class oldresult (itemView: View) : RecyclerView.ViewHolder(itemView) {
        var weight = itemView.findViewById<TextView>(R.id.started_exe_row_et_old_weight)
        var repetition = itemView.findViewById<TextView>(R.id.started_exe_row_et_old_frq)

        /**
         * The strings are passed straight to setText, so an empty value shows as a blank cell.
         */
        fun bind (weights: String, repetitions: String) {
            weight.setText(weights)
            repetition.setText(repetitions)
        }
    }

}
