/*
 * Shows each subscribed coach as a RecyclerView row, joining the coach list with the
 * professionalism list by coachId to build one text per row. onBindViewHolder prepares these
 * values and passes them to coachInfo.bind, then sets click handlers for start, rate, payment and
 * chat. Each handler except rating writes the chosen coach's fields into helperPage and then
 * starts an activity with an intent that has no extras. Rating instead opens a RatingPage dialog
 * with its arguments in a Bundle.
 */
package com.brivolor.brivolor.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.PTCoachesProfessionalismModel
import com.brivolor.brivolor.models.monthlyUserCoachesModel
import com.brivolor.brivolor.ui.Chat
import com.brivolor.brivolor.ui.MonthlyPaymentDetail
import com.brivolor.brivolor.ui.MonthlyUserCoachesWeek
import com.brivolor.brivolor.ui.RatingPage

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Both lists are read by index and by coachId, so the adapter must be given them already filled.
 * Row count comes only from list.
 */
class monthlyUserCoachesAdapter(
    var con: Context,
    var list: java.util.ArrayList<monthlyUserCoachesModel>,
    var coachProfessionalism: java.util.ArrayList<PTCoachesProfessionalismModel>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return coachInfo(LayoutInflater.from(con).inflate(R.layout.user_coaches_row,parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {

        // Gathers every professionalism entry whose coachId matches this row; two matches "A" and
        // "B" are displayed as "[A, B]", and no match is displayed as "[]".
        val professionlism = java.util.ArrayList<String>()
        var rating:Float = 0.0f
        // A literal "null" string leaves the rating at 0, so the bar shows no stars; any other
        // text that is not a number makes toFloat throw.
        if (list[pos].rating!="null"){rating = list[pos].rating.toFloat()}

        var i = 0
        // An empty professionalism list gives the range 0..-1, so the loop body never runs.
        for (setValue in 0..(coachProfessionalism.size - 1))
        {
            if (list[pos].coachId == coachProfessionalism[i].coachId){
                professionlism.add(coachProfessionalism[i].coachProfessionalism)
            }
            // i grows in step with setValue but stops at the last index, so i never goes past the
            // end of the list.
            if (i!=(coachProfessionalism.size - 1))
            {
                i++
            }

        }


        (holder as coachInfo).bind(list[pos].coachName,list[pos].coachImage,list[pos].coachEmail,list[pos].coachPhoneNumber, list[pos].coachFacebookName,list[pos].coachLocation,list[pos].coachGender,professionlism.toString(),"Experience years: "+list[pos].yearsOfExperience,list[pos].endDate,rating)

        holder.itemView.findViewById<Button>(R.id.user_coaches_btn_start).setOnClickListener(){
            val endDate = list[pos].endDate
            // The end date is read as yy-MM-dd, while the current date below is read as dd-MM-yy.
            val date = SimpleDateFormat("yy-MM-dd").parse(endDate)
            val cal1 = Calendar.getInstance()
            cal1.time = date
            val currentDate = list[pos].currentDate
            val date0 = SimpleDateFormat("dd-MM-yy").parse(currentDate)
            val cal0 = Calendar.getInstance()
            cal0.time = date0
            // Only an end date strictly after the current date opens the weekly screen; an equal
            // or earlier date shows the renew message instead.
            if (date.compareTo(date0)>0)
            {
                val intent = Intent(con, MonthlyUserCoachesWeek::class.java)
                // The coach ids go through helperPage, set just before startActivity, because the
                // intent itself carries no extras.
                helperPage.coachId = list[pos].coachId
                helperPage.coachRegId = list[pos].coachRegID
                con.startActivity(intent)
            }
            else{
                Toast.makeText(con,R.string.please_renew_your_sub, Toast.LENGTH_LONG).show()
            }
        }
        holder.rate_now.setOnClickListener(){
            val bundle = Bundle()
            bundle.putString("ratingWhat","ratingCoach")
            bundle.putString("coachId",list[pos].coachId)
            bundle.putString("coachRegId",list[pos].coachRegID)
            val ratingPage = RatingPage()
            ratingPage.arguments = bundle
            // The cast requires con to be an Activity; any other Context throws here when the
            // rating link is tapped.
            val fragmentManager = (con as Activity).fragmentManager
            ratingPage.show(fragmentManager,"ratingPage")
        }
        // The payment screen gets price, name and end date through helperPage as well as the two
        // ids.
        holder.paymet.setOnClickListener(){
            val intent = Intent(con, MonthlyPaymentDetail::class.java)
            helperPage.coachId = list[pos].coachId
            helperPage.coachRegId = list[pos].coachRegID
            helperPage.coachPrice = list[pos].coachPrice
            helperPage.coachName = list[pos].coachName
            helperPage.endDate = list[pos].endDate
            con.startActivity(intent)
        }
        // Chat needs only the coach id and name, so only those two helperPage fields are set here.
        holder.itemView.findViewById<Button>(R.id.user_coaches_btn_chat).setOnClickListener(){
            val intent = Intent(con, Chat::class.java)
            helperPage.coachId = list[pos].coachId
            helperPage.coachName = list[pos].coachName
            con.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
    /**
     * Looks up all row views once when the holder is created, so bind only assigns values to them.
     */
    class coachInfo(itemView: View):RecyclerView.ViewHolder(itemView){
        var coachName = itemView.findViewById<TextView>(R.id.user_coaches_tv_name)
        var coachImage = itemView.findViewById<ImageView>(R.id.user_coaches_iv_image)
        var coachEmail = itemView.findViewById<TextView>(R.id.user_coaches_tv_email)
        var coachPhone = itemView.findViewById<TextView>(R.id.user_coaches_tv_phone)
        var coachFb = itemView.findViewById<TextView>(R.id.user_coaches_tv_facebook)
        var coachLocaton = itemView.findViewById<TextView>(R.id.user_coaches_tv_location)
        var coachGender = itemView.findViewById<TextView>(R.id.user_coaches_tv_gender)
        var coachProfessinalism = itemView.findViewById<TextView>(R.id.user_coaches_tv_professionalism)
        var coachExperience = itemView.findViewById<TextView>(R.id.user_coaches_tv_experience)
        var ratingBar = itemView.findViewById<RatingBar>(R.id.user_coaches_rb_rating)
        var end_date = itemView.findViewById<TextView>(R.id.user_coaches_tv_end_date)
        var rate_now = itemView.findViewById<TextView>(R.id.user_coaches_tv_rate_now)
        var paymet = itemView.findViewById<Button>(R.id.user_coaches_btn_payment)

        fun bind(
            tName:String,
            tImage:String,
            tEmail:String,
            tPhone:String,
            tFacebook:String,
            tLocation:String,
            tGender:String,
            tProfessionalism:String,
            tExperience:String,
            endDate:String,
            rating:Float){
            coachName.text = tName
            coachEmail.text = tEmail
            coachPhone.text = tPhone
            coachFb.text = tFacebook
            coachLocaton.text = tLocation
            coachGender.text = tGender
            coachProfessinalism.text = tProfessionalism
            coachExperience.text = tExperience
            // The picture URL is Links.showProfilePic with the image name appended, for example a
            // name "p.jpg" is added to the end of that prefix.
            Glide.with(itemView.context).load(Links.showProfilePic+tImage).into(coachImage)
            end_date.text = endDate
            // OR-ing the underline flag keeps the view's other paint flags, and binding the same
            // holder again leaves the flags as they were.
            rate_now.setPaintFlags(rate_now.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
            ratingBar.rating = rating



        }
    }
}
