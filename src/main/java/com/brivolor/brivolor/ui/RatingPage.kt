/*
 * A dialog that rates either a paid routine or a coach, chosen by the "ratingWhat" argument. When
 * its view is created it reads the arguments and fetches the user's earlier rating. If one exists,
 * the review text and stars are prefilled and isOldRating is set to "yes"; otherwise it is set to
 * "no". That same callback reveals the submit button, so a submit normally follows the fetch and
 * carries the flag it set. A successful submit thanks the user, dismisses the dialog and sends a
 * notification through GcmToCoachApp to coachRegId.
 */
package com.brivolor.brivolor.ui

import android.app.DialogFragment
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.GcmToCoachApp
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

class RatingPage : DialogFragment(){

    /**
     * Holds the star value parsed from an earlier rating, if one was loaded.
     */
    var rating : Float =0f
    /**
     * Only "paidRoutine" and "ratingCoach" attach a submit listener; any other value leaves the
     * button without one.
     */
    var ratingWhat: String =""
    /**
     * Stays "" until a fetch answers, then becomes "yes" or "no". It is read when submit is
     * clicked.
     */
    var isOldRating : String=""
    var coachID : String =""
    var trainingForSaleId : String=""
    /**
     * Read for both kinds of rating; it is the target of the notification sent after a successful
     * submit.
     */
    var coachRegId:String=""
    var trainingTitle: String=""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity,"Rating Page",null)

        // Crashlytics
        Fabric.with(activity, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
       // Analytics and crash reporting are set up on the host activity before the layout is
       // inflated.
       return  inflater.inflate(R.layout.rating_page_frag, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // arguments!! throws when the dialog is shown without a Bundle, and the key names must
        // match those used by the caller.
        ratingWhat = arguments!!.getString("ratingWhat")
        coachRegId= arguments!!.getString("coachRegId")

        if (ratingWhat=="paidRoutine"){
           trainingForSaleId = arguments!!.getString("trainingForSaleId")
           trainingTitle= arguments!!.getString("trainingTitle")
            // The trainingForSaleId argument is sent as the TrainingScheduleId parameter.
            getOldRatingPaidRoutine(userInfromation.userID,trainingForSaleId)

            val submitBtn = view!!.findViewById<Button>(R.id.rating_page_submit)
            // The review text and stars are read at click time, so edits made after prefilling are
            // what get submitted.
            submitBtn.setOnClickListener{ _ ->
                submitRatingPaidRoutine(trainingForSaleId,userInfromation.userID,view.findViewById<EditText>(R.id.rating_page_review).text.toString(),view.findViewById<RatingBar>(R.id.rating_page_rb).rating.toString() ,isOldRating)
            }
        }

        if (ratingWhat=="ratingCoach"){
            coachID = arguments!!.getString("coachId")
            // The coach branch uses "coachId" from the arguments, and coachRegId still comes from
            // the shared read above.
            getOldRatingForCoach(userId = userInfromation.userID,coachId = coachID)

            val submitBtn = view!!.findViewById<Button>(R.id.rating_page_submit)
            submitBtn.setOnClickListener{ _ ->
                submitRatingForCaoch(coachID, userId = userInfromation.userID,comment = view.findViewById<EditText>(R.id.rating_page_review).text.toString(),rating = view.findViewById<RatingBar>(R.id.rating_page_rb).rating.toString(),isOldRating = isOldRating)
            }
        }
    }


    fun getOldRatingPaidRoutine(userId: String, TrainingScheduleId: String) {

        val url = "${Links.paidRoutineGetOldRating}userId=${userId}&TrainingScheduleId=${TrainingScheduleId}"
        val replaceUrl = url.replace(" ","%20")
        val queue = Volley.newRequestQueue(activity)
        val arrayRequest = JsonArrayRequest(Request.Method.GET, replaceUrl, null, Response.Listener { response ->
            // A dialog closed before the answer has no view to fill.
            val submitBtn = (view ?: return@Listener).findViewById<Button>(R.id.rating_page_submit)
            // The button is revealed only when an answer arrives; on an error it keeps its layout
            // visibility.
            submitBtn.visibility=View.VISIBLE

            if (response.length()== 0) {
                isOldRating="no"
            }
            else {
                // Only the first element is used, with capitalised keys "Comments" and "Rating".
                view!!.findViewById<EditText>(R.id.rating_page_review).setText(response.getJSONObject(0).getString("Comments"))
                val ratingString = response.getJSONObject(0).getString("Rating")
                // toFloat turns "4.5" into 4.5f and throws NumberFormatException for non-numeric
                // text.
                rating = ratingString.toFloat()
                view!!.findViewById<RatingBar>(R.id.rating_page_rb).rating=rating
                isOldRating="yes"
            }
        }, Response.ErrorListener { error ->
            Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()
        })
        queue.add(arrayRequest)
    }

    /**
     * rating arrives as the string form of the RatingBar value, so 4 stars is sent as "4.0".
     */
    fun submitRatingPaidRoutine(TrainingScheduleId: String,userId: String,comment: String,rating : String,isOldRating : String) {

        // the review text is encoded so that characters such as & or # stay inside the parameter
        val url = "${Links.paidRoutineSubmitReview}TrainingScheduleId=${TrainingScheduleId}&userId=${userId}&Comments=${Uri.encode(comment)}&Rating=${rating}&isOldRating=${isOldRating}"
        // Uri.encode leaves no raw spaces in the comment, so this replacement only affects the
        // other parts of the URL.
        val replaceUrl = url.replace(" ","%20")

        val queue = Volley.newRequestQueue(activity)

        val stringRequest = StringRequest(Request.Method.GET, replaceUrl, Response.Listener { response ->
            Toast.makeText(activity, "Thank you for your rating", Toast.LENGTH_LONG).show()
            dismiss()
            val title = "new rate for $trainingTitle"
            // The notification reports the stars currently in the dialog; 3.5 stars gives "you
            // just got 3.5 out of 5".
            val message=  "you just got ${view!!.findViewById<RatingBar>(R.id.rating_page_rb).rating} out of 5"
            GcmToCoachApp.sendNotification(activity, coachRegId,title = title,message = message)
        }, Response.ErrorListener { error ->

            Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()

        })
        queue.add(stringRequest)

    }

    /**
     * Same flow as getOldRatingPaidRoutine, but the parameter is spelled userID and the answer
     * keys are lowercase "comments" and "rating".
     */
    fun getOldRatingForCoach(userId: String, coachId: String) {

        val url = "${Links.coachRatingGetOldRating}userID=${userId}&coachId=${coachId}"
        val replaceUrl = url.replace(" ","%20")
        val queue = Volley.newRequestQueue(activity)
        val arrayRequest = JsonArrayRequest(Request.Method.GET, replaceUrl, null, Response.Listener { response ->
            val submitBtn = (view ?: return@Listener).findViewById<Button>(R.id.rating_page_submit)
            submitBtn.visibility=View.VISIBLE
            if (response.length()== 0) {
                isOldRating="no"
            }else{
                // Only the first returned element is read.
                val comment =response.getJSONObject(0).getString("comments")
                view!!.findViewById<EditText>(R.id.rating_page_review).setText(comment)

                val ratingString = response.getJSONObject(0).getString("rating")
                rating = ratingString.toFloat()
                view!!.findViewById<RatingBar>(R.id.rating_page_rb).rating=rating
                isOldRating="yes"
            }
        }, Response.ErrorListener { error ->
            Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()
        })
        queue.add(arrayRequest)
    }

    /**
     * Unlike the paid routine path, a failure here also goes to catchException along with the
     * generic exception message.
     */
    fun submitRatingForCaoch(coachId : String,userId: String,comment: String,rating : String,isOldRating : String) {

        // the review text is encoded so that characters such as & or # stay inside the parameter
        val url = "${Links.coachRatingsubmitReview}coachId=${coachId}&userId=${userId}&Comments=${Uri.encode(comment)}&Rating=${rating}&isOldRating=${isOldRating}"
        val replaceUrl = url.replace(" ","%20")
        val queue = Volley.newRequestQueue(activity)

        val stringRequest = StringRequest(Request.Method.GET, replaceUrl, Response.Listener { response ->
            Toast.makeText(activity, "Thank you for your rating", Toast.LENGTH_LONG).show()
            dismiss()

            val message =  "you just got ${view!!.findViewById<RatingBar>(R.id.rating_page_rb).rating} out of 5"
            // The title is fixed text, unlike the paid routine notification, which includes
            // trainingTitle.
            GcmToCoachApp.sendNotification(activity, coachRegId,title = "new user rate your coaching service ",message = message)

        }, Response.ErrorListener { error ->

            Toast.makeText(activity, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
            catchException.saveException(activity, error.toString(), "RatingPage",userInfromation.userID,"submitRatingForCaoch")

        })

        queue.add(stringRequest)
    }
}
