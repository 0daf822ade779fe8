/*
 * Estimates body fat percentage from body circumference measurements entered in a dialog, then
 * derives fat mass and lean mass from the entered weight. getBodyArguments fills the input fields
 * from the fragment arguments once the view exists. The calculate button reads the fields and
 * calls fatPercentageMale or fatPercentageFemale, which set fatPercentage and categorization; it
 * then calls fatMass and then leanMass, in that order. The finish button copies those stored
 * results into the hosting activity's views and closes the dialog, so calculate must run before
 * finish for the results to be meaningful.
 */
package com.brivolor.brivolor.ui

import android.app.DialogFragment
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import com.crashlytics.android.Crashlytics
import com.brivolor.brivolor.R
import com.brivolor.brivolor.userInfromation
import com.google.firebase.analytics.FirebaseAnalytics

import io.fabric.sdk.android.Fabric

import java.util.Locale

import kotlin.math.log10

class FatPercentageCalculator : DialogFragment() {

    /**
     * Stays 0.0 until a calculation runs, and the finish handler treats 0.0 as "not calculated
     * yet".
     */
    var fatPercentage = 0.0
    /**
     * Empty until a radio button is clicked; the handlers compare it to the exact strings "Male"
     * and "Female".
     */
    var gender = ""
    /**
     * These defaults change only in getBodyArguments; the click handlers declare local EditText
     * vals with the same names and read the text fields instead.
     */
    var userHeight = 185.5
    var userWeight = 134.3
    var userNeck = 0.0
    var userHips = 0.0
    var userWaist = 0.0
    var fatMass = 0.0
    var leanMass = 0.0
    var categorization = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        // activity!! throws if the fragment is not attached when the view is created.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity!!)
        mFirebaseAnalytics.setCurrentScreen(activity!!, "Fat Percentage Calculator", null)


        Fabric.with(activity, Crashlytics())
        Fabric.getLogger()
        Crashlytics.setUserIdentifier(userInfromation.userID)
        Crashlytics.setUserName(userInfromation.userFirstName)


        val myLocale = Locale("en")
        Locale.setDefault(myLocale)
        val config = Configuration()
        config.locale = myLocale
        // Applies the English locale to the activity's resources, so the category strings are
        // looked up in that locale.
        activity!!.resources.updateConfiguration(config, activity!!.resources.displayMetrics)


        return inflater.inflate(R.layout.fat_percentage_calculator_frag, container, false)
    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreateView because it writes into EditTexts through
        // getView(), which is only set once the view is created.
        getBodyArguments()

        getView().findViewById<RadioButton>(R.id.fat_calculator_rb_male).setOnClickListener {
            gender = "Male"
        }
        getView().findViewById<RadioButton>(R.id.fat_calculator_rb_female).setOnClickListener {
            gender = "Female"
        }
        getView().findViewById<Button>(R.id.fat_calculator_btn_calculate).setOnClickListener {

            if (gender.isEmpty())
                Toast.makeText(activity, "Please pick gender", Toast.LENGTH_LONG).show()
            else {

                val userHeight = getView().findViewById<EditText>(R.id.fat_calculator_tv_height)
                val userWeight = getView().findViewById<EditText>(R.id.fat_calculator_tv_weight)
                val userWaist = getView().findViewById<EditText>(R.id.fat_calculator_tv_waist)
                val userNeck = getView().findViewById<EditText>(R.id.fat_calculator_tv_neck)
                val userHips = getView().findViewById<EditText>(R.id.fat_calculator_tv_hips)


                if (userHeight.text.toString().isEmpty() || userWeight.text.toString().isEmpty() || userWaist.text.toString().isEmpty() || userNeck.text.toString().isEmpty() || userHips.text.toString().isEmpty()) {
                    Toast.makeText(activity, "Please fill all data", Toast.LENGTH_LONG).show()
                } else {
                    if (gender == "Male") {
                        //the US Navy circumference measurements method
                        fatPercentageMale(
                            (getView().findViewById<EditText>(R.id.fat_calculator_tv_waist)).text.toString().toDouble(),
                            (getView().findViewById<EditText>(R.id.fat_calculator_tv_neck)).text.toString().toDouble(),
                            (getView().findViewById<EditText>(R.id.fat_calculator_tv_height)).text.toString().toDouble()
                        )
                        // fatMass must run before leanMass, because leanMass subtracts the stored
                        // fatMass.
                        fatMass((getView().findViewById<EditText>(R.id.fat_calculator_tv_weight)).text.toString().toDouble())
                        leanMass((getView().findViewById<EditText>(R.id.fat_calculator_tv_weight)).text.toString().toDouble())
                    }
                    if (gender == "Female") {
                        //the US Navy circumference measurements method

                        fatPercentageFemale(
                            (getView().findViewById<EditText>(R.id.fat_calculator_tv_waist)).text.toString().toDouble(),
                            (getView().findViewById<EditText>(R.id.fat_calculator_tv_neck)).text.toString().toDouble(),
                            (getView().findViewById<EditText>(R.id.fat_calculator_tv_height)).text.toString().toDouble(),
                            (getView().findViewById<EditText>(R.id.fat_calculator_tv_hips)).text.toString().toDouble()
                        )
                        fatMass((getView().findViewById<EditText>(R.id.fat_calculator_tv_weight)).text.toString().toDouble())
                        leanMass((getView().findViewById<EditText>(R.id.fat_calculator_tv_weight)).text.toString().toDouble())
                    }

                }
            }
        }

        getView().findViewById<Button>(R.id.fat_calculator_btn_finish).setOnClickListener {
            // Without a gender, finish reports failure and closes without touching the activity's
            // fields.
            if (gender.isEmpty()) {
                Toast.makeText(activity, "Failed to calculate fat percentage", Toast.LENGTH_LONG).show()
                dialog!!.dismiss()

            } else {
                val userHeight = getView().findViewById<EditText>(R.id.fat_calculator_tv_height)
                val userWeight = getView().findViewById<EditText>(R.id.fat_calculator_tv_weight)
                val userWaist = getView().findViewById<EditText>(R.id.fat_calculator_tv_waist)
                val userNeck = getView().findViewById<EditText>(R.id.fat_calculator_tv_neck)
                val userHips = getView().findViewById<EditText>(R.id.fat_calculator_tv_hips)


                if (userHeight.text.toString().isEmpty() || userWeight.text.toString().isEmpty() || userWaist.text.toString().isEmpty() || userNeck.text.toString().isEmpty() || userHips.text.toString().isEmpty()) {
                    Toast.makeText(activity, "Failed to calculate fat percentage", Toast.LENGTH_LONG).show()
                    dialog!!.dismiss()
                } else {
                    // This toast does not stop the handler: the values below are still written
                    // (zeros if nothing was calculated) and the dialog is dismissed.
                    if (fatPercentage == 0.0) {
                        Toast.makeText(activity, "Please click on calculate then finish", Toast.LENGTH_LONG).show()
                    }


                    // result fields of the hosting activity's body form
                    val fatPercentageETview = activity!!.findViewById<EditText>(R.id.body_measurement_fat_percentage)
                    val leanMassETView = activity!!.findViewById<EditText>(R.id.body_measurement_fat_lean_mass)
                    val fatMassETview = activity!!.findViewById<EditText>(R.id.body_measurement_fat_mass)


                    fatPercentageETview.setText(fatPercentage.toString())
                    leanMassETView.setText(leanMass.toString())
                    fatMassETview.setText(fatMass.toString())
                    // categorization is still empty if no calculation ran.
                    activity!!.findViewById<TextView>(R.id.body_measurement_fat_cat).text = categorization
                    dialog!!.dismiss()
                }

            }


        }
    }


    /**
     * Example: waist 90, neck 40, height 180 gives log10(50)=1.699 and log10(180)=2.255, so the
     * denominator is 1.0324-0.3241+0.3486=1.0569, and 495/1.0569-450 is about 18.37, which falls
     * in the average band. If waist minus neck is zero or negative, log10 gives -Infinity or NaN,
     * and NaN matches none of the category tests, so categorization keeps its previous value.
     */
    fun fatPercentageMale(waistDouble: Double, neckDouble: Double, heightDouble: Double) {
        val log1 = waistDouble - neckDouble
        val log2 = heightDouble
        fatPercentage = 495 / (1.0324 - (0.19077 * log10(log1)) + (0.15456 * log10(log2))) - 450

        // The bands do not overlap and each includes its upper bound, so exactly one branch fires
        // for any finite value; the unrounded value is categorized.
        if (fatPercentage <= 5)
            categorization = resources.getString(R.string.essential_fat)
        if (fatPercentage > 5 && fatPercentage <= 13)
            categorization = resources.getString(R.string.athletes)
        if (fatPercentage > 13 && fatPercentage <= 17)
            categorization = resources.getString(R.string.fitness)
        if (fatPercentage > 17 && fatPercentage <= 25)
            categorization = resources.getString(R.string.average)
        if (fatPercentage > 25)
            categorization = resources.getString(R.string.Obese)


        // Rounds to two decimals by formatting and parsing back, e.g. 18.3684 becomes "18.37" and
        // then 18.37.
        fatPercentage = "%.2f".format(fatPercentage).toDouble()
        getView().findViewById<TextView>(R.id.fat_calculator_tv_fat_percentage).text = fatPercentage.toString() + "%"
        getView().findViewById<TextView>(R.id.fat_calculator_tv_fat_categorization).text = categorization
    }

    /**
     * Example: waist 75, hips 95, neck 33, height 165 gives log10(137)=2.137 and log10(165)=2.217,
     * so the denominator is 1.2958-0.7479+0.4901=1.0379, and 495/1.0379-450 is about 26.92, which
     * lands in the 24 to 31 average band.
     */
    fun fatPercentageFemale(waistDouble: Double, neckDouble: Double, heightDouble: Double, hipsDouble: Double) {
        val log1 = waistDouble + hipsDouble - neckDouble
        val log2 = heightDouble
        fatPercentage = 495 / (1.29579 - (0.35004 * log10(log1)) + (0.22100 * log10(log2))) - 450

        // These bands sit higher than the male ones, each including its upper bound, e.g. 20 is
        // athletes and 20.01 is fitness.
        if (fatPercentage <= 13)
            categorization = resources.getString(R.string.essential_fat)
        if (fatPercentage > 13 && fatPercentage <= 20)
            categorization = resources.getString(R.string.athletes)
        if (fatPercentage > 20 && fatPercentage <= 24)
            categorization = resources.getString(R.string.fitness)
        if (fatPercentage > 24 && fatPercentage <= 31)
            categorization = resources.getString(R.string.average)
        if (fatPercentage > 31)
            categorization = resources.getString(R.string.Obese)


        fatPercentage = "%.2f".format(fatPercentage).toDouble()
        getView().findViewById<TextView>(R.id.fat_calculator_tv_fat_percentage).text = fatPercentage.toString() + "%"
        getView().findViewById<TextView>(R.id.fat_calculator_tv_fat_categorization).text = categorization
    }

    /**
     * Uses whatever fatPercentage is stored, so it must follow a percentage calculation; e.g.
     * 18.37% of 80 is 14.696, rounded to 14.7.
     */
    fun fatMass(weightDouble: Double) {
        fatMass = (fatPercentage / 100) * weightDouble
        fatMass = "%.2f".format(fatMass).toDouble()

        getView().findViewById<TextView>(R.id.fat_calculator_tv_fat_mass).text = fatMass.toString()
    }

    /**
     * Continuing the example, 80 minus 14.7 gives 65.3; both inputs are already rounded, so the
     * rounding here only removes floating-point noise.
     */
    fun leanMass(weightDouble: Double) {
        leanMass = weightDouble - fatMass
        leanMass = "%.2f".format(leanMass).toDouble()
        getView().findViewById<TextView>(R.id.fat_calculator_tv_lean_mass).text = leanMass.toString()
    }

    /**
     * The dialog exists by onStart, so its window attributes can be set here to make it fill the
     * screen in both directions.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        val params = window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog!!.window!!.attributes = params
    }


    /**
     * Reads five string arguments and, for each non-empty one, stores the parsed number and shows
     * it in the matching field, e.g. "180" is shown as "180.0". An empty string leaves both the
     * default and the field unchanged. Missing arguments, a missing key or non-numeric text make
     * this throw.
     */
    fun getBodyArguments() {

        val bundle = this.arguments
        val userHeightStr = bundle!!.getString("userHeight")

        if (userHeightStr.length > 0) {
            userHeight = userHeightStr.toDouble()
            getView().findViewById<EditText>(R.id.fat_calculator_tv_height).setText(userHeight.toString())
        }

        val userWeightStr = bundle.getString("userWeight")

        if (userWeightStr.length > 0) {
            userWeight = userWeightStr.toDouble()
            getView().findViewById<EditText>(R.id.fat_calculator_tv_weight).setText(userWeight.toString())
        }

        val userNeckStr = bundle.getString("userNeck")

        if (userNeckStr.length > 0) {
            userNeck = userNeckStr.toDouble()
            getView().findViewById<EditText>(R.id.fat_calculator_tv_neck).setText(userNeck.toString())
        }

        val userHipsStr = bundle.getString("userHips")

        if (userHipsStr.length > 0) {
            userHips = userHipsStr.toDouble()
            getView().findViewById<EditText>(R.id.fat_calculator_tv_hips).setText(userHips.toString())
        }

        val userWaiststr = bundle.getString("userWaist")

        if (userWaiststr.length > 0) {
            userWaist = userWaiststr.toDouble()
            getView().findViewById<EditText>(R.id.fat_calculator_tv_waist).setText(userWaist.toString())
        }

    }
}
