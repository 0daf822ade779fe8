/*
 * Lets the user filter personal-training coaches by name, professionalism, monthly price range and
 * gender, then fills the host activity's coach list with the matches. onActivityCreated first asks
 * the server for the professionalism labels that fill the spinner, then sets listeners that copy
 * each control's choice into the fragment's fields. The search button needs a gender choice before
 * seachCoach builds a GET query from those fields. seachCoach groups the returned rows into coach
 * models plus per-coach professionalism rows and hands both lists to PTCoachesAdapter. onStart
 * sizes the dialog window to full width and 96% of the screen height.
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
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.Volley
import com.appyvet.materialrangebar.RangeBar
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.PTCoachesAdapter
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.models.PTCoachesModel
import com.brivolor.brivolor.models.PTCoachesProfessionalismModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

class PTCoachesSearch :DialogFragment(){


    /**
     * Empty until a gender radio button is clicked, and the search button refuses to search while
     * it is empty; the clicks store "1" for male and "0" for female, the same codes the response
     * rows use for coachGender.
     */
    var coachGender=""
    /**
     * CoachID of the last response row handled; seachCoach compares each row with it. As a field,
     * it keeps its value after a search ends.
     */
    var coachID=""
    /**
     * Price bounds start at "1" and "300" and are replaced with the range bar's pin values when a
     * pin moves, so a bar that is never touched searches that default range.
     */
    var minPrice="1"
    var   maxPrice="300"
    /**
     * Empty until the professionalism spinner reports a selection; sent as it stands in the query.
     */
    var   coachProfessionalism=""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs here because a window feature must be requested before the dialog's content is set.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, "PT Coaches Search", null /* class override */)
        // Starts Crashlytics and tags later reports with the signed-in user's ID and first name.
        Fabric.with(activity, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        // attachToRoot is false because the DialogFragment places the returned view in its dialog
        // itself.
        return inflater.inflate(R.layout.ptcoaches_search_frag,container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)




        //**************************  Select professionalism   *********************************************
        getCoachProfessionalism()

        //Price
       val rangeBar=view.findViewById<RangeBar>(R.id.rangebar_coach_price)
        // Any pin move rewrites both bounds, so the fields always hold the bar's current pair,
        // e.g. pins at 50 and 120 send minMonthlyPTPrice=50&maxMonthlyPTPrice=120.
        rangeBar.setOnRangeBarChangeListener(object : RangeBar.OnRangeBarChangeListener{
            override fun onRangeChangeListener(rangeBar: RangeBar?, leftPinIndex: Int, rightPinIndex: Int, leftPinValue: String?, rightPinValue: String?) {
                view.findViewById<TextView>(R.id.pt_coach_search_max_price).setText(rightPinValue.toString())
                maxPrice=rightPinValue.toString()

                view.findViewById<TextView>(R.id.pt_coach_search_min_price).setText(leftPinValue.toString())
                minPrice=leftPinValue.toString()
            }
        })


        //professional
        view.findViewById<Spinner>(R.id.pt_coach_search_professionalism).setSelection(0)

        view.findViewById<Spinner>(R.id.pt_coach_search_professionalism)!!.setOnItemSelectedListener(object :
                AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                this@PTCoachesSearch.view.findViewById<Spinner>(R.id.pt_coach_search_professionalism)!!.context
                this@PTCoachesSearch.view.findViewById<Spinner>(R.id.pt_coach_search_professionalism).setSelection(position)
                // The label text itself, not a position or ID, becomes the coachProfessionalism
                // query parameter.
                coachProfessionalism=this@PTCoachesSearch.view.findViewById<Spinner>(R.id.pt_coach_search_professionalism).selectedItem.toString()

            }
        })


        //gender
        view.findViewById<RadioButton>(R.id.pt_coach_search_male).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                coachGender = "1"
            }

        })

        view.findViewById<RadioButton>(R.id.pt_coach_search_female).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                coachGender="0"
            }

        })

        //Search
        view.findViewById<Button>(R.id.pt_coach_search_btn_search_coach).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Gender is the only required filter; empty names and an unpicked professionalism
                // go out as empty parameters.
                if(coachGender.isEmpty()){
                    Toast.makeText(activity,"Please Select Gender",Toast.LENGTH_LONG).show()
                }else{
                    // Both name fields are read at click time, not when they change.
                    seachCoach(this@PTCoachesSearch.view.findViewById<EditText>(R.id.pt_coach_search_first_name).text.toString()
                            ,this@PTCoachesSearch.view.findViewById<EditText>(R.id.pt_coach_search_last_name).text.toString()
                            ,coachProfessionalism,minPrice,maxPrice,coachGender)

                }

            }

        })

    }

    /**
     * Requests coaches matching all filters and, on success, puts a new adapter on the host
     * activity's list; both result lists are built anew on each call.
     */
    fun seachCoach(fristName:String,lastName:String,professionalism:String,
                   minPrice:String,maxPrice:String,gender:String){

        val coachData = ArrayList<PTCoachesModel>()
        val coachProfessionalismData = ArrayList<PTCoachesProfessionalismModel>()
        // Values are joined in unencoded and only spaces are replaced, e.g. first name "Ann Lee"
        // becomes coachFirstName=Ann%20Lee. Links.searchForCoach has to end where the first
        // parameter can follow directly.
        val url = (Links.searchForCoach+"coachFirstName=" + fristName+"&coachLastName="+lastName
                +"&coachProfessionalism=" + professionalism+"&coachGender=" + gender
                +"&minMonthlyPTPrice=" + minPrice+"&maxMonthlyPTPrice=" + maxPrice) .replace(" ", "%20");
        // A new request queue is created for each search.
        val queue = Volley.newRequestQueue(activity)

        queue.add(JsonArrayRequest(Request.Method.GET, url, null,
                Response.Listener { response ->

                    for (i in 0..response.length() - 1) {

                        // A coach is added once; consecutive rows of the same coach only add professionalism entries
                        if (coachID != response.getJSONObject(i).getString("CoachID")) {
                            // The row's label; the coachGender field keeps the filter the user picked.
                            val coachGender: String
                            // The server's "1" shows as Male; any other value shows as Female.
                            if (response.getJSONObject(i).getString("coachGender").equals("1")) {
                                coachGender = "Male"
                            } else {
                                coachGender = "Female"
                            }
                            // The coach model is built from the first row of each run; first and
                            // last name are joined with a space.
                            var coach = PTCoachesModel(response.getJSONObject(i).getString("CoachID")
                                    , response.getJSONObject(i).getString("coachFirstName") +
                                    " " + response.getJSONObject(i).getString("coachLastName")
                                    , response.getJSONObject(i).getString("coachPhoneNumber")
                                    , response.getJSONObject(i).getString("coachEmail")
                                    , response.getJSONObject(i).getString("Nickname")
                                    , response.getJSONObject(i).getString("FacebookName")
                                    , response.getJSONObject(i).getString("coachImage")
                                    , coachGender
                                    , response.getJSONObject(i).getString("coachLocation")
                                    , response.getJSONObject(i).getString("MonthlyPTPrice")
                                    , response.getJSONObject(i).getString("yearsOfExperice")
                                    , response.getJSONObject(i).getString("coachMobileRegId")
                                    , response.getJSONObject(i).getString("rating"))

                            coachData.add(coach)
                        }


                        // Updated after the comparison on every row: rows with CoachID 7, 7, 9
                        // give two coaches and three professionalism rows.
                        coachID = response.getJSONObject(i).getString("CoachID")
                        // Every row, including a coach's first, adds one professionalism entry
                        // tied to its CoachID, which links the two lists.
                        var professionalismRow = PTCoachesProfessionalismModel(
                                response.getJSONObject(i).getString("CoachID")
                                , response.getJSONObject(i).getString("coachProfessionalism"))
                        coachProfessionalismData.add(professionalismRow)
                    }

                    try {
                        // The dialog is dismissed only after the adapter is attached, so it stays
                        // open if a step before it throws. A dialog closed before the answer has
                        // no activity: that NullPointerException is ignored.
                        val adapter = PTCoachesAdapter(activity, coachData,coachProfessionalismData)
                        // The list lives in the host activity's layout, not in this dialog.
                        val list: RecyclerView = activity.findViewById(R.id.pt_coaches_rv_profile)
                        list.layoutManager = LinearLayoutManager(activity)
                        list.adapter = adapter
                        dialog.dismiss()
                    }catch (e:NullPointerException){

                    }

                },
                Response.ErrorListener { error ->
                    Toast.makeText(activity,resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                    // The failure is saved with the fragment name, the user ID and a method label.
                    catchException.saveException(activity,error.toString(),"PTCoachesSearch"
                            , userInfromation.userID,"getCoachTrainingsForSale")
                }))

    }



    //Professionalism
    fun getCoachProfessionalism() {
        // Filled anew on each call, in the order the server returns the labels.
        val coachProfessionData = ArrayList<String>()


        // Only spaces in the link are encoded.
        val url = (Links.getCoachProfessionalism).replace(" ", "%20")
        val queue = Volley.newRequestQueue(activity)

        queue.add(JsonArrayRequest(Request.Method.GET, url, null,
                Response.Listener { response ->

                    for (i in 0..response.length() - 1) {
                        // An empty response leaves the spinner with no entries.
                        coachProfessionData.add(response.getJSONObject(i).getString("coachProfessionalism"))
                    }
                    // A dialog closed before the answer has no spinner to fill.
                    view ?: return@Listener

                    // The same item layout serves both the closed spinner and its drop-down rows.
                    val adapter = ArrayAdapter(
                            activity,
                            R.layout.spinner_item, coachProfessionData)
                    adapter.setDropDownViewResource(R.layout.spinner_item)

                    // Once filled, the spinner selects its first entry, and the listener set in
                    // onActivityCreated then records that label.
                    view.findViewById<Spinner>(R.id.pt_coach_search_professionalism)!!.adapter = adapter
                    view.findViewById<Spinner>(R.id.pt_coach_search_professionalism)!!.context

                },
                Response.ErrorListener { error ->
                    Toast.makeText(activity,resources.getString(R.string.exception), Toast.LENGTH_LONG).show()

                    // Logged with the method label "getCoachProfessionalism".
                    catchException.saveException(activity,error.toString(),"PTCoachesSearch"
                            , userInfromation.userID,"getCoachProfessionalism")
                }))
    }



    /**
     * Resizes in onStart, when the dialog's window exists and is about to show.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog

        if (dialog != null) {

            val point = Point()
            activity.getWindowManager().getDefaultDisplay().getSize(point)
            // Truncated to whole pixels: a 2000-pixel-high screen gives 1920.
            val ht = (point.y.toDouble() * 0.96).toInt()

            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ht)
        }
    }






}
