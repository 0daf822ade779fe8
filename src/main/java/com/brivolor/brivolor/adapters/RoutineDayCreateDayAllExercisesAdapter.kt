/*
 * Lists exercises as rows with a name and thumbnail and sends each tap to a screen or dialog.
 * Tapping the thumbnail opens a ShowImages dialog. Tapping the title starts ExerciseInformation
 * with the exercise's fields as extras. Tapping add opens a choice dialog (addRoundInf) where the
 * user picks repetition or duration, while a long press skips that choice and uses the exercise's
 * own type. Both paths write the exercise type, a fresh random number and an edit flag into shared
 * helperPage state, then show RoutineDayCreateDayAddRounds with a Bundle, so those values are set
 * before that dialog is created.
 */
package com.brivolor.brivolor.adapters

import android.app.Activity
import android.app.AlertDialog
import android.app.FragmentManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.exercisesInformationsWithImageModel
import com.brivolor.brivolor.ui.ExerciseInformation
import com.brivolor.brivolor.ui.RoutineDayCreateDayAddRounds
import com.brivolor.brivolor.ui.ShowImages

import java.util.ArrayList
import java.util.Random

/**
 * con must be an Activity, because the listeners cast it to reach fragmentManager and
 * layoutInflater. A plain Context would throw ClassCastException on the first tap.
 */
class RoutineDayCreateDayAllExercisesAdapter(
    var con: Context,
    var EList: ArrayList<exercisesInformationsWithImageModel>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * viewType is ignored, so every row uses the same layout and holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view =
            LayoutInflater.from(con).inflate(R.layout.routine_day_create_day_add_exercise, parent, false)
        return AllExercises(view)
    }

    override fun getItemCount(): Int {
        return EList.size
    }

    /**
     * The listeners capture position at bind time and read EList only when tapped, so they see the
     * list as it is at that moment.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as RoutineDayCreateDayAllExercisesAdapter.AllExercises).bind(
            EList.get(position).exerciseName,
            EList.get(position).exersiceImage
        )

        holder.add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                addRoundInf(position)
            }
        })

        holder.image.setOnClickListener(object :View.OnClickListener
        {
            override fun onClick(v: View?) {
                // The image string and the flag "1" go to ShowImages under the keys "imageString"
                // and "isExercise", which must match what that dialog reads.
                val args = Bundle()
                val imagesDialog = ShowImages()
                val manager: FragmentManager = (con as Activity).fragmentManager
                args.putString("imageString", EList[position].exersiceImage)
                args.putString("isExercise", "1")
                imagesDialog.setArguments(args)
                imagesDialog.show(manager, "dd")

            }

        })
        holder.title.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // Records which row was opened in shared helperPage state before the activity
                // starts.
                helperPage.freeStyleexercisePosition = position
                var intent = Intent(con, ExerciseInformation::class.java)
                intent.putExtra("exerciseId", EList[position].exerciseNamesID)
                intent.putExtra("exerciseName", EList.get(position).exerciseName)
                intent.putExtra("exerciseInfo", EList.get(position).exerciseInformation)
                intent.putExtra("exerciseImage", EList.get(position).exersiceImage)

                con.startActivity(intent)

            }
        })
        holder.add.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                helperPage.routineEditRepOrDuration = false
                // nextInt(1000000) gives a value from 0 to 999999, written anew each time a rounds
                // dialog is opened from this row.
                helperPage.routineDayCreateRandoumNumber = Random().nextInt(1000000)

                // toInt() throws NumberFormatException if exerciseType is not numeric. "1" stores
                // 1 and "0" stores 0. Any other number leaves the previous helperPage value in
                // place.
                if (EList[position].exerciseType.toInt() == 1) {
                    helperPage.routineDayCreateDayExerciseType = 1;
                }
                if (EList[position].exerciseType.toInt() == 0) {
                    helperPage.routineDayCreateDayExerciseType = 0;
                }
                // exerciseType is sent from helperPage rather than from EList, so a type other
                // than "0" or "1" carries whatever value was stored earlier. The image key here is
                // "ExerciseImage" with a capital E, unlike the intent extra "exerciseImage".
                val args = Bundle()
                val roundsDialog = RoutineDayCreateDayAddRounds()
                val manager: FragmentManager = (con as Activity).fragmentManager
                args.putString("exerciseID", EList[position].exerciseNamesID)
                args.putString("exerciseName", EList[position].exerciseName)
                args.putString("exerciseType", helperPage.routineDayCreateDayExerciseType.toString())
                args.putString("ExerciseImage", EList[position].exersiceImage)

                roundsDialog.setArguments(args)
                roundsDialog.show(manager, "dd")

                // Consumed, so lifting the finger does not also run the click and open the choice dialog.
                return true
            }

        })
    }


    /**
     * Looks up the three row views once per inflated row, so binding does not search the view tree
     * again.
     */
    class AllExercises(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.routine_day_create_add_exercise_tv_title)
        var image: ImageView = itemView.findViewById(R.id.routine_day_create_add_exercise_iv_image)
        var add: TextView = itemView.findViewById(R.id.routine_day_create_add_exercise_fb_add_rounds)

        public fun bind(nameText: String, imageText: String) {
            title.setText(nameText)

            // The URL is Links.exerciseShowImages joined to imageText. Glide decodes it as a
            // bitmap and resizes it to 100 by 100 pixels before setting it on the row.
            Glide.with(itemView.context).asBitmap().load(Links.exerciseShowImages + imageText)
                .apply(
                    RequestOptions().override(100, 100)
                ).into(image)
        }

    }

   /**
    * Inflates the choice layout with a null parent because the AlertDialog supplies its own
    * container. Each button dismisses the dialog and opens the rounds dialog with a fixed type:
    * repetition sets 1 and duration sets 0, whatever the exercise's own type is.
    */
   public  fun addRoundInf(position: Int) {

        var builder = AlertDialog.Builder(con)
        var inflater =(con as Activity).layoutInflater

        var mView = inflater.inflate(R.layout.routine_day_create_day_round_dialog, null)

        builder.setView(mView)
        builder.create()
        var dialog = builder.show()
        dialog.show()
        var addRep = mView.findViewById<Button>(R.id.add_repetition_rounds)
        addRep.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                // Clears the edit flag so the rounds dialog starts as a new entry, the same as the
                // long-press path.
                helperPage.routineEditRepOrDuration = false
                helperPage.routineDayCreateRandoumNumber = Random().nextInt(1000000)

                helperPage.routineDayCreateDayExerciseType = 1;

                val args = Bundle()
                val roundsDialog = RoutineDayCreateDayAddRounds()
                val manager: FragmentManager = (con as Activity).fragmentManager
                args.putString("exerciseID", EList[position].exerciseNamesID)
                args.putString("exerciseName", EList[position].exerciseName)
                args.putString("exerciseType", helperPage.routineDayCreateDayExerciseType.toString())
                args.putString("ExerciseImage", EList[position].exersiceImage)
                roundsDialog.setArguments(args)
                roundsDialog.show(manager, "dd")
            }
        }
        )
        // Sets type 0 and a new random number but leaves routineEditRepOrDuration unchanged.
        var addDuration = mView.findViewById<Button>(R.id.add_duration_rounds)

        addDuration.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                helperPage.routineDayCreateRandoumNumber = Random().nextInt(1000000)
                helperPage.routineDayCreateDayExerciseType = 0;

                val args = Bundle()
                val roundsDialog = RoutineDayCreateDayAddRounds()
                val manager: FragmentManager = (con as Activity).fragmentManager
                args.putString("exerciseID", EList[position].exerciseNamesID)
                args.putString("exerciseName", EList[position].exerciseName)
                args.putString("exerciseType", helperPage.routineDayCreateDayExerciseType.toString())
                args.putString("ExerciseImage", EList[position].exersiceImage)
                roundsDialog.setArguments(args)
                roundsDialog.show(manager, "dd")

            }
        }
        )
    }

}
