/*
 * Lists premium campaigns, one row each, showing the campaign image and a nested list of its
 * feature strings. Binding loads the image with Glide from Links.campaignImages joined with the
 * row's image name. It then gives the row's ListView an ArrayAdapter over that campaign's
 * featuresList.
 */
package com.brivolor.brivolor.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView

import com.bumptech.glide.Glide
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.models.PremiumCampaignModel

import java.util.ArrayList

class PremiumCampaignAdapter (var con:Context, var list:ArrayList<PremiumCampaignModel>):RecyclerView.Adapter<RecyclerView.ViewHolder>()
{


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflatedView = LayoutInflater.from(con).inflate(R.layout.premium_campaign_row, parent, false)

        return offers(inflatedView)

    }

    override fun getItemCount(): Int {

        return list.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as offers).bind(list[position].campaignImage)

        // Each feature string fills the premium_campaign_features_tv_row text view of one
        // premium_campaign_features_row item; a new adapter is made on every bind.
        val adapter=ArrayAdapter<String>(con,R.layout.premium_campaign_features_row,R.id.premium_campaign_features_tv_row,list[position].featuresList)
        holder.offer_feature.adapter=adapter
    }

    class offers(itemView: View):RecyclerView.ViewHolder(itemView)
    {
        var offer_image=itemView.findViewById<ImageView>(R.id.premium_campaign_row_iv_image)
        var offer_feature=itemView.findViewById<ListView>(R.id.premium_campaign_row_lv_list)



        fun bind(imageText:String)
        {

            // The URL is a plain concatenation of Links.campaignImages and imageText, so imageText
            // is treated as a path relative to that base.
            Glide.with(itemView.context).load(Links.campaignImages+imageText).into(offer_image)

        }
    }
}
