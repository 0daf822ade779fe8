/*
 * Shows a full-screen dialog with the details of a training plan for sale, loads the plan's weeks
 * and days from the server, and handles buying it through PayPal. onViewCreated copies the
 * fragment arguments into fields. onActivityCreated then starts the PayPal service, fills the
 * views, requests the plan and wires the purchase button. The plan rows are grouped into week and
 * day lists for a three-level expandable list. The purchase button opens PaymentActivity; a
 * confirmed payment is reported to the server by purchaseSchedule, and onDestroy stops the service
 * started earlier.
 */
package com.brivolor.brivolor.ui

import android.app.Activity
import android.app.DialogFragment
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.GcmToCoachApp
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.adapters.ThreeLevelListAdapter
import com.brivolor.brivolor.catchException
import com.brivolor.brivolor.models.TrainingForSaleDetailsDaysModel
import com.brivolor.brivolor.models.TrainingForSaleDetailsModel
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics
import com.paypal.android.sdk.payments.PayPalConfiguration
import com.paypal.android.sdk.payments.PayPalPayment
import com.paypal.android.sdk.payments.PayPalService
import com.paypal.android.sdk.payments.PaymentActivity
import com.paypal.android.sdk.payments.PaymentConfirmation

import io.fabric.sdk.android.Fabric

import java.math.BigDecimal
import java.util.ArrayList

import org.json.JSONException

/**
 * Dialog fragment whose String fields are empty until onViewCreated fills them from the arguments
 * bundle. Those fields are read by the views, the payment and the purchase request.
 */
class TrainingForSaleDetails : DialogFragment() {
    var coachName: String = ""
    var TrainingForSaleDuration: String = ""
    var TrainingForSaleType: String = ""
    var TrainingForSalePrice: String = ""
    var TrainingForSaleImage: String = ""
    var TrainingForSaleObjectoives: String = ""
    var TrainingForSaleLevel: String = ""
    var TrainingForSaleID: String = ""
    var TrainingForSaleTitle: String = ""
    var coachRegID: String = ""
    var coachID: String = ""
    /**
     * Filled by getRoutineDetailes and handed to ThreeLevelListAdapter in showdata.
     */
    var weeksNumberList = ArrayList<TrainingForSaleDetailsModel>()
    /**
     * Day entries, each tagged with its WeekNumber, filled in the same response handler as
     * weeksNumberList.
     */
    var daysName = ArrayList<TrainingForSaleDetailsDaysModel>()
    /**
     * Numeric copy of TrainingForSalePrice used for the PayPal amount, while the price string
     * itself is what gets shown and sent to the server.
     */
    var amount: Double = 0.toDouble()


    /**
     * Set in onActivityCreated and reused for both the service intent and each payment intent.
     */
    var config: PayPalConfiguration? = null
    /**
     * Kept as a field so onDestroy can stop the same service that onActivityCreated started.
     */
    var payPalServiceIntent = Intent()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Title removal has to be requested before the dialog's content is set, which is why it
        // happens here rather than after inflation.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        FirebaseAnalytics.getInstance(activity!!).setCurrentScreen(activity!!,"Training For Sale Details",null)
        Fabric.with(activity!!, Crashlytics())
        io.fabric.sdk.android.Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)

        Crashlytics.setUserName(userInfromation.userFirstName)
        return inflater.inflate(R.layout.training_for_sale_details_frag, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = arguments
        // Each key must be present. A missing key returns null, and assigning that null to these
        // non-null String fields throws.
        coachName = args.getString("coachName")
        TrainingForSaleDuration = args.getString("duration")
        TrainingForSaleType = args.getString("type")
        TrainingForSalePrice = args.getString("price")
        TrainingForSaleImage = args.getString("image")
        TrainingForSaleLevel = args.getString("level")
        TrainingForSaleObjectoives = args.getString("objectives")
        TrainingForSaleID = args.getString("trainingID")
        TrainingForSaleTitle = args.getString("title")
        coachRegID = args.getString("coachRegId")
        coachID = args.getString("coachId")
        // A price that is not a plain number throws NumberFormatException here, so the dialog
        // cannot open with it. For example, "19.99" becomes 19.99.
        amount = TrainingForSalePrice.toDouble()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // PayPal is configured for the sandbox environment with the client id from Links.
        config = PayPalConfiguration().environment(PayPalConfiguration.ENVIRONMENT_SANDBOX).clientId(Links.payPalClinetId)
        payPalServiceIntent = Intent(activity, PayPalService::class.java)
        payPalServiceIntent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config)
        activity.startService(payPalServiceIntent)

        Glide.with(activity).load(TrainingForSaleImage).into(view.findViewById<ImageView>(R.id.training_for_sale_details_iv_image))
        view.findViewById<TextView>(R.id.training_for_sale_details_tv_type).text = TrainingForSaleType
        view.findViewById<TextView>(R.id.training_for_sale_details_tv_duration).text = TrainingForSaleDuration
        view.findViewById<TextView>(R.id.training_for_sale_details_tv_coach_name).text = coachName
        view.findViewById<TextView>(R.id.training_for_sale_details_tv_price).text = TrainingForSalePrice
        view.findViewById<TextView>(R.id.training_for_sale_details_tv_level).text = TrainingForSaleLevel
        view.findViewById<TextView>(R.id.training_for_sale_details_tv_objectives).text = TrainingForSaleObjectoives
        view.findViewById<TextView>(R.id.training_for_sale_details_tv_title).text = TrainingForSaleTitle
        // Loads the plan asynchronously; the list is filled only when the response arrives.
        getRoutineDetailes(TrainingForSaleID)
        view.findViewById<Button>(R.id.training_for_sale_details_btn_purchase).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                payPalPayment()

            }
        })
    }

    private fun getRoutineDetailes(scheduleID: String) {
        var weekNumber = 0
        var dayOders = ""
        // Only spaces are escaped, so an ID of "a b" is sent as "a%20b".
        val url = "${Links.paidRoutineFullPlan}TrainingForSaleID=$scheduleID".replace(" ", "%20")
        val rq = Volley.newRequestQueue(activity)
        rq.add(JsonArrayRequest(Request.Method.GET, url, null, Response.Listener { array ->
            var counter = 0
            while (counter < array.length())
            // Adds a week only when WeekNumber changes from the previous one seen. Rows with weeks
            // 1,1,2 give [1,2], but 1,2,1 give [1,2,1]. Because weekNumber starts at 0, a leading
            // week 0 is not added. A non-numeric WeekNumber throws NumberFormatException.
            if (weekNumber != Integer.parseInt(array.getJSONObject(counter).getString("WeekNumber"))) {
                weeksNumberList.add(TrainingForSaleDetailsModel(
                        array.getJSONObject(counter).getString("WeekNumber")))
                weekNumber = Integer.parseInt(array.getJSONObject(counter).getString("WeekNumber"))
                counter++
            } else {
                counter++
            }
            counter = 0
            // Each row whose DayOrder differs from dayOders adds a (WeekNumber, DayName) pair.
            // dayOders stays "" throughout, so every row with a non-empty DayOrder counts.
            while (counter < array.length()) if (dayOders != array.getJSONObject(counter).getString("DayOrder")) {
                daysName.add(TrainingForSaleDetailsDaysModel(
                        array.getJSONObject(counter).getString("WeekNumber"),
                        array.getJSONObject(counter).getString("DayName")
                ))
                counter++
            } else {
                counter++
            }
            try {

                // A NullPointerException from showdata is caught and dropped, so the response
                // handler ends without filling the list.
                showdata()
            } catch (e: NullPointerException) {

            }
        }, Response.ErrorListener { error -> Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show() }))
    }

    private fun showdata() {
        // Builds the adapter from the two lists filled by the response, so it must run after both
        // loops.
        val adapter = ThreeLevelListAdapter(activity, weeksNumberList, daysName)
        view.findViewById<ExpandableListView>(R.id.training_for_sale_details_el_weeks).setAdapter(adapter)
        // Keeps only one week expanded at a time
        view.findViewById<ExpandableListView>(R.id.training_for_sale_details_el_weeks).setOnGroupExpandListener(object : ExpandableListView.OnGroupExpandListener {
            // Starts at -1, meaning no group has been expanded yet.
            internal var previousGroup: Int = -1

            override fun onGroupExpand(groupPosition: Int) {
                if (groupPosition != previousGroup)
                    view.findViewById<ExpandableListView>(R.id.training_for_sale_details_el_weeks).collapseGroup(previousGroup)
                // Remembers the group just opened so the next expansion of a different group can
                // close it.
                previousGroup = groupPosition
            }
        })
    }

    /**
     * Reports a completed payment to the server as query parameters of a GET request. Only the
     * reply "1" is acted on; any other reply is ignored.
     */
    private fun purchaseSchedule(coachId: String, userId: String, trainingForSaleID: String, price: String,
                                 currency: String, metadataId: String, payPalId: String) {
        val rq = Volley.newRequestQueue(activity)
        rq.add(StringRequest(Request.Method.GET, Links.purchaseNewSchedule +
                "UserID=" + userId + "&" +
                "CoachID=" + coachId + "&" +
                "PaymentAmount=" + price + "&" +
                "PaymentCurrency=" + currency + "&" +
                "TrainingForSaleID=" + trainingForSaleID + "&" +
                "metadataId=" + metadataId + "&" +
                "PayPalId=" + payPalId,
                Response.Listener { response ->
                    when (response) {
                        "1" -> {
                            // Tells the coach, through the coach's registration ID, that this user
                            // bought the plan. The user is then sent to HomePage and the hosting
                            // activity is closed.
                            GcmToCoachApp.sendNotification(activity, coachRegID, "New user bought " + TrainingForSaleTitle, userInfromation.userFirstName + " " + userInfromation.userLastName + " bought " + TrainingForSaleTitle)
                            val intent = Intent(activity, HomePage::class.java)
                            activity.startActivity(intent)
                            activity.finish()
                        }
                    }
                }, Response.ErrorListener { error ->
            Toast.makeText(activity, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
            // Records the failure with this class and method name and the user ID.
            catchException.saveException(activity!!, error.toString(),
                    "TrainingForSaleDetails", userInfromation.userID, "purchaseSchedule")
        }))
    }

    override fun onResume() {
        super.onResume()
        // Stretch the dialog to fill the screen
        val window = dialog.window!!
        val windowParams = window.attributes
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT
        // Writing the attributes back applies the MATCH_PARENT sizes to the dialog window.
        dialog.window!!.attributes = windowParams
    }

    private fun payPalPayment() {
        // Charges amount in USD as an immediate sale.
        val payment = PayPalPayment(BigDecimal.valueOf(amount), "USD", "you are going to buy " + TrainingForSaleTitle, PayPalPayment.PAYMENT_INTENT_SALE)
        val intent = Intent(activity, PaymentActivity::class.java)
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config)
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment)
        // Request code 123 is what onActivityResult checks to recognise the payment result.
        startActivityForResult(intent, 123)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK) {
                // A null data intent or a missing confirmation leaves confirm null.
                val confirm = data?.getParcelableExtra<PaymentConfirmation>(PaymentActivity.EXTRA_RESULT_CONFIRMATION)
                val metadataId = PayPalConfiguration.getClientMetadataId(activity)
                try {
                    // The payment id is read from response.id of the confirmation JSON. With no
                    // confirmation id stays null and is sent as the string "null". A missing "id"
                    // throws JSONException, handled below.
                    val id = if (confirm != null) confirm.toJSONObject()?.optJSONObject("response")?.getString("id") else null
                    purchaseSchedule(coachID, userInfromation.userID, TrainingForSaleID,
                            TrainingForSalePrice, "USD", metadataId.toString(), id.toString())
                } catch (e: JSONException) {
                    // On a JSON failure the purchase is still recorded, but with placeholder texts
                    // in place of both the metadata id and the payment id.
                    purchaseSchedule(coachID, userInfromation.userID, TrainingForSaleID,
                            TrainingForSalePrice, "USD", "Couldn't get metadataIds"
                            , "Couldn't get paypalId")

                }

            }
            // A cancelled payment only shows a toast; nothing is sent to the server.
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(activity, "canceled", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onDestroy() {
        // Stops the PayPal service that onActivityCreated started with the same intent.
        activity.stopService(payPalServiceIntent)
        super.onDestroy()
    }

}
