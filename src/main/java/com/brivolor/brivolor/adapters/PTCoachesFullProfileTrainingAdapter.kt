/*
 * Shows the training programs a coach sells, each row giving a title and an image. Tapping a row
 * fills a Bundle with the program's details and shows a TrainingForSaleDetails dialog. It then
 * records the program's ID in the shared helperPage.trainingId.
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
import android.widget.TextView

import com.bumptech.glide.Glide
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.TrainingForSaleModel
import com.brivolor.brivolor.ui.TrainingForSaleDetails

class PTCoachesFullProfileTrainingAdapter(var con: Context, var list: ArrayList<TrainingForSaleModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(con).inflate(R.layout.ptcoaches_full_profile_training_row, parent, false)
        return TrainingSales(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var trainingRow = holder as TrainingSales
        // The row image and the "image" argument both use Links.allTrainingForSaleShowImages plus
        // the stored name, so they point at the same picture.
        trainingRow.bind(list[position].trainingForSaleName, list[position].trainingForSaleImages)

        holder.itemView.setOnClickListener {
            val bundle = Bundle()
            // con must be an Activity, or this cast throws when a row is tapped.
            val manager = (con as Activity).fragmentManager
            var detailsDialog = TrainingForSaleDetails()
            bundle.putString("title", list[position].trainingForSaleName)
            // First and last name are joined with one space, so a missing part leaves a leading or
            // trailing space.
            bundle.putString("coachName", list[position].userFirstName + " " + list[position].userLastName)
            // The weeks string resource is appended straight after the number with no separator
            // added here. The spacing depends on the resource text.
            bundle.putString("duration", list[position].trainingForSaleDurationInWeeks + con.getString(R.string.weeks))
            bundle.putString("type", list[position].trainingCategoriesName)
            bundle.putString("price", list[position].trainingForSalePrice)
            bundle.putString("image", Links.allTrainingForSaleShowImages + list[position].trainingForSaleImages)
            bundle.putString("level", list[position].trainingLevel)
            bundle.putString("objectives", list[position].trainingForSaleObjectives)
            bundle.putString("trainingID", list[position].trainingForSaleID)
            bundle.putString("coachRegId", list[position].coachRegID)
            bundle.putString("coachId", list[position].coachID)
            detailsDialog.arguments = bundle
            detailsDialog.show(manager, "dd")
            // trainingId is written after show() within the same click handler, and each tap
            // replaces the previous value.
            helperPage.trainingId = list[position].trainingForSaleID

        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class TrainingSales(itemview: View) : RecyclerView.ViewHolder(itemview) {
        var TrainingTitle = itemview.findViewById<TextView>(R.id.pt_coaches_profile_training_tv_title)
        var TraingImage = itemview.findViewById<ImageView>(R.id.pt_coaches_profile_training_iv_image)

        fun bind(title: String, image: String) {
            TrainingTitle.text = title
            // This always adds the prefix to the image, with no length check like the one in the
            // coach list.
            Glide.with(itemView.context).load(Links.allTrainingForSaleShowImages + image).into(TraingImage)

        }
    }
}
