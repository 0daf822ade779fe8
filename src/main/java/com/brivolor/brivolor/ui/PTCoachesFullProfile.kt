/*
 * Shows one coach's profile in a dialog and lets the user subscribe to that coach. The profile
 * comes from string arguments, and two server requests add the coach's trainings for sale and
 * certificates. onActivityCreated reads the arguments into the fields and fills the text views,
 * rating bar and image. Only after coachID is set does it start both Volley requests, whose
 * replies bind into the view whenever they arrive. If the view is gone by then, the reply is
 * dropped. onStart sizes the dialog window to full width and 96 percent of the screen height.
 */
package com.brivolor.brivolor.ui

import android.app.DialogFragment
import android.graphics.Point
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.PTCoachesFullProfileTrainingAdapter
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.models.TrainingForSaleModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import de.hdodenhof.circleimageview.CircleImageView

import io.fabric.sdk.android.Fabric

class PTCoachesFullProfile : DialogFragment() {
    /**
     * Filled in onActivityCreated. The name, gender, email, fb and location fields keep a label
     * prefix such as "Name: ", while the others hold the raw argument value.
     */
    var coachName: String = ""
    var gender: String = ""
    var coachEmail: String = ""
    var fb: String = ""
    var coachImage: String = ""
    var coachLocation:String = ""
    var experience:String = ""
    var price:String = ""
    var professionalismList:String = ""
    var coachID:String = ""
    var coachRegId:String = ""
    /**
     * Parsed from the "rating" argument string with toFloat, so a value that is not a number
     * throws NumberFormatException.
     */
    var rating: Float = 0f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A window feature must be requested before content is added to the window, so this runs
        // before the layout is inflated.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        // onActivityCreated later sets the current screen again under a different name.
        FirebaseAnalytics.getInstance(activity!!).setCurrentScreen(activity!!, "PT Coaches Full Profile", null /* class override */);
        Fabric.with(activity!!, Crashlytics())

        Fabric.getLogger()
        // Tags crash reports with the current user's id and first name.
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        return inflater.inflate(R.layout.ptcoaches_full_profile_frg, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        FirebaseAnalytics.getInstance(activity!!).setCurrentScreen(activity!!, "CoachFullProfile", null /* class override */);
        Fabric.with(activity!!, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        super.onActivityCreated(savedInstanceState)
        // getString returns null for a missing key, and concatenation then shows text such as
        // "Name: null". The unlabeled values use !! instead, so a missing key there throws
        // NullPointerException.
        coachName = "Name: "+arguments!!.getString("name")
        gender = "Gender: "+arguments!!.getString("gender")
        coachEmail = "Email: "+arguments!!.getString("email")
        fb = "Facebook: "+arguments!!.getString("fb")
        coachImage = arguments!!.getString("image")!!
        coachLocation = "City: "+arguments!!.getString("location")
        experience = arguments!!.getString("experience")!!
        price = arguments!!.getString("price")!!
        professionalismList = arguments!!.getString("professionalismList")!!
        coachID = arguments!!.getString("coachId")!!
        coachRegId = arguments!!.getString("coachRegId")!!
        rating = arguments!!.getString("rating")!!.toFloat()
        // Removes each pair of spaces without overlap, so four spaces between words become nothing
        // and three become one.
        professionalismList = professionalismList.replace("  ", "")
        view!!.findViewById<TextView>(R.id.pt_coaches__profile_page_tv_name).text = coachName
        view!!.findViewById<TextView>(R.id.pt_coaches__profile_page_tv_fb).text = fb
        view!!.findViewById<TextView>(R.id.pt_coaches__profile_page_tv_email).text = coachEmail
        view!!.findViewById<TextView>(R.id.pt_coaches__profile_page_tv_gender).text = gender
        view!!.findViewById<TextView>(R.id.pt_coaches__profile_page_tv_location).text = coachLocation
        view!!.findViewById<TextView>(R.id.pt_coaches_profile_page_tv_professionalism).text = professionalismList
        // For example, a price of "30" is shown as "Monthly fees: 30USD".
        view!!.findViewById<TextView>(R.id.pt_coaches_profile_page_tv_price).text = "Monthly fees: ${price}USD"
        view!!.findViewById<TextView>(R.id.pt_coaches_profile_page_tv_experience).text = experience
        // Short values are file names on the server, longer ones are full image URLs
        if (coachImage.length < 50){
            Glide.with(activity!!).load(Links.showProfilePic + coachImage).into(view!!.findViewById<CircleImageView>(R.id.pt_coaches__profile_page_iv_image))
        }else{
            // A value of exactly 50 characters or more is loaded as it stands.
            Glide.with(activity!!).load(coachImage).into(view!!.findViewById<CircleImageView>(R.id.pt_coaches__profile_page_iv_image))
        }
        view!!.findViewById<RatingBar>(R.id.pt_coaches__profile_page_rb_rating).rating = rating
        // Both requests run at the same time, and each fills only its own view, so their replies
        // can come back in either order.
        getCoachTrainingsForSale()
        coachCertificate()
        // Passes the raw "name" argument rather than the labeled coachName, and converts rating
        // back to a string so the bundle holds only strings.
        view!!.findViewById<Button>(R.id.pt_coaches__profile_page_btn_subscribe).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("name",arguments!!.getString("name"))
            bundle.putString("price",price)
            bundle.putString("coachRegId",coachRegId)
            bundle.putString("coachImage",coachImage)
            bundle.putString("coachId",coachID)
            bundle.putString("rating",rating.toString())
            val dialog = SubscribeWithNewCoach()
            dialog.arguments = bundle
            dialog.show(activity!!.fragmentManager, "search")
        }
    }

    /**
     * Builds one TrainingForSaleModel per object of the JSON array, in array order, and shows the
     * list in a horizontal RecyclerView.
     */
    fun getCoachTrainingsForSale(){
        val trainingForSaleList = ArrayList<TrainingForSaleModel>()
        // Only spaces are encoded below, so a coachID of "12 a" becomes "12%20a" while other
        // characters go into the query unchanged.
        val url = Links.trainingForSaleBasedOnCoachId + "CoachId=" + coachID
        val clearURL = url.replace(" ", "%20")
        // A new request queue is created on each call rather than shared.
        val requestQueue = Volley.newRequestQueue(this.activity)
        val jsonArrayRequest = JsonArrayRequest(Request.Method.GET, clearURL, null,
            Response.Listener { response ->

                for (i in 0..response.length() - 1) {
                    val trainingForSaleID = response.getJSONObject(i).getString("TrainingForSaleID")
                    val trainingForSaleName = response.getJSONObject(i).getString("TrainingForSaleName")
                    val trainingForSalePrice = response.getJSONObject(i).getString("TrainingForSalePrice")
                    val trainingForSaleObjectives = response.getJSONObject(i).getString("TrainingForSaleObjectives")
                    val trainingForSaleDurationInWeeks = response.getJSONObject(i).getString("TrainingForSaleDurationInWeeks")
                    val trainingForSaleImages = response.getJSONObject(i).getString("TrainingForSaleImages")
                    val trainingCategoriesName = response.getJSONObject(i).getString("TrainingCategoriesName")
                    val coachFirstName = response.getJSONObject(i).getString("coachFirstName")
                    val coachLastName = response.getJSONObject(i).getString("coachLastName")
                    val coachMobileRegId = response.getJSONObject(i).getString("coachMobileRegId")
                    val coachId = response.getJSONObject(i).getString("CoachID")
                    val trainingForSaleLevel = response.getJSONObject(i).getString("TrainingForSaleLevel")
                    val rating = response.getJSONObject(i).getString("rating")

                    // The arguments follow the constructor's parameter order, and every one is the
                    // string read above.
                    trainingForSaleList.add(
                        TrainingForSaleModel(trainingForSaleID, trainingForSaleName,trainingForSalePrice
                            ,trainingForSaleObjectives,trainingForSaleDurationInWeeks,trainingForSaleImages
                            ,trainingCategoriesName,coachFirstName,coachLastName,coachMobileRegId, coachId
                            ,trainingForSaleLevel,rating)
                    )
                }

                // The reply can arrive after the dialog is gone. The NullPointerException of its
                // missing activity or view is ignored and the list stays unbound.
                try {
                    val adapter =
                            PTCoachesFullProfileTrainingAdapter(
                                activity!!,
                                trainingForSaleList
                            )
                    view!!.findViewById<RecyclerView>(R.id.pt_coaches_profile_page_rv_training).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                    view!!.findViewById<RecyclerView>(R.id.pt_coaches_profile_page_rv_training).adapter = adapter
                }catch (ex: NullPointerException){
                }
            }, Response.ErrorListener { error ->
                Toast.makeText(activity, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                // Records the error text under this class and method name for the current user,
                // after the toast has told the user.
                catchException.saveException(activity!!,error.toString(),"PTCoachesFullProfile",userInfromation.userID, "getCoachTrainingsForSale")

            })
        requestQueue.add(jsonArrayRequest)
    }
    /**
     * Collects the "Certificates" value of each array object and shows them together in the
     * certificate text view.
     */
    fun coachCertificate(){
        var certificateText = ""
        val certificateList: MutableList<String> = mutableListOf()
        val url = Links.getCoachCertificate + "CoachTableID=" + coachID
        val clearURL = url.replace(" ", "%20")
        val requestQueue = Volley.newRequestQueue(this.activity)
        val jsonArrayRequest = JsonArrayRequest(Request.Method.GET, clearURL, null,
                Response.Listener { response ->

                    for (i in 0..response.length() - 1) {
                        val certText = response.getJSONObject(i).getString("Certificates")
                        certificateList.add(certText)
                    }
                    if (!certificateList.isEmpty()){
                        // List.toString gives bracketed, comma-separated text, for example "[First
                        // Aid, Yoga]". With no certificates, the view keeps its layout text.
                        certificateText = certificateList.toString()
                        try {
                            view!!.findViewById<TextView>(R.id.pt_coaches_profile_page_tv_certificate).text = certificateText
                        }catch (ex : NullPointerException) {
                        }

                    }
                }, Response.ErrorListener { error ->
                    catchException.saveException(activity!!,error.toString(),"PTCoachesFullProfile",userInfromation.userID, "coachCertificate")

        })
        requestQueue.add(jsonArrayRequest)
    }

    /**
     * Sizing is done in onStart because the dialog window exists by then.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null)
        {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val display = activity!!.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            // For example, a 2000-pixel-tall display gives a height of 1920.0, and toInt then
            // truncates any fraction.
            val height:Double = size.y.toDouble() * 0.96
            dialog.window!!.setLayout(width, height.toInt())
        }
    }

}
