/*
 * Shows a list of exercise images, one row per entry in imageList. Every row uses the same layout
 * and holder, so there is no view-type switch. onBindViewHolder casts each holder and passes the
 * entry's image name, which bind loads with Glide.
 */
package com.brivolor.brivolor.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.models.ExerciseInformationModel

class ExerciseInformationAdapter(var con: Context, var imageList:ArrayList<ExerciseInformationModel>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(con).inflate(R.layout.exercise_information_row,parent,false)
        return showImages(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val imageHolder = holder as showImages

        imageHolder.bind(imageList[position].exerciseImage)

    }

    override fun getItemCount(): Int {
        return imageList.size
    }

    class showImages(itemView:View):RecyclerView.ViewHolder(itemView){
        val images = itemView.findViewById<ImageView>(R.id.exercise_information_iv_image)

        fun bind(imageName:String)
        {
            // The image name is appended to the Links.exerciseShowImages prefix, and Glide loads
            // the result asynchronously into the row's ImageView.
            Glide.with(itemView.context).load(Links.exerciseShowImages+imageName).into(images)
        }

    }
}
