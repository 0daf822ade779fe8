/*
 * Shows a user's exercise history as a list with two row layouts: entries whose exerciseType is
 * "1" get a repetition row, and all others get a duration row. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it. Each
 * mainList entry is one row. Its per-set details live in repList and are linked by
 * exerciseGroupNumber, so both lists must share group numbers for sets to appear.
 */
package com.brivolor.brivolor.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brivolor.brivolor.R
import com.brivolor.brivolor.models.ExerciseHistoryModel
import com.brivolor.brivolor.models.ExerciseHistoryReptionDurationModel

/**
 * mainList sets the row count. repList is scanned in full on every bind, so its size adds to
 * scrolling cost.
 */
class ExerciseHistoryAdapter(var con: Context,
                             var mainList:ArrayList<ExerciseHistoryModel>,
                             var repList:ArrayList<ExerciseHistoryReptionDurationModel>):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        // Type 1 must match the value from getItemViewType and the holder cast in
        // onBindViewHolder, or the cast throws ClassCastException.
        if(viewType == 1) {
            val itemView = LayoutInflater.from(con).inflate(R.layout.exercise_history_repetition_row, parent, false)
            return exerciseRepetition(itemView)
        }
        else {
            val itemView = LayoutInflater.from(con).inflate(R.layout.exercise_history_duration_row, parent, false)
            return exerciseDuration(itemView)
        }
    }

    override fun getItemCount(): Int {
        return mainList.size
    }

    /**
     * exerciseType is compared as a string, so "1" is the only repetition value; any other text
     * gives the duration type 2.
     */
    override fun getItemViewType(position: Int): Int {
        if(mainList[position].exerciseType == "1")return 1
        return 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder.itemViewType == 1)
        {
            val viewHolder : exerciseRepetition = holder as exerciseRepetition

            var repWeight = ArrayList<String>()

            var repRep = ArrayList<String>()

            // Collects every set whose group number matches this row. With no matches both lists
            // stay empty, and the weight and repetition fields show an empty string.
            for(index in 0..repList.size-1)
            {
                if(mainList[position].exerciseGroupNumber == repList[index].exerciseGroupNumber)
                {
                    repWeight.add(repList[index].exerciseWeight + " KG")
                    repRep.add(repList[index].exerciseRep)
                }
            }

            // ArrayList.toString gives "[10 KG, 12 KG]". Stripping the brackets and turning commas
            // into slashes yields "10 KG/ 12 KG", keeping the space after each comma.
            var weight = repWeight.toString()

            weight = weight.replace("[","")
            weight = weight.replace("]","")
            weight = weight.replace(",","/")

            // Only the brackets are removed here, so reps "8" and "10" show as "8, 10", with
            // commas rather than slashes.
            var repitions = repRep.toString()

            repitions = repitions.replace("[","")
            repitions = repitions.replace("]","")


            // Arguments must follow bind's parameter order: date, weight, reps, time, feedback,
            // comment.
            viewHolder.bind(mainList[position].exerciseDate,
                weight,repitions,"Time: " + mainList[position].exerciseTime,
                mainList[position].exerciseFeedBack,"Comment: " + mainList[position].exerciseComments)

        }
        // This is checked separately rather than with else, so a view type other than 1 or 2 would
        // bind nothing.
        if(holder.itemViewType == 2)
        {
            val viewholder : exerciseDuration = holder as exerciseDuration

            var durationList = ArrayList<String>()

            for(index in 0..repList.size-1)
            {
                if(mainList[position].exerciseGroupNumber == repList[index].exerciseGroupNumber)
                {
                    durationList.add(repList[index].exerciseDuration)
                }
            }

            // Durations get the same formatting as weights: "30" and "45" become "30/ 45".
            var durations = durationList.toString()

            durations = durations.replace("[","")
            durations = durations.replace("]","")
            durations = durations.replace(",","/")

            viewholder.bind(mainList[position].exerciseDate,durations,"Time: " + mainList[position].exerciseTime,
                mainList[position].exerciseFeedBack,"Comment: " + mainList[position].exerciseComments)



        }
    }

    /**
     * Holds the six text views of the repetition row. They are looked up once when the holder is
     * created and reused on each bind.
     */
    class exerciseRepetition(itemView:View):RecyclerView.ViewHolder(itemView){

        var exerciseDate = itemView.findViewById<TextView>(R.id.exercise_history_tv_date)
        var exerciseWeight = itemView.findViewById<TextView>(R.id.exercise_history_tv_weight)
        var exerciseRep = itemView.findViewById<TextView>(R.id.exercise_history_tv_repetition)
        var exerciseTime = itemView.findViewById<TextView>(R.id.exercise_history_tv_time)
        var exerciseFeedback = itemView.findViewById<TextView>(R.id.exercise_history_tv_feedback)
        var exerciseComment = itemView.findViewById<TextView>(R.id.exercise_history_tv_comments)

        fun bind(exDate: String, exWeight:String, exRep:String,
                 exTime:String,exFeedback:String,exComment:String){
            exerciseDate.text = exDate
            exerciseWeight.text = exWeight
            exerciseRep.text = exRep
            exerciseTime.text = exTime
            exerciseFeedback.text = exFeedback
            exerciseComment.text = exComment
        }

    }
    /**
     * The duration-row holder has five views: one combined duration text and no weight or
     * repetition fields.
     */
    class exerciseDuration(itemView:View):RecyclerView.ViewHolder(itemView){

        var exerciseDate = itemView.findViewById<TextView>(R.id.exercise_history_duration_tv_date)
        var exerciseDuration = itemView.findViewById<TextView>(R.id.exercise_history_duration_tv_duration)
        var exerciseTime = itemView.findViewById<TextView>(R.id.exercise_history_duration_tv_time)
        var exerciseFeedback = itemView.findViewById<TextView>(R.id.exercise_history_duration_tv_feedback)
        var exerciseComment = itemView.findViewById<TextView>(R.id.exercise_history_duration_tv_comments)

        fun bind(exDate: String, exDuration: String, exTime:String,exFeedback:String,exComment:String){
            exerciseDate.text = exDate
            exerciseDuration.text = exDuration
            exerciseTime.text = exTime
            exerciseFeedback.text = exFeedback
            exerciseComment.text = exComment
        }


    }
}
