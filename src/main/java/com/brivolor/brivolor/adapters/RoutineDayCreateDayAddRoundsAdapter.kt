package com.brivolor.brivolor.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.brivolor.brivolor.R
import com.brivolor.brivolor.helperPage

/**
 * One input row per round of the exercise being added: a repetition field when
 * helperPage.routineDayCreateDayExerciseType is 1, otherwise min and sec fields. The row count is
 * helperPage.routineDayCreateDayNumberOfRounds. When editing saved rounds
 * (helperPage.routineEditRepOrDuration), the rows start with the saved values.
 */
class RoutineDayCreateDayAddRoundsAdapter(var con: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        // An edit opens with one row per saved round.
        if (helperPage.routineEditRepOrDuration && helperPage.routineEditRepDurationList.size > 0) {
            helperPage.routineDayCreateDayNumberOfRounds = helperPage.routineEditRepDurationList.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (helperPage.routineDayCreateDayExerciseType == 1) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val view = LayoutInflater.from(con).inflate(R.layout.routine_day_create_day_add_rep_row, parent, false)
            return RepetitionRow(view)
        }
        val view = LayoutInflater.from(con).inflate(R.layout.routine_day_create_day_add_duration_row, parent, false)
        return DurationRow(view)
    }

    override fun getItemCount(): Int {
        return helperPage.routineDayCreateDayNumberOfRounds
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (!helperPage.routineEditRepOrDuration || position >= helperPage.routineEditRepDurationList.size) {
            return
        }
        // Only empty rows are filled, so values already typed survive a rebind.
        val saved = helperPage.routineEditRepDurationList[position]
        if (holder is RepetitionRow && holder.et_repetition.text.isEmpty()) {
            holder.et_repetition.setText(saved)
        } else if (holder is DurationRow && holder.et_min.text.isEmpty() && holder.et_sec.text.isEmpty()) {
            // Durations are saved as "min:sec", e.g. "2:30".
            holder.et_min.setText(saved.substringBefore(":"))
            holder.et_sec.setText(saved.substringAfter(":", ""))
        }
    }

    class RepetitionRow(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var et_repetition = itemView.findViewById<EditText>(R.id.routine_day_create_day_add_rep_row_et_repetition)
    }

    class DurationRow(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var et_min = itemView.findViewById<EditText>(R.id.routine_day_create_day_add_duration_row_et_min)
        var et_sec = itemView.findViewById<EditText>(R.id.routine_day_create_day_add_duration_row_et_sec)
    }
}
