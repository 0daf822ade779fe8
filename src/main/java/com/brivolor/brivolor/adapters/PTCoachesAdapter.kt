/*
 * Lists personal-training coaches, one row each, with name, photo and professions. The professions
 * come from a separate list, matched to the coach by coachId. Tapping a row packs the coach's
 * details into a Bundle and shows a PTCoachesFullProfile dialog. That Bundle holds the same
 * professions text the row shows. The photo string is either loaded directly or first prefixed
 * with Links.showProfilePic, depending on its length.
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
import com.brivolor.brivolor.models.PTCoachesModel
import com.brivolor.brivolor.models.PTCoachesProfessionalismModel
import com.brivolor.brivolor.ui.PTCoachesFullProfile

/**
 * personalInfoList alone sets the row count. coachProfessionalism may hold any number of entries
 * per coach, including none.
 */
class PTCoachesAdapter(var con: Context, var personalInfoList: ArrayList<PTCoachesModel>, var coachProfessionalism: ArrayList<PTCoachesProfessionalismModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(con).inflate(R.layout.ptcoaches_row, parent, false)
        return coachName(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This scans the whole professionalism list on every bind, so the work grows with rows
        // times entries. For example, a coach matching "Yoga" and "Boxing" yields the list [Yoga,
        // Boxing].
        val professions = ArrayList<String>()
        for (i in 0..coachProfessionalism.size - 1) {
            if (personalInfoList[position].coachId == coachProfessionalism[i].coachId) {
                professions.add(coachProfessionalism[i].coachProfessionalism)
            }
        }
        // toString gives "[Yoga, Boxing]", and removing the brackets leaves "Yoga, Boxing". With
        // no match the text is empty. Any bracket inside a profession name is removed as well.
        var professionsText: String = professions.toString()
        professionsText = professionsText.replace("]", "")
        professionsText = professionsText.replace("[", "")

        var name = holder as coachName
        name.bind(personalInfoList[position].coachName, personalInfoList[position].coachImage, professionsText)

        // The listener captures position and professionsText as they were at this bind.
        holder.itemView.setOnClickListener {

            val bundle = Bundle()
            var profileDialog = PTCoachesFullProfile()
            // The cast requires con to be an Activity, or it throws on tap.
            val manager = (con as Activity).fragmentManager
            bundle.putString("name", personalInfoList[position].coachName)
            bundle.putString("image", personalInfoList[position].coachImage)
            bundle.putString("fb", personalInfoList[position].coachFacebookName)
            bundle.putString("phone", personalInfoList[position].coachPhoneNumber)
            bundle.putString("email", personalInfoList[position].coachEmail)
            bundle.putString("gender", personalInfoList[position].coachGender)
            bundle.putString("location", personalInfoList[position].coachLocation)
            bundle.putString("experience", personalInfoList[position].coachYearsOfExperice)
            bundle.putString("professionalismList", professionsText)
            bundle.putString("price", personalInfoList[position].coachMonthlyPTPrice)
            bundle.putString("coachId", personalInfoList[position].coachId  )
            bundle. putString("coachRegId", personalInfoList[position].coachRegID)
            // The rating is compared with the literal text "null", which becomes "0". An actual
            // null value does not equal "null" and is stored unchanged.
            if (personalInfoList[position].rating == "null") {
            bundle.putString("rating", "0")
            } else {
                bundle.putString("rating", personalInfoList[position].rating)
            }
            profileDialog.arguments = bundle
            profileDialog.show(manager, "Profile")
        }

    }

    override fun getItemCount(): Int {
        return personalInfoList.size
    }

    class coachName(itemview: View) : RecyclerView.ViewHolder(itemview) {
        var coachName = itemview.findViewById<TextView>(R.id.pt_coaches_tv_coach_name)
        var coachImage = itemview.findViewById<ImageView>(R.id.pt_coaches_iv_image)
        var coachProfessionalism = itemview.findViewById<TextView>(R.id.pt_coaches_tv_coach_professionalism)

        fun bind(name: String, image: String, professionalism: String) {
            coachName.text = name
            // A string of 50 or more characters is loaded as given. A shorter one is treated as a
            // file name and appended to Links.showProfilePic.
            if (image.length >= 50) {
                Glide.with(itemView.context).load(image).into(coachImage)
            } else {
                Glide.with(itemView.context).load(Links.showProfilePic + image).into(coachImage)
            }
            coachProfessionalism.text = professionalism
        }
    }
}
