/*
 * Shows one image full screen in a titleless dialog, loaded with Glide into a zoomable view.
 * onCreateView removes the title, reports the screen to Firebase Analytics, starts Crashlytics
 * tagged with the current user's id and first name, then inflates the layout. onViewCreated reads
 * the "imageString" and "isExercise" arguments to choose where the image comes from. onResume then
 * stretches the dialog window to fill the screen.
 */
package com.brivolor.brivolor.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics
import com.jsibbold.zoomage.ZoomageView

import io.fabric.sdk.android.Fabric

import android.app.DialogFragment

class ShowImages : DialogFragment() {
    var imageString = ""
    var isExercise = ""
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window feature has to be requested before any content is set, so this runs before
        // the inflate below.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity,"Show Images",null)
        Fabric.with(activity, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        return inflater!!.inflate(R.layout.show_images_frag, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //get value from arguments
        imageString = this.arguments.getString("imageString")
        isExercise = this.arguments.getString("isExercise")
        // Only the exact string "1" counts as an exercise image, and then imageString is only a
        // suffix appended to Links.exerciseShowImages; any other value treats imageString as the
        // complete source and hides the three captions.
        if (isExercise.equals("1")){
            Glide.with(activity).load(Links.exerciseShowImages + imageString).into(this.view!!.findViewById<ZoomageView>(R.id.imageView9))
        }else{
            // INVISIBLE keeps the captions' space in the layout, so the image keeps the same
            // position as in the exercise case.
            this.view!!.findViewById<TextView>(R.id.textView51).setVisibility(View.INVISIBLE)
            this.view!!.findViewById<TextView>(R.id.textView511).setVisibility(View.INVISIBLE)
            this.view!!.findViewById<TextView>(R.id.textView511s).setVisibility(View.INVISIBLE)
            Glide.with(activity).load(imageString).into(this.view!!.findViewById<ZoomageView>(R.id.imageView9))
        }

    }

    override fun onResume() {
        super.onResume()
        // The dialog window otherwise wraps its content, so both dimensions are forced to
        // MATCH_PARENT each time the dialog resumes.
        val params = dialog.getWindow().getAttributes()
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.getWindow().setAttributes(params)
    }
}
