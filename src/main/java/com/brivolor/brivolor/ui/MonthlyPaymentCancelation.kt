/*
 * Shows the price, duration and end date of one monthly subscription read from the fragment
 * arguments and, on confirm, asks the server to cancel it. The request sends the user,
 * subscription, metadata and PayPal ids as a GET query. Only a response body of exactly "1" counts
 * as success: the coach is notified, a host that is a MonthlyPaymentDetail reloads its payments,
 * and the dialog closes. Any other body leaves the dialog open without a message.
 */
package com.brivolor.brivolor.ui

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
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

import io.fabric.sdk.android.Fabric

/**
 * Confirms the cancelation of the latest monthly subscription with the coach held in helperPage.
 * The subscription comes from the arguments set by MonthlyPaymentDetailsAdapter.
 */
class MonthlyPaymentCancelation: DialogFragment(){

    /**
     * These start empty and are filled in onViewCreated; a missing argument key stays empty
     * because each getString is given "" as its default.
     */
    var paymentPlanMonthlySubscriptionID : String = ""
    var endDate : String = ""
    var metadataId : String = ""
    var payPalId : String = ""
    var price : String = ""
    var duration : String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reports the screen name to analytics and tags crash reports with the signed-in user's id
        // and first name before the layout is inflated.
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, "Monthly Payment Cancelation", null)
        Fabric.with(activity, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)

        val root: View? = inflater.inflate(R.layout.monthly_payment_cancelation_frag, container, false)

        return root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments must be set before the dialog is shown, because a null Bundle here throws; the
        // keys must match the ones the opener writes.
        paymentPlanMonthlySubscriptionID = arguments.getString("PaymentPlanMonthlySubscriptionID", "")
        endDate = arguments.getString("MonthlySubscriptionEndDate", "")
        metadataId = arguments.getString("metadataId", "")
        payPalId = arguments.getString("payPalId", "")
        price = arguments.getString("price", "")
        duration = arguments.getString("duration", "")

        // Price "9.99" and duration "3" show as "9.99 USD" and "3 Months"; view is non-null here
        // because onViewCreated runs after the layout exists.
        this.view!!.findViewById<TextView>(R.id.monthly_payment_cancelation_tv_price).setText(price + " USD")
        this.view!!.findViewById<TextView>(R.id.monthly_payment_cancelation_tv_duration).setText(duration + " Months")
        this.view!!.findViewById<TextView>(R.id.monthly_payment_cancelation_tv_end_date).setText(endDate)

        //------------------------------------------------------------------------------------------
        //when I press confirm
        this.view!!.findViewById<Button>(R.id.monthly_payment_cancelation_btn_confirm).setOnClickListener {
            // The listener is set only after the fields are read, so a tap always sends the loaded
            // ids, and every tap sends a new request.
            cancelMonthlySubscription(userInfromation.userID, paymentPlanMonthlySubscriptionID, metadataId, payPalId)
        }
        //------------------------------------------------------------------------------------------

    }

    //------------------------------------------------------------------------------------------
    //cancel the monthly Subscription on the server
    fun cancelMonthlySubscription(userId : String, paymentPlanMonthlySubscriptionID : String, metadataId : String, payPalId : String) {

        // Each call creates its own request queue rather than sharing one.
        val queue = Volley.newRequestQueue(activity)

        // Spaces are encoded as %20 only after the whole address is joined, so an id "ab c" is
        // sent as "ab%20c"; no other characters are changed.
        val url : String = (Links.cancelMonthlySubscription
                + "UserID=" + userId + "&PaymentPlanMonthlySubscriptionID=" + paymentPlanMonthlySubscriptionID
                + "&metadataId=" + metadataId + "&payPalId=" + payPalId).replace(" ", "%20")

        val stringReq : StringRequest = StringRequest(Request.Method.GET, url,

                Response.Listener<String> { response ->
                    val strResp = response.toString()
                    // The raw body is compared as is, so "1" with surrounding whitespace or any
                    // other reply leads to no action.
                    if (strResp == "1") {
                        //Send Notification To Coach When A User Cancels With Them
                        GcmToCoachApp.sendNotification(activity, helperPage.coachRegId, (userInfromation.userFirstName + " " + userInfromation.userLastName + " just canceled subscription with you "), "")
                        Toast.makeText(activity, resources.getString(R.string.canceled), Toast.LENGTH_LONG).show()
                        //reload the payments so the last one shows canceled
                        (activity as? MonthlyPaymentDetail)?.paymentMothlyDetails(userInfromation.userID, helperPage.coachId)
                        // Closing comes last, after the notification, the toast and the reload
                        // call.
                        dismiss()
                    }

                },
                Response.ErrorListener { error ->
                    Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()
                    // Two toasts appear, first the Volley error's message, which may be null, then
                    // a generic text, and the error is recorded with this screen and method name.
                    Toast.makeText(activity, resources.getString(R.string.exception), Toast.LENGTH_LONG).show()
                    //Save And Track The Exception
                    catchException.saveException(activity, error.toString(), "MonthlyPaymentCancelation", userInfromation.userID, "cancelMonthlySubscription")
                })
        // Nothing is sent until the request is queued, and Volley runs both listeners on the main
        // thread.
        queue.add(stringReq)
    }
    //------------------------------------------------------------------------------------------

    //------------------------------------------------------------------------------------------
    override fun onStart() {
        super.onStart()

        val dlg = dialog
        if (dlg != null) {
            // Widens the window to the screen width each time the dialog starts; dialog is null
            // when the fragment is embedded rather than shown as a dialog.
            dlg.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
    //------------------------------------------------------------------------------------------

}
