/*
 * Lists monthly subscription payments and treats the last entry as the current subscription. That
 * row shows Active or Canceled from its flag and exposes cancel and renew actions. Every earlier
 * row gets one fixed status text and hides those actions. Cancel asks for confirmation in an
 * AlertDialog, then opens MonthlyPaymentCancelation with the payment's details as arguments. Renew
 * opens MonthlyPaymentRenew with empty arguments. Both dialogs are shown through the
 * fragmentManager of con cast to an Activity.
 */
package com.brivolor.brivolor.adapters

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brivolor.brivolor.R
import com.brivolor.brivolor.models.MonthlyPaymentDetailsModel
import com.brivolor.brivolor.ui.MonthlyPaymentCancelation
import com.brivolor.brivolor.ui.MonthlyPaymentRenew

/**
 * The order of paymentList matters, since only its final element is handled as the latest payment.
 * con must be an Activity for the click handlers to work.
 */
class MonthlyPaymentDetailsAdapter(var con:Context,var paymentList:ArrayList<MonthlyPaymentDetailsModel>):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout=LayoutInflater.from(con).inflate(R.layout.monthly_payment_details_row,parent,false)
        return paymentDetails(layout)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val status: String
        // Example: with three payments, position 2 shows Active or Canceled, and positions 0 and 1
        // show the new_payment_have_been text. An empty list never reaches this method.
        if (position == paymentList.size - 1) {
            // The flag is compared as a string. Only "1" counts as active, and any other value,
            // null included, shows canceled.
            status = if (paymentList[position].monthlySubscriptionIsActive == "1") {
                con.resources.getString(R.string.active)
            } else {
                con.resources.getString(R.string.canceled)
            }
        } else {
            status = con.resources.getString(R.string.new_payment_have_been)
        }
        val details = holder as paymentDetails
        // The duration gets a literal " Months" suffix that does not come from string resources,
        // so "3" is shown as "3 Months".
        details.bind(paymentList[position].monthlySubscriptionAmount, paymentList[position].monthlySubscriptionCurrency, paymentList[position].monthlySubscriptionStartDate, paymentList[position].monthlySubscriptionEndDate, paymentList[position].monthlySubscriptionDuration + " Months", status)
        // Only the latest payment offers cancel and renew actions
        if (position == paymentList.size - 1) {
            details.cancel.visibility = View.VISIBLE
            details.renew.visibility = View.VISIBLE
            details.view_line.visibility = View.VISIBLE
        } else {
            // Holders are recycled, so both branches are needed. Without this one, a holder last
            // used for the final row would keep its buttons when rebound to an earlier position.
            details.cancel.visibility = View.GONE
            details.renew.visibility = View.GONE
            details.view_line.visibility = View.GONE
        }
        // A new listener replaces the old one on every bind. It captures this bind's position and
        // reads paymentList at that index only when the user confirms.
        details.cancel.setOnClickListener {
            val dialog = AlertDialog.Builder(con)
            dialog.setTitle(R.string.alert)
            dialog.setMessage(R.string.are_you_sure_you_want_to_cancel)
            dialog.setPositiveButton(R.string.yes) { dialog, which ->
                val bundle = Bundle()
                // Six string values from the chosen payment are passed under fixed keys as the
                // cancellation fragment's arguments.
                bundle.putString("PaymentPlanMonthlySubscriptionID", paymentList[position].paymentPlanMonthlySubscriptionID)
                bundle.putString("MonthlySubscriptionEndDate", paymentList[position].monthlySubscriptionEndDate)
                bundle.putString("metadataId", paymentList[position].metadataId)
                bundle.putString("payPalId", paymentList[position].payPalId)
                bundle.putString("price", paymentList[position].monthlySubscriptionAmount)
                bundle.putString("duration", paymentList[position].monthlySubscriptionDuration)
                val monthlyPaymentCancelation = MonthlyPaymentCancelation()
                // This cast throws ClassCastException if con is not an Activity, for example an
                // application context. The manager is the platform fragmentManager, not a support
                // one.
                val manager = (con as Activity).fragmentManager
                monthlyPaymentCancelation.arguments = bundle
                monthlyPaymentCancelation.show(manager, "Cancel")
            }
            // No action is set here, so choosing no just closes the dialog.
            dialog.setNegativeButton(R.string.no) { dialog, wihch -> }
            dialog.create().show()
        }

        details.renew.setOnClickListener {
            // Renew receives an empty Bundle, so no payment data reaches MonthlyPaymentRenew from
            // this row.
            val bundle = Bundle()
            val monthlyPaymentRenew = MonthlyPaymentRenew()
            val manager = (con as Activity).fragmentManager
            monthlyPaymentRenew.arguments = bundle
            monthlyPaymentRenew.show(manager, "renew")
        }
    }


    override fun getItemCount(): Int  =paymentList.size

    /**
     * Each view is looked up once when the holder is created and reused on every rebind.
     */
    class paymentDetails(itemView: View):RecyclerView.ViewHolder(itemView){
        var pirce=itemView.findViewById<TextView>(R.id.monthly_payment_details_row_tv_price)
        var currency=itemView.findViewById<TextView>(R.id.monthly_payment_details_row_tv_currency)
        var start_date=itemView.findViewById<TextView>(R.id.monthly_payment_details_row_tv_start_date)
        var end_date=itemView.findViewById<TextView>(R.id.monthly_payment_details_row_tv_end_date)
        var durations=itemView.findViewById<TextView>(R.id.monthly_payment_details_row_tv_duration)
        var status=itemView.findViewById<TextView>(R.id.monthly_payment_details_row_tv_status)
        var cancel=itemView.findViewById<TextView>(R.id.monthly_payment_details_row_tv_cancel)
        var renew=itemView.findViewById<TextView>(R.id.monthly_payment_details_row_tv_renew)
        /**
         * The separator line is hidden and shown together with the cancel and renew actions.
         */
        var view_line=itemView.findViewById<View>(R.id.viewLine)

        /**
         * bind only sets text. The visibility of the actions and the line is set in
         * onBindViewHolder.
         */
        fun bind(textPrice: String, textCurrency: String, textStartDate: String, textEndDate: String, textDuration: String, textStatus: String) {
            pirce.text=textPrice
            currency.text=textCurrency
            start_date.text=textStartDate
            end_date.text=textEndDate
            durations.text=textDuration
            status.text=textStatus
        }
    }



}
