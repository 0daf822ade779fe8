/*
 * Shows a dialog after a free-style exercise that collects an Easy, Medium or Hard rating and an
 * optional comment, then saves the session through DataBase.insertExercises and closes both the
 * dialog and its host activity. onCreateView sets up analytics and crash reporting and forces the
 * English locale before inflating the layout; onViewCreated reads the fragment arguments and wires
 * listeners according to exerciseType. The arguments must hold ExerciseName, ExerciseId and
 * exerciseType, plus exerciseDuration for type "0", weightRepList for type "1", and Timer when
 * saving. After saving, the shared counter helperPage.playedExercises is raised by one.
 */
package com.brivolor.brivolor.ui

import android.app.DialogFragment
import android.content.res.Configuration
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Toast

import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.R
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.StartedExerciseInsertWeightRepModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import kotlinx.android.synthetic.main.free_style_start_exercise_feed_back_frag.*

import java.sql.SQLException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FreeStyleStartExerciseFeedBack : DialogFragment(){



    /**
     * Filled from the arguments in onViewCreated and used as columns of every saved row.
     */
    var ExerciseName:String=""
    var UserID :String =""
    var ExerciseId:String=""
    /**
     * Stays empty until a radio button is clicked; the finish button refuses to save until then.
     */
    var Feedback:String=""
    var exerciseType:String=""
    var exerciseDuration:String=""



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // This has to run before the inflated view is attached to the dialog's window, so it
        // cannot be moved after the return below.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE)

        // Obtain the FirebaseAnalytics instance.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)

        mFirebaseAnalytics.setCurrentScreen(activity, "Free Style Start Exercise FeedBack", null /* class override */)


        // Crashlytics is started here so that the user id and name set next are attached to crash
        // reports.
        Fabric.with(activity, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)


        // Force the English locale without a country part
        val locale = Locale("en")
        // Setting the default locale also affects the SimpleDateFormat calls in the finish
        // handlers, which pass no locale, so saved timestamps use English formatting.
        Locale.setDefault(locale)

        val config = Configuration()
        config.locale = locale

        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics())


        return inflater.inflate(R.layout.free_style_start_exercise_feed_back_frag, container, false)
    }


    // Drops input that is a single apostrophe
    var filter: InputFilter = InputFilter { source, start, end, dest, dstart, dend ->

        if (source != null && "\'".contains(""+source)) {
            return@InputFilter ""
        } else {
            return@InputFilter null
        }

    }




    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val   sqlite = DataBase(activity)


        getDialog().setCanceledOnTouchOutside(false)

        ExerciseName = arguments.getString("ExerciseName")
        ExerciseId = arguments.getString("ExerciseId")
        exerciseType = arguments.getString("exerciseType")

        // The filter is attached before any typing, so comments saved later are already filtered.
        getView().findViewById<EditText>(R.id.free_Style_et_comments).filters = arrayOf(filter)


        // Types other than "0" and "1" get a duration of "0" and no listeners, so the finish
        // button then does nothing.
        if (exerciseType == "0"){// it's time exercise

            exerciseDuration = arguments.getString("exerciseDuration")
        }else{// it's weight rep exercise

            exerciseDuration = "0"
        }


        if (exerciseType == "1"){


            // Each entry is one set with its own weight and repetition count.
            val weightRepList = arguments.getSerializable("weightRepList") as ArrayList<StartedExerciseInsertWeightRepModel>

            getView().findViewById<RadioButton>(R.id.free_Style_rb_easy).setOnClickListener{
                Feedback ="Easy"
            }
            getView().findViewById<RadioButton>(R.id.free_Style_rb_medium).setOnClickListener{
                Feedback ="Medium"
            }
            getView().findViewById<RadioButton>(R.id.free_Style_rb_hard).setOnClickListener{
                Feedback ="Hard"
            }

            getView().findViewById<Button>(R.id.free_Style_btn_finish_feed_back).setOnClickListener{


                if (Feedback == ""){


                    Toast.makeText(activity , "Please select your feedback :" , Toast.LENGTH_LONG).show()
                }else{

                    // Computed once per click, so every set row of one session shares the same
                    // timestamp.
                    val current = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

                    if (weightRepList.size > 0) {

                        // One row per set, numbered from 1: three sets give rows with set numbers
                        // 1, 2 and 3, all carrying the same session number playedExercises + 1. An
                        // empty list saves nothing but still raises the counter and closes the
                        // screen.
                        for (i in 0..weightRepList.size - 1) {


                            try{


                                sqlite.insertExercises(userInfromation.userID, ExerciseId, ExerciseName,weightRepList[i].weight, weightRepList[i].repetition,"",exerciseType,  arguments.getString("Timer"), Feedback, free_Style_et_comments.text.toString(), (i+1).toString(), (helperPage.playedExercises+1).toString(),current,helperPage.randomInt.toString())

                            } catch (e: SQLException) {

                                // When the insert fails with SQLException, the table is created
                                // and the same row is inserted once more; a second failure is not
                                // caught here.
                                sqlite.createPlayedExercisesTable()
                                sqlite.insertExercises(userInfromation.userID, ExerciseId, ExerciseName,weightRepList[i].weight, weightRepList[i].repetition,"",exerciseType,  arguments.getString("Timer"), Feedback, free_Style_et_comments.text.toString(), (i+1).toString(), (helperPage.playedExercises+1).toString(),current,helperPage.randomInt.toString())


                            }




                        }


                    }




                    // Raised only after the inserts, because those rows used playedExercises + 1
                    // as their session number.
                    helperPage.playedExercises = helperPage.playedExercises+1

                    dialog.dismiss()
                    // Finishing the host activity as well returns the user past the exercise
                    // screen.
                    getActivity().finish()


                }



            }

        }

        if (exerciseType == "0"){ // it's Time Exercise


            getView().findViewById<RadioButton>(R.id.free_Style_rb_easy).setOnClickListener{
                Feedback ="Easy"
            }
            getView().findViewById<RadioButton>(R.id.free_Style_rb_medium).setOnClickListener{
                Feedback ="Medium"
            }
            getView().findViewById<RadioButton>(R.id.free_Style_rb_hard).setOnClickListener{
                Feedback ="Hard"
            }

            getView().findViewById<Button>(R.id.free_Style_btn_finish_feed_back).setOnClickListener{

                if (Feedback == ""){


                    Toast.makeText(activity , "Please select your feedback :" , Toast.LENGTH_LONG).show()
                }else{

                    val current = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())



                    try{


                        // A time exercise saves a single row with weight and repetition "0", the
                        // stored duration and set number 1.
                        sqlite.insertExercises(userInfromation.userID, ExerciseId, ExerciseName, "0", "0",exerciseDuration,  exerciseType, arguments.getString("Timer"), Feedback, free_Style_et_comments.text.toString(), 1.toString(), (helperPage.playedExercises+1).toString(),current,helperPage.randomInt.toString())


                    } catch (e: SQLException) {

                        sqlite.createPlayedExercisesTable()
                        sqlite.insertExercises(userInfromation.userID, ExerciseId, ExerciseName, "0", "0",exerciseDuration,  exerciseType, arguments.getString("Timer"), Feedback,free_Style_et_comments.text.toString(), 1.toString() , (helperPage.playedExercises+1).toString(),current,helperPage.randomInt.toString())


                    }


                    // The order is the same as in the weight-rep branch: insert first, then raise
                    // the counter.
                    helperPage.playedExercises = helperPage.playedExercises+1
                    dialog.dismiss()
                    getActivity().finish()


                }



            }

        }

    }



}// main class
