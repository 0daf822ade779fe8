/*
 * Shows a dialog that asks how hard the finished exercise felt. It stores each set from the "list"
 * argument as a local played-exercise row, then clears the first row of the host activity's weight
 * RecyclerView. Progress is kept in the shared helperPage object: each Next press advances
 * currentExercisePosition and trainingOrder. Once the position reaches helperPage.exerciseList,
 * both counters reset and every stored row is sent to the server, one GET request per row.
 * routineType picks the paid or monthly endpoint; the monthly path also notifies the coach, and
 * both paths open HomePage.
 */
package com.brivolor.brivolor.ui

import android.app.DialogFragment
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.DataBase
import com.brivolor.brivolor.GcmToCoachApp
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.StartedExerciseInsertWeightRepModel
import com.brivolor.brivolor.models.startedExerciseSavedResult
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import java.net.URLEncoder
import java.sql.SQLException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

class StartedExerciseFeedback(): DialogFragment() {
    /**
     * These fields are filled in onActivityCreated from the fragment arguments, helperPage and
     * userInfromation; the upload methods read dayName, dayOrder, weekNumber and trainingId from
     * here.
     */
    var exerciseName : String = ""
    var userID : String = ""
    var exerciseId : String = ""
    var feedback : String = ""
    var dayName: String = ""
    var dayOrder: String = ""
    var weekNumber: String = ""
    var trainingId: String= ""
    var exerciseDuration: String = ""
    // Rows whose upload has not been answered yet; the local rows are deleted when it reaches 0.
    var uploads = 0
    /**
     * The title feature must be requested before any content is set, so it is done here before the
     * layout is inflated. The Crashlytics user id and name come from userInfromation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        FirebaseAnalytics.getInstance(this.activity).setCurrentScreen(this.activity, "Started Exercise Feedback", null)
        Fabric.with(activity,  Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        return inflater.inflate(R.layout.started_exercise_feedback_frag, container, false)
    }

    /**
     * The arguments must hold "ExerciseName", "ExerciseId", "Timer" and "list", a serializable
     * ArrayList of weight/repetition sets. The view exists here because onCreateView has already
     * returned.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tapping outside does not close the dialog, so that path cannot skip the feedback choice.
        this.dialog.setCanceledOnTouchOutside(false)
        exerciseName = arguments.getString("ExerciseName")
        exerciseId = arguments.getString("ExerciseId")
        dayName = helperPage.dayName
        dayOrder = helperPage.dayOrder
        weekNumber = helperPage.weekNumber
         trainingId= helperPage.trainingId
        var dataBase : DataBase = DataBase(this.activity)
        var r : Random = Random()
        // One value from 0 to 999999 is drawn per dialog and passed with every row saved below, so
        // rows stored together share it.
        helperPage.randomInt = r.nextInt(1_000_000)
        userID = userInfromation.userID
        var ExerciseWeightRepList : ArrayList<StartedExerciseInsertWeightRepModel> = arguments.getSerializable("list") as ArrayList<StartedExerciseInsertWeightRepModel>
        // feedback stays "" until one of the three radio buttons is tapped, and the check at the
        // Next button relies on that.
        view.findViewById<RadioButton>(R.id.radioButtonEasy).setOnClickListener {
            feedback = "Easy"
        }
        view.findViewById<RadioButton>(R.id.radioButtonMedium).setOnClickListener {
            feedback = "Medium"
        }
        view.findViewById<RadioButton>(R.id.radioButtonHard).setOnClickListener {
            feedback = "Hard"
        }
        view.findViewById<Button>(R.id.started_exercise_bt_next).setOnClickListener {
            if (feedback == ""){
                Toast.makeText(this.activity, "Please select your feedback :", Toast.LENGTH_LONG).show()
            }else{
                // One local timestamp is taken for the whole save, so all sets of this exercise
                // carry the same value.
                var dateSaved : String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                // listSize is set to 1 in the shared object, so the loop only clears child 0 of
                // the activity's list: the weight and repetition fields of its first row.
                helperPage.listSize = 1
                for(i in 0 ..(helperPage.listSize - 1)){
                    val holder = (activity.findViewById(R.id.started_exercise_rep_rv_weight_add) as RecyclerView).getChildAt(i)
                    val editText = holder.findViewById<EditText>(R.id.started_exe_row_et_insert_weight)
                    val edtInsertRepetition = holder.findViewById<EditText>(R.id.started_exe_row_et_insert_frq)
                    editText.setText("")
                    edtInsertRepetition.setText("")
                }
                // The index passed as (i + 1) is 1-based, so three sets are stored with "1", "2"
                // and "3". The trainingOrder stored is the value before this press increments it.
                for ( i in 0..(ExerciseWeightRepList.size) - 1){
                    try {
                        // On an SQLException the played-exercises table is created and the same
                        // insert is tried once more. A second failure is not caught.
                        dataBase.insertExercises(userInfromation.userID,exerciseId, exerciseName, ExerciseWeightRepList[i].weight, ExerciseWeightRepList[i].repetition, exerciseDuration ,"1", arguments.getString("Timer"), feedback, "", (i + 1).toString(), helperPage.trainingOrder.toString(), dateSaved, helperPage.randomInt.toString())
                    }catch (e: SQLException){
                        dataBase.createPlayedExercisesTable()
                        dataBase.insertExercises(userInfromation.userID,exerciseId, exerciseName, ExerciseWeightRepList[i].weight, ExerciseWeightRepList[i].repetition, exerciseDuration ,"1", arguments.getString("Timer"), feedback, "", (i + 1).toString(), helperPage.trainingOrder.toString(), dateSaved, helperPage.randomInt.toString())
                    }
                }
                // The counter is compared below against helperPage.exerciseList. For example, with
                // exerciseList at 4, the fourth exercise's press makes it 4 and starts the upload.
                helperPage.currentExercisePosition ++
                helperPage.trainingOrder++
                this.dialog.dismiss()
                if(helperPage.currentExercisePosition == helperPage.exerciseList){
                    Toast.makeText(this.activity, "Finish Exercise", Toast.LENGTH_LONG).show()
                    // Both counters are reset before the upload, so the next session starts at
                    // position 0 with trainingOrder 1.
                    helperPage.currentExercisePosition = 0
                    helperPage.trainingOrder = 1
                    // All rows in the played table are read, not only the ones this dialog
                    // inserted.
                    var playedRows: ArrayList<startedExerciseSavedResult> = dataBase.allPlayedExercises as ArrayList<startedExerciseSavedResult>
                    // uploads is set before any request is queued, so the callbacks count down
                    // from it. For example, 6 rows set 6, and the rows are deleted on the sixth
                    // counted reply. If routineType matches neither branch, nothing is sent and
                    // the rows stay.
                    uploads = playedRows.size
                    if(helperPage.routineType == "paidRoutine"){
                        for (i in 0..(playedRows.size - 1)){
                            // The paid path sends this.trainingId as TrainingForSaleID. dayName,
                            // dayOrder and weekNumber are read inside saveResult from the fields.
                            saveResult(this.trainingId,playedRows[i].UserID, playedRows[i].ExerciseID, playedRows[i].ExerciseName, playedRows[i].ExerciseWeight, playedRows[i].ExerciseRepetition, playedRows[i].ExerciseTime, playedRows[i].ExerciseFeedback, playedRows[i].ExerciseRound, playedRows[i].trainingOrder, playedRows[i].groupNumber)
                            // Requests are only queued, so HomePage starts without waiting for any
                            // server reply; the local rows are deleted once every row is accepted.
                            // If the list is empty, there is no navigation.
                            if(i == (playedRows.size - 1)){
                                helperPage.containerPostion = 2
                                var intent : Intent = Intent(this.activity , HomePage::class.java)
                                this.activity.startActivity(intent)
                            }
                        }
                    }
                    // Works like the paid path, with one request per row and navigation on the
                    // last row, but the last row also sends the coach a notification.
                    if(helperPage.routineType == "monthlyRoutine"){
                        for (i in 0..(playedRows.size - 1)){
                            saveResultMonthly(helperPage.coachId, userInfromation.userID,dayName ,dayOrder,weekNumber,playedRows[i].ExerciseID, playedRows[i].ExerciseName, playedRows[i].ExerciseWeight, playedRows[i].ExerciseRepetition, playedRows[i].ExerciseTime, playedRows[i].ExerciseFeedback, playedRows[i].ExerciseRound, playedRows[i].trainingOrder, playedRows[i].groupNumber)
                            if(i == (playedRows.size
                                    - 1)){
                                // This is sent once per session, on the last row. The title and
                                // body are built from the user's first and last name, dayName and
                                // weekNumber.
                                GcmToCoachApp.sendNotification(this.activity, helperPage.coachRegId, "Your Client " + userInfromation.userFirstName + " " + userInfromation.userLastName + " Finish his day" , userInfromation.userFirstName + " " + userInfromation.userLastName + " finished" + " '" + dayName + "'" + " in week " + weekNumber )
                                helperPage.containerPostion = 2
                                var intent : Intent = Intent(this.activity , HomePage::class.java)
                                this.activity.startActivity(intent)
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Builds a GET URL from the paid-routine base link plus fourteen query parameters, each
     * encoded as UTF-8, and queues it.
     */
    private fun saveResult(trainingForSaleId :String, userId : String, exerciseId : String, exerciseName : String, exerciseWeight : String, exerciseRepetition : String, exerciseTime : String, exerciseFeedback : String, exerciseRound : String, trainingOrder : String, groupNumber : String){
        val saveTrainingPaidRoutineLinkLocal:String=  Links.saveTrainingPaidRoutine+
                        "TrainingForSaleID="+URLEncoder.encode(trainingForSaleId, "UTF-8")+"&UserID="+
                        URLEncoder.encode(userId, "UTF-8")+"&ExerciseID="+URLEncoder.encode(exerciseId, "UTF-8")+"&ExerciseName="+
                        URLEncoder.encode(exerciseName, "UTF-8")+"&ExerciseWeight="+URLEncoder.encode(exerciseWeight, "UTF-8")+"&ExerciseRepetition="+
                        URLEncoder.encode(exerciseRepetition, "UTF-8")+"&ExerciseTime="+URLEncoder.encode(exerciseTime, "UTF-8")+"&ExerciseFeedback="+URLEncoder.encode(exerciseFeedback, "UTF-8")+"&ExerciseRound="+
                        URLEncoder.encode(exerciseRound, "UTF-8")+"&dayName="+URLEncoder.encode(dayName, "UTF-8")+"&dayOrder="+URLEncoder.encode(dayOrder, "UTF-8")+"&weekNumber="+URLEncoder.encode(weekNumber, "UTF-8")+"&trainingOrder="+URLEncoder.encode(trainingOrder, "UTF-8")+"&groupNumber="+URLEncoder.encode(groupNumber, "UTF-8")
        // Every value is encoded, so "Bench Press" goes as "Bench+Press" and an "&" as "%26"; no
        // space is left for the replace below.
        val stringUrl : String = saveTrainingPaidRoutineLinkLocal.replace(" ", "%20")
        // The replies come after the dialog is gone, so they use the application's context.
        val context = this.activity.applicationContext
        // A new request queue is created on every call, so each uploaded row gets its own queue.
        val requestQueue = Volley.newRequestQueue(context)
        // Because of the short-circuit &&, uploads is decremented only when the reply is exactly
        // "1". Any other reply leaves it above zero, so the local rows are kept. An error only
        // shows a toast and is not counted.
        val saveTrainingPaidRoutineRequest: StringRequest= StringRequest(Request.Method.GET,
                stringUrl,
                Response.Listener<String> { response -> if (response.equals("1") && --uploads == 0) DataBase(context).deleteExercises() },
                Response.ErrorListener {error -> Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show() })
        requestQueue.add(saveTrainingPaidRoutineRequest)
    }

    /**
     * The dayName, dayOrder and weekNumber parameters shadow the fields of the same name; the
     * caller passes those fields in.
     */
    private fun saveResultMonthly(coachId : String ,userID : String,dayName : String, dayOrder : String,weekNumber : String,exerciseID : String, exerciseName : String, exerciseWeight : String, exerciseRepetition : String, exerciseTime : String, exerciseFeedback : String, exerciseRound : String, trainingOrder : String, groupNumber : String){
        // The toast is shown on every call, so it appears once per uploaded row.
        Toast.makeText(this.activity, "finish", Toast.LENGTH_LONG).show()
        val saveTrainingMonthlyRoutineLocal:String=  Links.saveTrainingMonthlyRoutine+
                "CoachID=" + URLEncoder.encode(coachId, "UTF-8") +"&UserID="+ URLEncoder.encode(userID, "UTF-8") +"&dayName=" + URLEncoder.encode(dayName, "UTF-8") +"&dayOrder=" + URLEncoder.encode(dayOrder, "UTF-8") +"&weekNumber="+ URLEncoder.encode(weekNumber, "UTF-8") +"&ExerciseID="+
                URLEncoder.encode(exerciseID, "UTF-8") +"&ExerciseName="+ URLEncoder.encode(exerciseName, "UTF-8") +"&ExerciseWeight="+ URLEncoder.encode(exerciseWeight, "UTF-8") +"&ExerciseRepetition="+ URLEncoder.encode(exerciseRepetition, "UTF-8") +"&ExerciseTime="+ URLEncoder.encode(exerciseTime, "UTF-8")+"&ExerciseFeedback="+ URLEncoder.encode(exerciseFeedback, "UTF-8")+
                "&ExerciseRound="+ URLEncoder.encode(exerciseRound, "UTF-8") +"&trainingOrder="+ URLEncoder.encode(trainingOrder, "UTF-8") +"&groupNumber="+ URLEncoder.encode(groupNumber, "UTF-8")
        val stringUrl : String = saveTrainingMonthlyRoutineLocal.replace(" ", "%20")
        val context = this.activity.applicationContext
        val requestQueue = Volley.newRequestQueue(context)
        // Every successful reply counts down uploads, whatever its text, so the rows are deleted
        // after the last reply. Errors show the message and are not counted, which leaves the rows
        // in place.
        val saveTrainingMonthlyRoutineRequest: StringRequest= StringRequest(Request.Method.GET,
                stringUrl,
                Response.Listener<String> { response ->
                    if (--uploads == 0) DataBase(context).deleteExercises()
                },
                Response.ErrorListener {error -> Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show() })
        requestQueue.add(  saveTrainingMonthlyRoutineRequest)
    }

}// Required empty public constructor
