/*
 * Displays an exercise's title, description text and a single image, all passed in through the
 * launching intent. onCreate registers the screen with analytics and crash reporting and reads the
 * four extras into fields. It then calls exerciseInfo, which builds a horizontal image list and
 * fills the two text views from those fields.
 */
package com.brivolor.brivolor.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.ExerciseInformationAdapter
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.models.ExerciseInformationModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import java.util.ArrayList

class ExerciseInformation : AppCompatActivity() {
    var exerciseName:String= ""
    var exerciseID:String= ""
    var exerciseInfo:String= ""
    var exerciseImage:String= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requested before super.onCreate and setContentView, because a window feature must be set
        // before content is added.
        window.requestFeature(Window.FEATURE_NO_TITLE)

        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "Exercises Information", null)
        Fabric.with(this, Crashlytics())

        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.exercise_information_act)

        // All four extras are expected; a missing one fails when it is assigned to its non-null
        // field.
        exerciseID=intent.getStringExtra("exerciseId")
        exerciseName=intent.getStringExtra("exerciseName")
        exerciseInfo=intent.getStringExtra("exerciseInfo")
        exerciseImage=intent.getStringExtra("exerciseImage")
        exerciseInfo(exerciseID)
    }

    /**
     * Builds the view content only from the fields set in onCreate.
     */
    fun exerciseInfo(exerciseId: String){

        val images = ArrayList<ExerciseInformationModel>()
        // The list always holds exactly one entry, the image string from the intent.
        images.add(ExerciseInformationModel(exerciseImage))

        try{
            val adapter = ExerciseInformationAdapter(this, images)
            // Horizontal, non-reversed layout, so entries are laid out side by side from the
            // start.
            findViewById<RecyclerView>(R.id.exercise_information_rv_images).layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
            findViewById<RecyclerView>(R.id.exercise_information_rv_images).adapter = adapter
            findViewById<TextView>(R.id.exercise_information_tv_info).text=this.exerciseInfo
            findViewById<TextView>(R.id.exercise_information_tv_title).text=exerciseName
        }catch (e:IllegalStateException ){
                exerciseInfo(exerciseID)
                // On an IllegalStateException the user sees the generic exception message. The
                // error text is saved with catchException, tagged with this screen and method
                // name.
                Toast.makeText(this,resources.getString(R.string.exception),Toast.LENGTH_LONG).show()
                catchException.saveException(this, e.toString(), "ExerciseInformation", userInfromation.userID, "exerciseInfo")

        }


    }
}
