/*
 * Shows the user's purchased training programs as RecyclerView rows and wires each row's three
 * controls to the screens they open. onCreateViewHolder inflates purchased_schedule_row into a
 * TrainingSales holder. onBindViewHolder turns the model's rating string into a float and passes
 * formatted labels to bind, which fills the views and loads the image with Glide. The start
 * control stores the training id in helperPage.trainingId before launching PurchasedScheduleWeek.
 * The info and rate controls open PaidRoutineDetails and RatingPage dialogs, passing ids in a
 * Bundle, and need the context to be an Activity.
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

import com.bumptech.glide.Glide
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.TrainingForSaleModel
import com.brivolor.brivolor.ui.PaidRoutineDetails
import com.brivolor.brivolor.ui.PurchasedScheduleWeek
import com.brivolor.brivolor.ui.RatingPage

    /**
     * The list is held by reference and getItemCount reads its size, so changes to it show only
     * after the adapter is notified.
     */
    class purchasedSchedulAdapter(var context: Context, var list: ArrayList<TrainingForSaleModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // attachToRoot is false because RecyclerView adds the row itself; parent is passed
            // only so the row gets the right layout params.
            val view = LayoutInflater.from(context).inflate(R.layout.purchased_schedule_row,parent,false)

            return TrainingSales(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            var rating = 0f
            // Compares against the literal text "null", not a Kotlin null; a value such as "4.5"
            // becomes 4.5f, and any other non-numeric text makes toFloat throw.
            if(!list[position].rating.equals("null")){
                 rating = list[position].rating.toFloat()
                (holder as TrainingSales).bind(list[position].trainingForSaleName,list[position].userFirstName+" "+list[position].userLastName ,list[position].trainingForSaleDurationInWeeks+" Weeks","Type: "+list[position].trainingCategoriesName,"Price: "+list[position].trainingForSalePrice+"$",list[position].trainingForSaleImages,"Level:"+list[position].trainingLevel,rating)
            }else{
                // Both branches pass the same labels, and only rating differs: a duration of "8"
                // shows as "8 Weeks" and a price of "20" as "Price: 20$".
                rating = 0f
                (holder as TrainingSales).bind(list[position].trainingForSaleName,list[position].userFirstName+" "+list[position].userLastName ,list[position].trainingForSaleDurationInWeeks+" Weeks","Type: "+list[position].trainingCategoriesName,"Price: "+list[position].trainingForSalePrice+"$",list[position].trainingForSaleImages,"Level:"+list[position].trainingLevel,rating)
            }




            // Listeners are set again on every bind, replacing those left from the item a recycled
            // holder showed before.
            holder.startButton.setOnClickListener{

                // PurchasedScheduleWeek gets the id only through this shared field, not through
                // Intent extras, so it must be set before startActivity.
                helperPage.trainingId = list[position].trainingForSaleID

                val intent = Intent(context, PurchasedScheduleWeek::class.java)

                context.startActivity(intent)

            }
            holder.informationButton.setOnClickListener{
                 val bundle = Bundle()
                 bundle.putString("trainingForSaleId", list[position].trainingForSaleID)
                 val details = PaidRoutineDetails()
                 details.setArguments(bundle)
                 // The cast throws ClassCastException if the adapter was built with a non-Activity
                 // context; the dialog uses the framework fragment manager with the tag "Profile".
                 details.show((context as Activity).getFragmentManager(), "Profile")
             }

            holder.rate_now.setOnClickListener {
                val bundle = Bundle()
                // RatingPage receives the kind "paidRoutine" together with the training id, coach
                // id and title.
                bundle.putString("ratingWhat","paidRoutine")
                bundle.putString("trainingForSaleId",list[position].trainingForSaleID)
                bundle.putString("coachRegId",list[position].coachRegID)
                bundle.putString("trainingTitle",list[position].trainingForSaleName)
                val rating_page = RatingPage()
                rating_page.setArguments(bundle)
                rating_page.show((context as Activity).getFragmentManager(), "ratingPage")
            }

        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Looks up every child view once, when the holder is created, so bind only assigns values.
         */
        class TrainingSales(itemView: View) : RecyclerView.ViewHolder(itemView) {

            var TrainingTitle = itemView.findViewById(R.id.training_for_sale_tv_title) as TextView
            var TraingCoach = itemView.findViewById(R.id.tv_coach) as TextView
            var TraingDuration = itemView.findViewById(R.id.tv_duration) as TextView
            var TraingCat = itemView.findViewById(R.id.training_for_sale_tv_category) as TextView
            var TraingPrice = itemView.findViewById(R.id.training_for_sale_tv_price) as TextView
            var TraingImage = itemView.findViewById(R.id.training_for_sale_iv_image) as ImageView
             var TrainingLevels = itemView.findViewById(R.id.tv_level) as TextView
            var startButton = itemView.findViewById(R.id.purchased_schedule_btn_start) as Button
             var informationButton = itemView.findViewById(R.id.purchased_schedule_btn_more_info) as Button
             var rate_now = itemView.findViewById(R.id.training_for_sale_tv_rate_now) as TextView
              var ratingBar = itemView.findViewById<RatingBar>(R.id.ratingBar)


            fun bind(title:String,CoachName:String,Duration:String,category:String,price:String,Timage:String,Tlevel:String,rating:Float){

                TrainingTitle.text = title
                TraingCoach.text = CoachName
                TraingDuration.text = Duration
                TraingCat.text = category
                TraingPrice.text = price
                TrainingLevels.text = Tlevel
                // The image URL is the Links.allTrainingForSaleShowImages base with the model's
                // image string appended.
                Glide.with(itemView.context).load(Links.allTrainingForSaleShowImages+Timage).into(TraingImage)
                // OR-ing in the underline flag keeps the other paint flags, and repeated binds
                // leave it unchanged.
                rate_now.setPaintFlags(rate_now.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
                ratingBar.rating = rating

            }

        }

    }
