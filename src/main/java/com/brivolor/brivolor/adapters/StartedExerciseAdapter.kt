/*
 * Shows the exercises of a started workout as rows with image, play, info and history actions, or,
 * in auto-play mode, launches the first exercise as soon as its row is bound. The play action
 * gathers the reps that belong to a row's exercise from repList, matching both exercise id and
 * training order. It then opens a repetition or a duration screen depending on exerciseType.
 * Shared helperPage flags steer all of this: isAutoPlay chooses between the interactive rows and
 * the immediate launch and cuts the row count to one, and userStartedExercises gates the play
 * action. A PrefManager decides whether the play button is shown at all.
 */
package com.brivolor.brivolor.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.StartedExerciseNamesAndImageModel
import com.brivolor.brivolor.models.StartedExerciseRepetitionModel
import com.brivolor.brivolor.ui.ExerciseHistory
import com.brivolor.brivolor.ui.ExerciseInformation
import com.brivolor.brivolor.ui.ShowImages
import com.brivolor.brivolor.ui.StartedExerciseDuration
import com.brivolor.brivolor.ui.StartedExerciseRepetition

class StartedExerciseAdapter(var context: Context,var list:ArrayList<StartedExerciseNamesAndImageModel>,var repList:ArrayList<StartedExerciseRepetitionModel>)
    :RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * A new PrefManager is created in every onCreateViewHolder, so this is null only before the
     * first row is created; while it is null, onBindViewHolder shows the play button.
     */
    var prefManager: PrefManager? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        this.prefManager = PrefManager(context)
        val view: View =LayoutInflater.from(context).inflate(R.layout.started_exercise_row, parent, false)

        return namesOfExercises(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        val holderExercises = holder as namesOfExercises
        holderExercises.bind(list[position].exerciseName, list[position].exerciseImage)

        // user start workout or not
        if (this.prefManager != null && !this.prefManager!!.isUserStartWorkOut()) {
            // INVISIBLE hides the button but keeps its space in the row layout, and isClickable
            // false stops it taking taps.
            holderExercises.btnPlay.visibility = View.INVISIBLE
            holderExercises.btnPlay.isClickable = false
        } else {
            holderExercises.btnPlay.visibility = View.VISIBLE
            holderExercises.btnPlay.isClickable = true
        }

        // In normal mode, binding only attaches listeners; nothing is launched until the user
        // taps.
        if(!helperPage.isAutoPlay)
        {
            // Opens ShowImages as a dialog fragment with the image name and the "1" flag as
            // arguments; context must be an Activity for the cast to fragmentManager to succeed.
            holderExercises.exeImage.setOnClickListener {


                var bundle = Bundle()
                var dialog = ShowImages()
                var manager = (context as Activity).fragmentManager
                bundle.putString("imageString", list.get(position).exerciseImage)
                bundle.putString("isExercise", "1")
                dialog.setArguments(bundle)

                dialog.show(manager, "dd")
            }

            holderExercises.btnPlay.setOnClickListener {


                // Even with the button visible, playing also needs
                // helperPage.userStartedExercises; when it is false a toast asks the user to tap
                // start instead.
                if(helperPage.userStartedExercises) {
                    var reps = ArrayList<String>()
                    var lastIndex = repList.size - 1
                    // Collects the reps of every repList entry with the same exercise id and
                    // training order, keeping repList's order. If repList holds three entries for
                    // id "5", order "2", reps gets those three reps. An empty repList gives the
                    // range 0..-1, so nothing is added.
                    for (i in 0..lastIndex) {


                        if (list[position].exerciseId.equals(repList[i].exerciseId) &&
                                list[position].trainingOrder.equals(repList[i].trainingOrder)) {
                            reps.add(repList[i].exerciseRep)

                        }
                        if (i == lastIndex)
                            break

                    }



                    // exerciseType "1" opens the repetition screen and "0" the duration screen;
                    // any other value launches nothing. Both screens get the same extras, with
                    // reps as testRep and the position sent as a string.
                    if(list[position].exerciseType.equals("1")) {
                        val intent: Intent = Intent(context, StartedExerciseRepetition::class.java)
                        intent.putExtra("exerciseId", list[position].exerciseId)
                        intent.putExtra("exerciseName", list[position].exerciseName)
                        intent.putExtra("exerciseImage", list[position].exerciseImage)
                        intent.putExtra("ExerciseType", list[position].exerciseType)
                        intent.putExtra("testRep", reps)
                        intent.putExtra("exercisePosition", position.toString())
                        context.startActivity(intent)
                    }
                    if(list[position].exerciseType.equals("0")) {

                        val intent: Intent = Intent(context, StartedExerciseDuration::class.java)
                        intent.putExtra("exerciseId", list[position].exerciseId)
                        intent.putExtra("exerciseName", list[position].exerciseName)
                        intent.putExtra("exerciseImage", list[position].exerciseImage)
                        intent.putExtra("ExerciseType", list[position].exerciseType)
                        intent.putExtra("testRep", reps)
                        intent.putExtra("exercisePosition", position.toString())
                        context.startActivity(intent)
                    }


                }
                else
                    Toast.makeText(context,"Please click on start so you can start exercising", Toast.LENGTH_LONG).show()
            }

            holderExercises.btnInfo.setOnClickListener {

                // The row position is stored in helperPage before the info screen opens, so it
                // stays readable through helperPage after this listener returns.
                helperPage.freeStyleexercisePosition=position
                val intent: Intent = Intent(context, ExerciseInformation::class.java)
                intent.putExtra("exerciseId", list[position].exerciseId)
                intent.putExtra("exerciseName", list[position].exerciseName)
                intent.putExtra("exerciseInfo", list[position].exerciseInfo)
                intent.putExtra("exerciseImage", list[position].exerciseImage)
                context.startActivity(intent)
            }

            // Opens ExerciseHistory as a dialog fragment, keyed by the row's exercise id and name.
            holderExercises.btnhostory.setOnClickListener {

                var bundle = Bundle()
                var dialog = ExerciseHistory()
                var manager = (context as Activity).fragmentManager

                bundle.putString("exerciseId", list.get(position).exerciseId)
                bundle.putString("exerciseName", list.get(position).exerciseName)
                dialog.setArguments(bundle)


                dialog.show(manager, "dd")
            }
        }
        else
        {
            // In auto-play mode the launch happens during binding, so showing the row starts the
            // exercise without a tap; reps are gathered the same way as for the play button.
            var reps = ArrayList<String>()
            var lastIndex = repList.size - 1
            for (i in 0..lastIndex) {
                if (list[position].exerciseId.equals(repList[i].exerciseId) &&
                        list[position].trainingOrder.equals(repList[i].trainingOrder)) {
                    reps.add(repList[i].exerciseRep)

                }
                if (i == lastIndex)
                    break

            }
            // getItemCount returns 1 in auto-play mode, so only position 0 is bound here and
            // list[0] and list[position] are the same first exercise.
            if(list[0].exerciseType.equals("1") ) {
                val intent: Intent = Intent(context, StartedExerciseRepetition::class.java)
                intent.putExtra("exerciseId", list[position].exerciseId)
                intent.putExtra("exerciseName", list[position].exerciseName)
                intent.putExtra("exerciseImage", list[position].exerciseImage)
                intent.putExtra("ExerciseType", list[position].exerciseType)
                intent.putExtra("testRep", reps)
                intent.putExtra("exercisePosition", position.toString())
                context.startActivity(intent)
            }
            if(list[position].exerciseType.equals("0") ) {

                val intent: Intent = Intent(context, StartedExerciseDuration::class.java)
                intent.putExtra("exerciseId", list[position].exerciseId)
                intent.putExtra("exerciseName", list[position].exerciseName)
                intent.putExtra("exerciseImage", list[position].exerciseImage)
                intent.putExtra("ExerciseType", list[position].exerciseType)
                intent.putExtra("testRep", reps)
                intent.putExtra("exercisePosition", position.toString())
                context.startActivity(intent)
            }
        }

    }

    /**
     * In auto-play mode the count is fixed at 1 whatever list holds; otherwise every exercise in
     * list gets a row.
     */
    override fun getItemCount(): Int
    {
        return if(!helperPage.isAutoPlay)
        {
            list.size

        }
        else
        1
        //this one to make it show only the first exercise and it will auto play
    }

    /**
     * Finds the row's title, image and three action views once, when the holder is built.
     */
    class namesOfExercises(itemView: View): RecyclerView.ViewHolder(itemView)
    {
        lateinit var exeeName:TextView
        lateinit var exeImage:ImageView
        lateinit var btnPlay: TextView
        lateinit var btnInfo: TextView
        lateinit var btnhostory:TextView

        init {
            exeeName=itemView.findViewById(R.id.started_exercise_row_tv_title)
            exeImage=itemView.findViewById(R.id.started_exercise_row_iv_image)
            btnPlay=itemView.findViewById(R.id.started_exercise_row_tv_start)
            btnInfo=itemView.findViewById(R.id.started_exercise_row_tv_more_info)
            btnhostory=itemView.findViewById(R.id.started_exercise_row_history)

        }

        fun bind(exName:String,exImage: String)
        {
            exeeName.setText(exName)
            // Here Glide is scoped to the row view, loading Links.exerciseShowImages followed by
            // the image name into exeImage.
            Glide.with(itemView).load(Links.exerciseShowImages+exImage).into(exeImage)

        }


    }

}
