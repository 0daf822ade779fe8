/*
 * A dialog that renews a user's monthly coaching subscription and takes payment through PayPal.
 * When the view is created it copies the coach details from helperPage, starts the PayPal service
 * and asks a server for today's date. When that date arrives, dateFun picks the start date and a
 * one-month end date: the start is the previous end date if that is still in the future, otherwise
 * today. The month picker recomputes the total price and the end date from convertedDate. Renew
 * opens PayPal's payment screen, and a successful result sends the subscription to the server,
 * which then notifies the coach.
 */
package com.brivolor.brivolor.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.DialogFragment
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.GcmToCoachApp
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics
import com.paypal.android.sdk.payments.PayPalConfiguration
import com.paypal.android.sdk.payments.PayPalPayment
import com.paypal.android.sdk.payments.PayPalService
import com.paypal.android.sdk.payments.PaymentActivity

import io.fabric.sdk.android.Fabric

import java.math.BigDecimal
import java.net.URLEncoder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class MonthlyPaymentRenew: DialogFragment(){

    /**
     * Built in onViewCreated and passed both to the PayPal service and to each PaymentActivity
     * launch, so it stays null until the view exists.
     */
    var config: PayPalConfiguration? = null

    /**
     * Price per month times numebrOfMonths. It is sent as the PayPal amount and as PaymentAmount,
     * so both must be read after the latest recalculation.
     */
    var totalprice : Double = 0.0

    var coachName : String = ""
    var coachId : String = ""
    /**
     * Kept as text from helperPage and parsed with toInt on every recalculation; text that is not
     * a whole number throws NumberFormatException there.
     */
    var price : String = ""
    var coachRegId : String = ""

    /**
     * Base date for end-date arithmetic: the previous end date or the server's today, set by
     * dateFun. Until dateFun runs it holds the moment the fragment was created.
     */
    var convertedDate = Date()
    /**
     * Picker value, limited to 1 to 12; the default of 1 matches the one-month end date that
     * dateFun shows.
     */
    var numebrOfMonths : Int = 1

    var payPalServiceIntent : Intent = Intent()

    /**
     * Both are formatted as yyyy-MM-dd and stay empty until the server date response has run
     * dateFun, so a payment finished before then sends empty dates.
     */
    var startDate : String = ""
    var endDate : String = ""
    /**
     * Replaced by the server's date; acutalCurrenrDate holds the same day as yyyy-MM-dd text.
     */
    var currentDate = Date()
    var acutalCurrenrDate : String = ""

    /**
     * Sets the analytics screen name and attaches the user's id and first name to crash reports
     * before inflating the layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, "Monthly Payment Renew", null)
        Fabric.with(activity, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)

        return inflater.inflate(R.layout.monthly_payment_renew_frag, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        coachName = helperPage.coachName
        coachId = helperPage.coachId
        price = helperPage.coachPrice
        coachRegId = helperPage.coachRegId

        // Example: a price of "30" with the default 1 month gives 30.0.
        totalprice = (price.toInt() * numebrOfMonths).toDouble()
        config = PayPalConfiguration().environment(PayPalConfiguration.ENVIRONMENT_SANDBOX)
                .clientId(Links.payPalClinetId)
        payPalServiceIntent = Intent(activity, PayPalService::class.java)
        payPalServiceIntent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config)
        // Started with the same intent that onDestroy later passes to stopService.
        activity.startService(payPalServiceIntent)

        // Runs asynchronously, so the start and end dates fill in only after the response returns.
        getCurrentDat()

        this.view!!.findViewById<TextView>(R.id.monthly_payment_renew_tv_change).setOnClickListener {

            val builder : AlertDialog.Builder = AlertDialog.Builder(activity)
            val inflater : LayoutInflater = activity.layoutInflater
            val dialogView : View = inflater.inflate(R.layout.subscribe_with_new_coach_month_picker, null)

            builder.setTitle("Duration of months")
            builder.setView(dialogView)
            val monthsPicker : NumberPicker = dialogView.findViewById(R.id.dialog_number_picker)
            // The range is 1 to 12 and does not wrap, so scrolling past 12 never returns to 1.
            monthsPicker.maxValue = 12
            monthsPicker.minValue = 1
            monthsPicker.wrapSelectorWheel = false

            monthsPicker.setOnValueChangedListener({ picker, oldVal, newVal ->
                println("onValueChange: ")
            })

            builder.setPositiveButton("Done", { dialog, which ->

                numebrOfMonths = monthsPicker.value
                // Example: a price of 30 with 3 picked gives 90.0, and the label reads "Total
                // Price 90.0USD" with no space before the currency.
                totalprice = (price.toInt() * numebrOfMonths).toDouble()
                val totalPriceTv : TextView = this.view!!.findViewById<TextView>(R.id.monthly_payment_renew_tv_total_price)
                totalPriceTv.setText("Total Price " + totalprice.toString() + "USD")

                // The end date is counted from convertedDate, not from the startDate text, and
                // startDate is left unchanged. Calendar clamps the day, so a base on day 31 plus
                // one month lands on the last day of a shorter month.
                val c = Calendar.getInstance()
                c.time = convertedDate
                c.add(Calendar.MONTH, numebrOfMonths)
                endDate = SimpleDateFormat("yyyy-MM-dd").format(c.time)
                val endDateTv : TextView = this.view!!.findViewById<TextView>(R.id.monthly_payment_renew_tv_end_date)
                endDateTv.setText(endDate)

            })
            builder.setNegativeButton("Cancel", { dialog, which ->

            })

            val dialog : AlertDialog = builder.create()
            dialog.show()
        }

        //------------------------------------------------------------------------------------------
        //when I press renew
        this.view!!.findViewById<Button>(R.id.monthly_payment_renew_btn_renew).setOnClickListener {
            payPalPayment()
        }
        //------------------------------------------------------------------------------------------

    }

    //------------------------------------------------------------------------------------------
    //go for PayPal Payment
    private fun payPalPayment() {
        // A sale intent for totalprice in USD; the description carries the month count chosen at
        // the time of the tap.
        val payment : PayPalPayment = PayPalPayment(BigDecimal.valueOf(totalprice), "USD", "Monthly subscription " + numebrOfMonths.toString() + " Months", PayPalPayment.PAYMENT_INTENT_SALE)
        val intent : Intent = Intent(activity, PaymentActivity::class.java)
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config)
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment)
        // Request code 123 is the one onActivityResult checks for.
        startActivityForResult(intent, 123)
    }
    //------------------------------------------------------------------------------------------

    override fun onDestroy() {
        // Stops the service that onViewCreated started, before the base teardown.
        activity.stopService(payPalServiceIntent)
        super.onDestroy()
    }

    //------------------------------------------------------------------------------------------
    //on PayPal Payment result
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 123) {

            // Uses the field values at return time, so months picked with Done are included, and
            // reads the objective text straight from the form.
            if (resultCode == Activity.RESULT_OK) {
                subscribeWithNewCoach(userInfromation.userID, coachId, totalprice.toString(), "USD", startDate, endDate, numebrOfMonths.toString(), view!!.findViewById<EditText>(R.id.monthly_payment_renew_et_objective).text.toString())
            }

            // Result codes other than OK and CANCELED are ignored.
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(activity, "canceled", Toast.LENGTH_LONG).show()
            }

        }
    }
    //------------------------------------------------------------------------------------------

    //------------------------------------------------------------------------------------------
    //First, we will add the monthly Subscription data
    fun subscribeWithNewCoach(userId : String, coachId : String, paymentAmount : String, paymentCurrency : String, monthlySubscriptionStartDate : String, monthlySubscriptionEndDate : String, monthlySubscriptionDuration : String, userObjective : String) {

        // A new Volley queue is created on every call.
        val queue = Volley.newRequestQueue(activity)

        // Only the objective is URL-encoded, with its "+" turned into "%20"; any spaces left in
        // the assembled URL are then replaced. Example: "lose weight" encodes to "lose+weight" and
        // ends up as "lose%20weight".
        val url : String = (Links.subscribeWithNewCoach
                + "UserID=" + userId + "&CoachID=" + coachId + "&PaymentAmount=" + paymentAmount + "&PaymentCurrency=" + paymentCurrency + "&MonthlySubscriptionStartDate=" + monthlySubscriptionStartDate + "&MonthlySubscriptionEndDate=" + monthlySubscriptionEndDate
                + "&MonthlySubscriptionDuration=" + monthlySubscriptionDuration + "&UserObjective=" + URLEncoder.encode(userObjective, "UTF-8").replace("+", "%20")).replace(" ", "%20")

        val stringReq : StringRequest = StringRequest(Request.Method.GET, url,

                Response.Listener<String> { response ->
                    val strResp = response.toString()
                    // Only the exact body "1" counts as success and notifies the coach by push;
                    // any other body is silently ignored.
                    if (strResp == "1") {
                        //Send Notification To Coach When A User Renews With Them
                        GcmToCoachApp.sendNotification(activity, coachRegId, (userInfromation.userFirstName + " " + userInfromation.userLastName + " just renew subscription with you "), "")
                    }

                },
                Response.ErrorListener { error ->
                    Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()
                    // On a network or server error the user sees the error message and a generic
                    // string, and the error is logged under this method's name.
                    Toast.makeText(activity, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                    //Save And Track The Exception
                    catchException.saveException(activity, error.toString(), "MonthlyPaymentRenew", userInfromation.userID, "subscribeWithNewCoach")
                })
        queue.add(stringReq)
    }
    //------------------------------------------------------------------------------------------

    //------------------------------------------------------------------------------------------
    //set the start and end dates of the renewal
    @Throws(ParseException::class)
    fun dateFun() {
        //get end Date from the last subscribe
        val endDate2 : String = helperPage.endDate
        //convert it to Date type to add another month to it
        val date = SimpleDateFormat("yyyy-MM-dd").parse(endDate2)
        // Parses the previous end date as yyyy-MM-dd; a ParseException propagates to the caller,
        // which is the date response listener in getCurrentDat.
        convertedDate = date;
        val c = Calendar.getInstance()
        c.time = convertedDate

        // A provisional start equal to the previous end date, kept only if that date is after
        // today.
        startDate = SimpleDateFormat("yyyy-MM-dd").format(c.time)

        //if endDate2 is after currentDate the new start date is the last endDate2
        if(convertedDate > currentDate) {
            val startDateTv : TextView = view!!.findViewById<TextView>(R.id.monthly_payment_renew_tv_start_date)
            startDateTv.setText(startDate)
        }
        //otherwise the user passed the month period and the start date will be today date.
        else {
            // After a lapse the renewal starts today, and end dates are then counted from today.
            startDate = acutalCurrenrDate
            convertedDate = currentDate
            val startDateTv : TextView = view!!.findViewById<TextView>(R.id.monthly_payment_renew_tv_start_date)
            startDateTv.setText(startDate)
        }

        val c2 = Calendar.getInstance()
        c2.time = convertedDate
        // The end date is reset to one month after the chosen start, even if a month count was
        // picked before the response arrived.
        c2.add(Calendar.MONTH, 1)
        endDate = SimpleDateFormat("yyyy-MM-dd").format(c2.time)

        val endDateTv : TextView = view!!.findViewById<TextView>(R.id.monthly_payment_renew_tv_end_date)
        endDateTv.setText(endDate)

    }
    //------------------------------------------------------------------------------------------

    //------------------------------------------------------------------------------------------
    //get current date from online server
    private fun getCurrentDat() {

        val queue = Volley.newRequestQueue(activity)

        val url :String = Links.getCurrentDate

        val stringReq : StringRequest = StringRequest(Request.Method.GET, url,

                Response.Listener<String> { response ->
                    val strResp = response.toString()

                    // The server sends dd-MM-yyyy, which is reformatted to the yyyy-MM-dd form
                    // used for every other date here.
                    val dateFormat: SimpleDateFormat = SimpleDateFormat("dd-MM-yyyy")
                    try {
                        currentDate = dateFormat.parse(strResp)

                        val c : Calendar = Calendar.getInstance()
                        c.time = currentDate
                        acutalCurrenrDate = SimpleDateFormat("yyyy-MM-dd").format(c.time)
                        acutalCurrenrDate = acutalCurrenrDate.toString()
                        // Must run after currentDate and acutalCurrenrDate are set, because
                        // dateFun compares against and copies them.
                        dateFun()

                    } catch (exception: ParseException) {
                        // A parse failure, here or in dateFun, is only printed and leaves the
                        // start and end dates empty.
                        exception.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()
                    Toast.makeText(activity, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                    //Save And Track The Exception
                    catchException.saveException(activity, error.toString(), "MonthlyPaymentRenew", userInfromation.userID, "getCurrentDat")
                })
        queue.add(stringReq)

    }
    //------------------------------------------------------------------------------------------

    //------------------------------------------------------------------------------------------
    override fun onStart() {
        super.onStart()

        val dlg = dialog
        if (dlg != null) {
            val size = Point()
            activity.windowManager.defaultDisplay.getSize(size)
            // Full width and 96% of the display height; for example, a 2000-pixel-tall display
            // gives 1920. The keyboard is hidden when the dialog opens.
            val height = (size.y * 0.96).toInt()
            dlg.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
            dlg.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }
    }
    //------------------------------------------------------------------------------------------

}
