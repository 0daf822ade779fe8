/*
 * Builds a list of input rows, each with a repetition field and a weight field, whose count comes
 * from the shared helperPage.listSize rather than from this adapter's constructor values. Binding
 * sets nothing but the weight hint, so anything typed stays only in the row views.
 */
package com.brivolor.brivolor.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.brivolor.brivolor.R
import com.brivolor.brivolor.helperPage

class StartedExerciseAddWeightRepetitionAdapter(var con: Context, var num:Int)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(con)
                .inflate(R.layout.started_exercises_freq_weight_row, parent, false)
        return InsertFeqAndWeight(view)
    }

    /**
     * The count is read from shared state each time the list asks, so helperPage.listSize must be
     * set before the list is laid out.
     */
    override fun getItemCount(): Int {
        return helperPage.listSize
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The match is exact and case-sensitive, and only this value changes the weight hint. Any
        // other value leaves the hint that the layout or an earlier bind gave the reused row.
        if (helperPage.weightIn == "Lbs"){
            (holder as InsertFeqAndWeight).et_weight.hint = "Lbs"
        }
    }


    class InsertFeqAndWeight (itemView: View) : RecyclerView.ViewHolder(itemView){
        var et_freq = itemView.findViewById<EditText>(R.id.started_exe_row_et_insert_frq)
        var et_weight = itemView.findViewById<EditText>(R.id.started_exe_row_et_insert_weight)

    }
}
