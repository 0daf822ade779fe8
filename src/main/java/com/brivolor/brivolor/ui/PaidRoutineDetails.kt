/*
 * Shows a training offered for sale and opens one of two activities for it, PaidRoutineFullPlan or
 * PaidRoutineUserHistory. onActivityCreated reads the trainingForSaleId argument, and each button
 * passes it on as an intent extra of the same name. The dialog must be created with that argument
 * set.
 */
package com.brivolor.brivolor.ui

import android.app.DialogFragment
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.R
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

class PaidRoutineDetails : DialogFragment() {

    /**
     * Empty until onActivityCreated copies the argument in.
     */
    var trainingForSaleId:String=""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Logs the screen to analytics and tags Crashlytics reports with the current user.
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, "PaidRoutineDetails", null /* class override */)
        Fabric.with(activity, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)
        return inflater.inflate(R.layout.paid_routine_details_frag,container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)



        // The caller must set an arguments Bundle; without one, the !! throws.
        trainingForSaleId=arguments!!.getString("trainingForSaleId")

        view!!.findViewById<Button>(R.id.routine_details_btn_full_plan).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // Each click builds a new intent carrying the current ID.
                val intent=Intent(activity,PaidRoutineFullPlan::class.java)
                intent.putExtra("trainingForSaleId",trainingForSaleId)
                startActivity(intent)
            }

        })

        view!!.findViewById<Button>(R.id.routine_details_btn_previous).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                val intent=Intent(activity,PaidRoutineUserHistory::class.java)
                intent.putExtra("trainingForSaleId",trainingForSaleId)
                startActivity(intent)
            }

        })


    }
}
