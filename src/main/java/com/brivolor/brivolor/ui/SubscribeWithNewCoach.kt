/*
 * Shows a coach's name, photo, rating and price in a tall dialog, lets the user choose a
 * subscription length, takes payment through PayPal and then records the subscription on the
 * server. onActivityCreated starts the PayPal service, asks the server for today's date to fill
 * the start and end dates, reads the coach details from the arguments and wires the click
 * listeners. The month picker updates the shared fields numebrOfMonths, totalprice and endDate.
 * The subscribe button opens PayPal's payment screen, and a successful result goes through
 * onActivityResult to subscribeWithNewCoach, which sends those fields to the server. startDate
 * stays empty until the date request has answered, so a payment made before then sends an empty
 * start date.
 */
package com.brivolor.brivolor.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.DialogFragment
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.GcmToCoachApp
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics
import com.paypal.android.sdk.payments.PayPalConfiguration
import com.paypal.android.sdk.payments.PayPalPayment
import com.paypal.android.sdk.payments.PayPalService
import com.paypal.android.sdk.payments.PaymentActivity
import com.paypal.android.sdk.payments.PaymentConfirmation

import io.fabric.sdk.android.Fabric

import java.math.BigDecimal
import java.net.URLEncoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SubscribeWithNewCoach : DialogFragment(){
    /**
     * Built in onActivityCreated for the sandbox environment. The same object goes to both the
     * service intent and every payment intent.
     */
    var config: PayPalConfiguration? = null

    var coachName:String=""
    var  price:String=""
    var  coachRegId: String=""
    var  coachImage:String=""
    var  coachId:String=""
    var totalprice:Double=0.0
    var rating=0.0f

    var startDate:String=""
    var endDate:String=""
    /**
     * Holds the moment this fragment object was created. The month picker counts its end date from
     * here, while getCurrentDat works from the server's date instead.
     */
    var convertedDate = Date()
    /**
     * Starts at 1 so the first price and the first end date, both set before the user opens the
     * picker, describe a one-month subscription.
     */
    var numebrOfMonths=1

    /**
     * Kept as a field so onDestroy can stop the same service that onActivityCreated started.
     */
    var payPalServiceIntent = Intent()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Window features have to be requested before the dialog's content is set, so this runs
        // before the view is returned.
        this.dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity,"Subscribe With New Coach",null)
        Fabric.with(activity, Crashlytics())
        Fabric.getLogger()
        // Crash reports from this screen are tagged with the current user's id and first name.
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        return inflater.inflate(R.layout.subscribe_with_new_coach_frag,container,false)


    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // With SOFT_INPUT_ADJUST_NOTHING, the keyboard covers the dialog instead of resizing it.
        this.dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        this.view!!.findViewById<RatingBar>(R.id.subscribe_with_new_coach_rb_rating).numStars=5



    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        config = PayPalConfiguration().environment(PayPalConfiguration.ENVIRONMENT_SANDBOX).clientId(Links.payPalClinetId)
        payPalServiceIntent = Intent(activity, PayPalService::class.java)
        payPalServiceIntent.putExtra(
            PayPalService.EXTRA_PAYPAL_CONFIGURATION,
            config
        )

        activity.startService(payPalServiceIntent)
        // The request is asynchronous, so the code below runs before the start and end dates
        // arrive.
        getCurrentDat()

        // Every argument key read here has to be present, because the !! throws on a missing
        // value. rating must parse as a float and price as an integer.
        coachName=arguments!!.getString("name")!!
        price=arguments!!.getString("price")!!
        coachRegId=arguments!!.getString("coachRegId")!!
        coachImage=arguments!!.getString("coachImage")!!
        rating= arguments!!.getString("rating")!!.toFloat()

        view!!.findViewById<RatingBar>(R.id.subscribe_with_new_coach_rb_rating).rating=rating
        // For example, price "30" with the default of 1 month gives 30.0.
        totalprice=(price.toInt()*numebrOfMonths).toDouble()
        coachId=arguments!!.getString("coachId")!!

        // Short values are file names on the server, longer ones are full image URLs
        if (coachImage.length<50){
            Glide.with(activity).load(Links.showProfilePic + coachImage)
                .into(view!!.findViewById<ImageView>(R.id.subscribe_with_new_coach_iv_image))
        }else{
            Glide.with(activity).load(coachImage)
                .into(view!!.findViewById<ImageView>(R.id.subscribe_with_new_coach_iv_image))
        }

        // With a price of 30 and one month, the label reads "Total Price 30.0USD", with no space
        // before the currency.
        view!!.findViewById<TextView>(R.id.subscribe_with_new_coach_tv_objectives).text="Total Price "+totalprice.toString()+"USD"
        view!!.findViewById<TextView>(R.id.subscribe_with_new_coach_tv_name).text= coachName
        // Left blank until getCurrentDat's response fills it in.
        view!!.findViewById<TextView>(R.id.subscribe_with_new_coach_tv_start_date).text=""

        // Tapping the objective field forces the keyboard open, since onStart hides it and the
        // window does not resize for it.
        view!!.findViewById<EditText>(R.id.subscribe_with_new_coach_et_user_objective).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
           val imm: InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                 imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
                view!!.findViewById<EditText>(R.id.subscribe_with_new_coach_et_user_objective).requestFocus()
                imm.showSoftInput(view!!.findViewById<EditText>(R.id.subscribe_with_new_coach_et_user_objective), InputMethodManager.SHOW_FORCED)
            }

        })

        view!!.findViewById<TextView>(R.id.subscribe_with_new_coach_tv_change).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {

                val dialogBuilder = AlertDialog.Builder(activity)
                val inflater = activity.layoutInflater
                val dialogView = inflater.inflate(R.layout.subscribe_with_new_coach_month_picker, null)
                dialogBuilder.setTitle("Duration of months")

                dialogBuilder.setView(dialogView)
                val dialogNumberPicker = dialogView.findViewById<NumberPicker>(R.id.dialog_number_picker)
                // Limits the choice to 1 to 12 months. With wrapSelectorWheel off, scrolling past
                // 12 does not jump back to 1.
                dialogNumberPicker.maxValue = 12
                dialogNumberPicker.minValue = 1

                dialogNumberPicker.wrapSelectorWheel = false
                // Only prints; the chosen value is read when Done is pressed.
                dialogNumberPicker.setOnValueChangedListener { numberPicker, i, i1 ->
                    println("onValueChange: ")
                }

                dialogBuilder.setPositiveButton("Done",object :DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // For example, with price 30 and 3 chosen, totalprice becomes 90.0, and
                        // endDate becomes convertedDate plus 3 months plus 3 days in dd-MM-yyyy.
                        // startDate is not changed here.
                        numebrOfMonths=dialogNumberPicker.value
                        totalprice=(price.toInt()*numebrOfMonths).toDouble()
                        view!!.findViewById<TextView>(R.id.subscribe_with_new_coach_tv_objectives).text="Total Price "+totalprice.toString()+"USD"

                        val calendar = Calendar.getInstance()
                        calendar.time= convertedDate
                        calendar!!.add(Calendar.MONTH,numebrOfMonths)
                        calendar!!.add(Calendar.DATE,3)
                        val endDateee=SimpleDateFormat("dd-MM-yyyy").format(calendar.time)
                        endDate=endDateee.toString()

                        view!!.findViewById<TextView>(R.id.subscribe_with_new_coach_tv_end_date).text=endDate
                    }

                })

                // Cancel keeps the previous month count, price and dates.
                dialogBuilder.setNegativeButton("Cancel",object :DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {

                    }

                })


                val b = dialogBuilder.create()
                b.show()
            }

        })

        view!!.findViewById<Button>(R.id.subscribe_with_new_coach_btn_subscribe).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {

                payPalPayment()

            }

        })


    }


    /**
     * The width fills the screen and the height is 96% of the display height, truncated to an int.
     * A 2000 px tall display gives 1920 px.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val size=Point()
            activity!!.windowManager.defaultDisplay.getSize(size)
            val height=size.y*.96
            dialog.window!!.setLayout(width, height.toInt())
            // Keeps the keyboard hidden when the dialog first appears.
            dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }
    }
    /**
     * Fetches the server's current date as a dd-MM-yyyy string (trimmed before parsing) and
     * derives both dates from it. For a server day D, the start is D plus 3 days and the end is D
     * plus 1 month plus 3 days. The end date matches the default of one month, and picking a
     * length later replaces it.
     */
    private fun getCurrentDat(){



        val queue=Volley.newRequestQueue(activity)
        val s=StringRequest(Request.Method.GET, Links.getCurrentDate, Response.Listener { response ->

            val dateStr = response.toString()
            val df = SimpleDateFormat("dd-MM-yyyy")

            try {

                // The subscription starts three days after the server's current date
                val calendar = Calendar.getInstance()
                calendar.time=df.parse(dateStr.trim())
                calendar!!.add(Calendar.DATE,3)
                val convertedDate=SimpleDateFormat("dd-MM-yyyy").format(calendar.time)
                startDate=convertedDate.toString()

                view!!.findViewById<TextView>(R.id.subscribe_with_new_coach_tv_start_date).text=startDate


                // A separate Calendar is parsed again from the server date, so the month added
                // here does not build on the 3 days already added to the start date.
                val calendar2 = Calendar.getInstance()
                calendar2.time=df.parse(dateStr.trim())
                calendar2!!.add(Calendar.MONTH,1)
                calendar2!!.add(Calendar.DATE,3)
                val convertedDate2=SimpleDateFormat("dd-MM-yyyy").format(calendar2.time)
                endDate=convertedDate2.toString()
                view!!.findViewById<TextView>(R.id.subscribe_with_new_coach_tv_end_date).text=endDate


            } catch (e: ParseException) {
                // If the response cannot be parsed, both dates keep their earlier values and the
                // user sees no message.
                e.printStackTrace()
            }

        }, Response.ErrorListener { error -> Toast.makeText(activity,error.message.toString(),Toast.LENGTH_SHORT).show() })
        queue.add(s)

    }

    /**
     * The amount is totalprice in USD with the "sale" intent. The description names the month
     * count, for example "Monthly subscription 3 Months".
     */
    private fun payPalPayment() {

        val payment = PayPalPayment(BigDecimal.valueOf(totalprice), "USD", "Monthly subscription "+numebrOfMonths.toString()+" Months", "sale")

        val intent = Intent(activity, PaymentActivity::class.java)
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config)
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment)
        // Started from the fragment, so the result comes back to this fragment's onActivityResult,
        // which matches the same request code 123.
        startActivityForResult(intent, 123)

    }

    override fun onDestroy() {
        // Stops the PayPal service started in onActivityCreated.
        activity.stopService(payPalServiceIntent)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode === 123) {


            if (resultCode == Activity.RESULT_OK) {
           // This is null when no data intent came back, in which case no PayPal id is extracted
           // below.
           val confirmation = data?.getParcelableExtra<PaymentConfirmation>(PaymentActivity.EXTRA_RESULT_CONFIRMATION)

                val clientMetadataId=
                    PayPalConfiguration.getClientMetadataId(
                   activity
                )


                // Stays null if there is no confirmation or no "response" object. Kotlin's
                // toString on null then sends the text "null" as payPalId.
                var paytID:String?=null
                if (confirmation != null) {
             val jsonObj =confirmation.toJSONObject()

                    if (jsonObj!=null){
                 val jj=      jsonObj.optJSONObject("response")

                        if (jj!=null) {
                            paytID= jj.getString("id")

                        }
                    }
                }
                // Sends the fields as they are at this moment: the price and dates from the last
                // picker choice or the server date, plus the objective text currently typed.
                subscribeWithNewCoach(userInfromation.userID,coachId,totalprice.toString(),"USD",startDate, endDate,numebrOfMonths.toString(),view!!.findViewById<EditText>(R.id.subscribe_with_new_coach_et_user_objective).text.toString(),clientMetadataId.toString(),paytID.toString())

            }

            // Any other result code neither shows a message nor sends anything.
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(activity,"canceled", Toast.LENGTH_LONG).show()
            }

        }
    }

    /**
     * Builds a GET URL with every value in the query string. Only userObjective is URL-encoded.
     * Afterwards, any remaining spaces in the whole URL, for example in dates or ids, are replaced
     * with %20.
     */
    fun subscribeWithNewCoach( userId: String,
                               coachId: String,
                               paymentAmount: String,
                               paymentCurrency: String,
                               monthlySubscriptionStartDate: String,
                               monthlySubscriptionEndDate: String,
                               monthlySubscriptionDuration: String,
                               userObjective: String,
                               metadataId: String,
                               payPalId: String){

        val queue=Volley.newRequestQueue(activity)
        val url=(Links.subscribeWithNewCoach+"UserID="+userId+"&CoachID="+coachId+"&PaymentAmount="+paymentAmount+"&PaymentCurrency="+paymentCurrency+"&MonthlySubscriptionStartDate="+monthlySubscriptionStartDate+"&MonthlySubscriptionEndDate="+monthlySubscriptionEndDate+"&MonthlySubscriptionDuration="+monthlySubscriptionDuration+"&UserObjective="+URLEncoder.encode(userObjective,"UTF-8")+"&metadataId="+metadataId+"&payPalId="+payPalId).replace(" ","%20")

        val s=StringRequest(Request.Method.GET,url, Response.Listener<String> { response ->

            if (response == "1") {
                // Notifies the coach's device through coachRegId with the user's name and
                // objective, then opens HomePage and finishes the host activity.
                GcmToCoachApp.sendNotification(activity,coachRegId,userInfromation.userFirstName+" "+userInfromation.userLastName+" just register with you ",userInfromation.userFirstName+" objectives :"+userObjective)
                activity.startActivity(Intent(activity, HomePage::class.java))
                activity.finish()
            }

        }, Response.ErrorListener { error ->
          Toast.makeText(activity,resources.getString(R.string.exception),Toast.LENGTH_LONG).show()
            // Logs the failure through catchException, along with the screen name, the user id and
            // this method's name.
            catchException.saveException(activity,error.toString(),"SubscribeWithNewCoach",userInfromation.userID,"subscribeWithNewCoach")

        })
        queue.add(s)

    }


}
