/*
 * Shows training programs for sale as rows of a RecyclerView and opens a details dialog when a row
 * is tapped. onCreateViewHolder inflates the row layout into a TrainingSales holder.
 * onBindViewHolder formats each model's fields into display strings and hands them to bind. It
 * also attaches a click listener that copies the same item's fields into a Bundle for
 * TrainingForSaleDetails and records the training id in helperPage. The context must be an
 * Activity, because the click handler casts it to reach its fragmentManager.
 */
package com.brivolor.brivolor.adapters

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.TrainingForSaleModel
import com.brivolor.brivolor.ui.TrainingForSaleDetails

import java.util.ArrayList

/**
 * list is read by index in both binding and clicking, and getItemCount reports its size, so the
 * RecyclerView only asks for positions inside it.
 */
class TrainingForSaleAdapter(var context: Context, var list: ArrayList<TrainingForSaleModel>):
RecyclerView.Adapter<RecyclerView.ViewHolder>(){


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view =
                LayoutInflater.from(context).inflate(R.layout.training_for_sale_row, parent, false)
        return TrainingSales(view)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Rating stays 0 when the model holds the text "null". Otherwise it is parsed, so "4.5"
        // becomes 4.5f, and any other non-numeric text throws NumberFormatException.
        var rating = 0.0f
        if (list[position].rating != "null") rating = list[position].rating.toFloat()
        (holder as TrainingSales).bind(list[position].trainingForSaleName,
                "${list[position].userFirstName} ${list[position].userLastName}"
                , "${list[position].trainingForSaleDurationInWeeks} Weeks",
                list[position].trainingCategoriesName
                , "${list[position].trainingForSalePrice} USD", list[position].trainingForSaleImages
                , "Level: ${list[position].trainingLevel}",rating)



        // The listener captures this bind's position and reads list at that index when the row is
        // tapped.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                var bundle = Bundle()
                var trainingForSaleDetails = TrainingForSaleDetails()

                // Casting fails with ClassCastException if the adapter was built with a
                // non-Activity context.
                val manager = (context as Activity).fragmentManager

                bundle.putString("title",list[position].trainingForSaleName)
                bundle.putString("coachName","${list[position].userFirstName} ${list[position].userLastName}")
                bundle.putString("duration","${list[position].trainingForSaleDurationInWeeks} Weeks")
                bundle.putString("type",list[position].trainingCategoriesName)
                // Price goes in as the raw model value, without the " USD" suffix the row shows,
                // while duration keeps its " Weeks" suffix.
                bundle.putString("price",list[position].trainingForSalePrice)
                // The bundle gets the full image address. bind gets only the stored file name and
                // adds the same Links prefix itself.
                bundle.putString("image", Links.allTrainingForSaleShowImages + list[position].trainingForSaleImages)
                bundle.putString("level", list[position].trainingLevel)
                bundle.putString("objectives", list[position].trainingForSaleObjectives)
                bundle.putString("trainingID", list[position].trainingForSaleID)
                bundle.putString("coachRegId", list[position].coachRegID)
                bundle.putString("coachId", list[position].coachID)


                trainingForSaleDetails.arguments = bundle
                // The Bundle must be set as arguments before show, so the fragment has them when
                // it is created.
                trainingForSaleDetails.show(manager, "dd")
                helperPage.trainingId = list[position].trainingForSaleID
            }
        })

    }

    override fun getItemCount(): Int {
       return list.size
    }


    /**
     * Each row's views are looked up once when the holder is created, and later bind calls reuse
     * them.
     */
    class TrainingSales(itemView: View): RecyclerView.ViewHolder(itemView){
        var TrainingTitle = itemView.findViewById<TextView>(R.id.training_for_sale_tv_title)
        var TraingCoach = itemView.findViewById<TextView>(R.id.tv_coach)
        var TraingDuration = itemView.findViewById<TextView>(R.id.tv_duration)
        var TraingCat = itemView.findViewById<TextView>(R.id.training_for_sale_tv_category)
        var TraingPrice = itemView.findViewById<TextView>(R.id.training_for_sale_tv_price)
        var TraingImage = itemView.findViewById<ImageView>(R.id.training_for_sale_iv_image)
        var TrainingLevels = itemView.findViewById<TextView>(R.id.tv_level)
        var ratingBar = itemView.findViewById<RatingBar>(R.id.training_for_sale_rb_rating)

        fun bind(title: String, coach: String, duration: String, category: String,
                  price: String, image: String, level: String, rating: Float) {
            TrainingTitle.text = title
            TraingCoach.text = coach
            TraingDuration.text = duration
            TraingCat.text = category
            TraingPrice.text = price
            // Glide loads the image asynchronously, so the ImageView may fill in after the text.
            Glide.with(itemView.context).load(Links.allTrainingForSaleShowImages+image).into(TraingImage)
            TrainingLevels.text = level
            // An indicator bar only displays the rating, so a tap cannot change it.
            ratingBar.setIsIndicator(true)
            ratingBar.setRating(rating)

        }


    }
}
