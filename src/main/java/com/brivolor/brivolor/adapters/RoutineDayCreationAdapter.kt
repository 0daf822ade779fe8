/*
 * Lists exercises as rows with a checkbox, name, image and a repetition/duration radio group, and
 * records which exercise IDs the user has ticked. onBindViewHolder fills the row, restores the
 * tick from checkedList and attaches a click listener that adds or removes the row's
 * exerciseNamesID. Callers read checkedList to get the picked exercises. Holders are marked not
 * recyclable, so each row keeps its own views and listener.
 */
package com.brivolor.brivolor.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.models.exercisesInformationsWithImageModel

import java.util.ArrayList

class RoutineDayCreationAdapter(
    var con: Context,
    var exerciseList: ArrayList<exercisesInformationsWithImageModel>

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var pref: PrefManager? = null
    /**
     * Holds exerciseNamesID values in the order they were ticked. A tick adds one entry and an
     * untick removes one entry, and the adapter starts with the list empty.
     */
    var checkedList = ArrayList<String>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // finding row
        val view =
            LayoutInflater.from(con).inflate(R.layout.routine_dat_creation_row, parent, false)

        // return custom holder obj
        return viewToAddExercises(view)
    }

    override fun getItemCount(): Int {
        return exerciseList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // adding obj to holder to bind view
        (holder as viewToAddExercises).bind(
            exerciseList.get(position).exerciseName,
            exerciseList.get(position).exersiceImage,
            exerciseList.get(position).exerciseType
        )

        // Because a holder is never reused for another position, one row's checkbox state and
        // listener cannot appear on a different row. The cost is a fresh inflate for every row
        // scrolled into view.
        holder.setIsRecyclable(false)

        // restore the checked state of exercises already picked
        if(!checkedList.isNullOrEmpty())
        {
            if(checkedList.contains(exerciseList.get(position).exerciseNamesID))
            {
                Toast.makeText(con,checkedList.toString(),Toast.LENGTH_LONG).show()

                holder.exerciseChecked.setChecked(true)
            }
        }


        holder.exerciseChecked.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {


                // A CheckBox toggles itself before onClick runs, so isChecked already holds the
                // new state. For example, ticking an unchecked box arrives here as true and adds
                // the ID.
                if (holder.exerciseChecked.isChecked) {
                    holder.exerciseChecked.setChecked(true)

                    checkedList.add(exerciseList.get(position).exerciseNamesID)


                } else {

                    checkedList.remove(exerciseList.get(position).exerciseNamesID)

                    holder.exerciseChecked.setChecked(false)

                }


            }
        })


    }

    //class to define row
    class viewToAddExercises(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // row fields which is shown
        var exerciseName: TextView = itemView.findViewById(R.id.routine_day_creation_row_tv_exercise_name)
        var exerciseImage: ImageView = itemView.findViewById(R.id.routine_day_creation_row_iv_exercise_image)
        var exerciseRounds: TextView = itemView.findViewById(R.id.routine_day_creation_row_tv_number_of_rounds)
        var exerciseChecked: CheckBox = itemView.findViewById(R.id.routine_day_creation_row_cb_pick_exercise)
        var exerciseRadioGroup: RadioGroup = itemView.findViewById(R.id.routine_day_creation_row_rg_exercise_type)
        var exerciseRepetition: RadioButton = itemView.findViewById(R.id.routine_day_creation_row_rb_repetition)
        var exerciseDuration: RadioButton = itemView.findViewById(R.id.routine_day_creation_row_rb_duration)
        var linerLayoutRounds: LinearLayout = itemView.findViewById(R.id.routine_day_creation_row_ly_rounds)

        // binding objects to fields

        public fun bind(
            exerciseNameText: String,
            exerciseImageText: String,
            exerciseTypeText: String
        ) {
            exerciseName.setText(exerciseNameText)

            // Only the exact string "1" selects repetition. Any other value, such as "0" or an
            // empty string, selects duration.
            if (exerciseTypeText.toString().equals("1")) {
                exerciseRadioGroup.check(R.id.routine_day_creation_row_rb_repetition)
            } else {
                exerciseRadioGroup.check(R.id.routine_day_creation_row_rb_duration)
            }

            // The URL is Links.exerciseShowImages joined to the image string, loaded as a bitmap
            // without a size override.
            Glide.with(itemView.context).asBitmap().load(
                Links.exerciseShowImages + exerciseImageText).into(exerciseImage)
        }

    }
}
