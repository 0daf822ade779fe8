/*
 * Fills a RecyclerView with exercise rows from EList. Each row is either a full row that can open
 * the image, start, info and history screens, or a locked row that shows only a title and an
 * image. getItemViewType picks the layout from helperPage.isUserPremium and each item's isPremium
 * flag, and onCreateViewHolder inflates the matching holder. onBindViewHolder repeats the same
 * decision to cast the holder and wire its click listeners. Start clicks read shared helperPage
 * state at click time, write a random number back into it, and launch an exercise activity with
 * the exercise's name, image and id as extras. They request an interstitial ad only while the user
 * is not premium, and the activity starts without waiting for that ad.
 */
package com.brivolor.brivolor.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brivolor.brivolor.Links
import com.brivolor.brivolor.R
import com.brivolor.brivolor.helperPage
import com.brivolor.brivolor.models.exercisesInformationsWithImageModel
import com.brivolor.brivolor.ui.ExerciseHistory
import com.brivolor.brivolor.ui.ExerciseInformation
import com.brivolor.brivolor.ui.FreeStyleDuration
import com.brivolor.brivolor.ui.FreeStyleStartExercise
import com.brivolor.brivolor.ui.ShowImages
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import java.util.ArrayList
import java.util.Random

/**
 * The image and history clicks cast con to Activity to reach its fragmentManager, so both need an
 * Activity context. Click listeners read EList by index when tapped, so they see the list's
 * contents at click time.
 */
class FreeStyleExercisesAdapter(var con: Context, var EList: ArrayList<exercisesInformationsWithImageModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Each start click that builds an ad replaces this field with a new ad object, and the ad
     * listener reads this field when loading completes.
     */
    private lateinit var mInterstitialAd: com.google.android.gms.ads.InterstitialAd
    /**
     * This stays null until the first onCreateViewHolder call, and each later holder creation
     * replaces it with a new PrefManager. The bind code null-checks it before calling
     * isUserStartWorkOut.
     */
    var prefManager:PrefManager? = null

    /**
     * Holder for view type 1, the full row with start, more-info and history controls.
     */
    class AllExercies(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ExerciseTitle: TextView
        var ExerciseInstruction: TextView
        var exerciseImage: ImageView
        var startBtn: TextView
        var moreInfBtn: TextView
        var historybtn: TextView



        init {
            ExerciseTitle = itemView.findViewById(R.id.free_style_exercise_row_tv_title)
            ExerciseInstruction = itemView.findViewById(R.id.free_style_exercise_row_tv_instruction)
            exerciseImage = itemView.findViewById(R.id.free_style_exercise_row_iv_image)
            startBtn = itemView.findViewById(R.id.free_style_exercise_row_tv_start)
            moreInfBtn = itemView.findViewById(R.id.free_style_exercise_row_tv_more_info)
            historybtn = itemView.findViewById(R.id.free_style_exercise_row_history)


        }

        /**
         * Only the title and image are set; s is appended to Links.exerciseShowImages to form the
         * load URL. ExerciseInstruction is never written here, so it keeps the layout's text.
         */
        fun bind(title: String, s: String) {
            ExerciseTitle.text = title

            Glide.with(itemView.context)
                    .asBitmap()
                    .load(Links.exerciseShowImages + s)
                    .into(exerciseImage)
        }
    }
    /**
     * Holder for view type 2, the locked row that non-premium users see for premium items; it has
     * no start control.
     */
    class premuimExercises(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ExerciseTitle: TextView
        var ExerciseInstruction: TextView
        var exerciseImage: ImageView
        var moreInfBtn: Button
        var historybtn: Button

        init {
            ExerciseTitle =  itemView.findViewById(R.id.free_style_exercise_premium_row_tv_title)
            ExerciseInstruction =  itemView.findViewById(R.id.free_style_exercise_row_tv_instruction)
            exerciseImage =  itemView.findViewById(R.id.free_style_exercise_premium_row_iv_image)
            moreInfBtn =  itemView.findViewById(R.id.free_style_exercise_premium_row_tv_more_info)
            historybtn =  itemView.findViewById(R.id.free_style_exercise_row_history)

        }

        /**
         * Same as AllExercies.bind, except the bitmap is decoded at a fixed 100x100.
         */
        fun bind(title: String, s: String) {
            ExerciseTitle.text = title

            Glide.with(itemView.context)
                    .asBitmap()
                    .load(Links.exerciseShowImages + s)
                    .apply(RequestOptions().override(100, 100)) // thumbnail size
                    .into(exerciseImage)
        }
    }

    /**
     * Returns 1 for every row when helperPage.isUserPremium is true. Otherwise it returns 2 only
     * when isPremium is exactly "1", so a non-premium user sees isPremium "0" or any other value
     * as type 1.
     */
    override fun getItemViewType(position: Int): Int {

        if(helperPage.isUserPremium){
            return 1
        }else{
            if(EList.get(position).isPremium.equals("1")){
                return 2
            }else{
                return 1
            }

        }

    }


    /**
     * viewType 1 inflates free_style_exercises_row into AllExercies. Any other value, which
     * getItemViewType only produces as 2, inflates the premium row layout into premuimExercises.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        prefManager  = PrefManager(con)
        if (viewType == 1) {
            val view = LayoutInflater.from(con).inflate(R.layout.free_style_exercises_row, parent, false)

            return AllExercies(view)
        } else {
            val view = LayoutInflater.from(con).inflate(R.layout.free_style_exercises_premium_row, parent, false)
            return premuimExercises(view)
        }

    }

    override fun getItemCount(): Int {
        return EList.size
    }

    /**
     * The branch is chosen from the same inputs as getItemViewType, and the holder is cast to
     * match. The non-premium branch therefore relies on isPremium being "0" or "1": "0" casts to
     * AllExercies and the rest to premuimExercises. Listeners capture position as it is at this
     * bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //Set individual data to each widget

        if(!helperPage.isUserPremium ){


            if (EList.get(position).isPremium == "0") {
                //not premium



                val exercies = holder as AllExercies

                // A non-premium row shows start unless a PrefManager exists and reports no started
                // workout. For example, with prefManager null the condition is false, so the else
                // branch makes the button visible and clickable.
                if (prefManager != null && !prefManager!!.isUserStartWorkOut()) {
                    exercies.startBtn.visibility = View.INVISIBLE
                    exercies.startBtn.isClickable = false
                } else {
                    exercies.startBtn.visibility = View.VISIBLE
                    exercies.startBtn.isClickable = true

                }

                exercies.bind(EList.get(position).exerciseName, EList.get(position).exersiceImage)

                // Opens a ShowImages dialog tagged "dd", passing the image name under imageString
                // and "1" under isExercise.
                exercies.exerciseImage.setOnClickListener {


                    val bundle = Bundle()
                    val images = ShowImages()
                     // The cast throws ClassCastException if con is not an Activity.
                     val fm = (con as Activity).fragmentManager
                    bundle.putString("imageString", EList.get(position).exersiceImage)
                    bundle.putString("isExercise","1")
                    images.arguments = bundle
                    images.show(fm, "dd")

                }


                exercies.startBtn.setOnClickListener {

                    // userStartedExercises is read at tap time, so a row bound earlier reacts to
                    // the current flag rather than the flag as it was at bind.
                    if (!helperPage.userStartedExercises) {
                        Toast.makeText(con, "To start your exercise , please click on the ‘start’ button", Toast.LENGTH_LONG).show()
                    } else {


                        // Premium is checked again at tap time. The ad loads in the background and
                        // onAdLoaded shows it, while startActivity below runs right away.
                        if (!helperPage.isUserPremium) {
                            mInterstitialAd = com.google.android.gms.ads.InterstitialAd(con)
                            mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
                            mInterstitialAd.loadAd(AdRequest.Builder().build())
                            mInterstitialAd.adListener = object : AdListener() {
                                override fun onAdLoaded() {
                                    if (mInterstitialAd.isLoaded) {
                                        mInterstitialAd.show()
                                    } else {
                                        //Admob has not loaded the ad yet.
                                        Log.d("TAG", "The interstitial wasn't loaded yet.")
                                    }
                                }

                                override fun onAdClosed() {
                                }
                            }
                        }


                        // The start intent uses the key exerciseID with a capital D, while the
                        // info intent below uses exerciseId.
                        val intent = Intent(con, FreeStyleStartExercise::class.java)
                        intent.putExtra("exerciseName", EList.get(position).exerciseName)
                        intent.putExtra("exerciseImage", EList.get(position).exersiceImage)
                        intent.putExtra("exerciseID", EList.get(position).exerciseNamesID)

                        // A new value from 0 to 999999 is stored in shared helperPage state before
                        // launch. This branch always opens FreeStyleStartExercise and does not
                        // record freeStyleexercisePosition.
                        helperPage.randomInt = Random().nextInt(1000000)
                        con.startActivity(intent)


                    }
                }

                // Sends id, name, information text and image to ExerciseInformation without
                // checking the started-workout flag.
                exercies.moreInfBtn.setOnClickListener {


                    val intent = Intent(con, ExerciseInformation::class.java)

                    intent.putExtra("exerciseId", EList[position].exerciseNamesID)
                    intent.putExtra("exerciseName", EList[position].exerciseName)
                    intent.putExtra("exerciseInfo", EList[position].exerciseInformation)
                    intent.putExtra("exerciseImage", EList[position].exersiceImage)
                    con.startActivity(intent)

                }

            } else {





                val exercises = holder as premuimExercises
                exercises.adapterPosition

                //if premium
                if (EList.get(position).isPremium == "1") {
                    // Locked rows show the title and a 100x100 image. The empty listeners replace
                    // any listener set earlier, so taps do nothing.
                    exercises.bind(EList.get(position).exerciseName, EList.get(position).exersiceImage)
                    exercises.exerciseImage.setOnClickListener { }
                    exercises.moreInfBtn.setOnClickListener { }
                }


            }
        }else{
            //premium user

            val exercies = holder as AllExercies

            // A premium user's start control shows only when a PrefManager reports a started
            // workout, and hides when it reports none. If prefManager is null neither check runs,
            // so the recycled view keeps its earlier visibility.
            if (prefManager!=null)
                if(!prefManager!!.isUserStartWorkOut()){
                    exercies.startBtn.visibility = View.INVISIBLE
                    exercies.startBtn.isClickable = false
                }

            if (prefManager!=null)
                if(prefManager!!.isUserStartWorkOut()){
                    exercies.startBtn.visibility = View.VISIBLE
                    exercies.startBtn.isClickable = true

                }
            exercies.bind(EList.get(position).exerciseName, EList.get(position).exersiceImage)

            // Same image dialog as the non-premium row, with the same arguments and tag.
            exercies.exerciseImage.setOnClickListener {


                val bundle = Bundle()
                val images = ShowImages()
                val fm = (con as Activity).fragmentManager
                bundle.putString("imageString", EList.get(position).exersiceImage)
                bundle.putString("isExercise","1")
                images.arguments = bundle
                images.show(fm, "dd")

            }


            // After the started check, the tap is routed by exerciseType: "1" (reps) goes to
            // FreeStyleStartExercise and "0" to FreeStyleDuration. Any other value launches
            // nothing.
            exercies.startBtn.setOnClickListener {

                if (!helperPage.userStartedExercises) {
                    Toast.makeText(con, "Please click on start so you can start exercising", Toast.LENGTH_LONG).show()

                } else {



                    if (EList[position].exerciseType.equals("1")) {//reps
                        val intent = Intent(con, FreeStyleStartExercise::class.java)

                        intent.putExtra("exerciseName", EList[position].exerciseName)
                        intent.putExtra("exerciseImage", EList[position].exersiceImage)
                        intent.putExtra("exerciseID", EList[position].exerciseNamesID)
                        // Records the tapped position in shared helperPage state before the
                        // launch.
                        helperPage.freeStyleexercisePosition = position

                        // As above, the ad loads in the background and startActivity below does
                        // not wait for it. Premium users' ads are never loaded, so never shown.
                        mInterstitialAd = com.google.android.gms.ads.InterstitialAd(con)
                        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
                        if (!helperPage.isUserPremium) mInterstitialAd.loadAd(AdRequest.Builder().build())
                        mInterstitialAd.adListener = object : AdListener() {
                            override fun onAdLoaded() {
                                if (mInterstitialAd.isLoaded) {
                                    mInterstitialAd.show()
                                } else {
                                    //Admob has not loaded the ad yet.
                                    Log.d("TAG", "The interstitial wasn't loaded yet.")
                                }
                            }

                            override fun onAdClosed() {
                            }
                        }



                        // The random number is written just before startActivity, as in the
                        // non-premium branch.
                        helperPage.randomInt = Random().nextInt(1000000)
                        con.startActivity(intent)
                    }

                    //durations exercies
                    if (EList[position].exerciseType.equals("0")) {
                        // Duration exercises get the same three extras as reps exercises and are
                        // sent to FreeStyleDuration.
                        val intent = Intent(con, FreeStyleDuration::class.java)

                        intent.putExtra("exerciseName", EList[position].exerciseName)
                        intent.putExtra("exerciseImage", EList[position].exersiceImage)
                        intent.putExtra("exerciseID", EList[position].exerciseNamesID)
                        helperPage.freeStyleexercisePosition = position

                        mInterstitialAd = com.google.android.gms.ads.InterstitialAd(con)
                        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
                        if (!helperPage.isUserPremium) mInterstitialAd.loadAd(AdRequest.Builder().build())
                        mInterstitialAd.adListener = object : AdListener() {
                            override fun onAdLoaded() {
                                if (mInterstitialAd.isLoaded) {
                                    mInterstitialAd.show()
                                } else {
                                    //Admob has not loaded the ad yet.
                                    Log.d("TAG", "The interstitial wasn't loaded yet.")
                                }
                            }

                            override fun onAdClosed() {
                            }
                        }


                        // Follows the reps branch's order: position, then the ad object, then the
                        // random number, then startActivity.
                        helperPage.randomInt = Random().nextInt(1000000)
                        helperPage.randomInt = helperPage.randomInt
                        con.startActivity(intent)
                    }
                }

            }

            // Unlike the non-premium info click, this one also records position in
            // helperPage.freeStyleexercisePosition before opening ExerciseInformation.
            exercies.moreInfBtn.setOnClickListener {

                helperPage.freeStyleexercisePosition = position
                val intent = Intent(con, ExerciseInformation::class.java)

                intent.putExtra("exerciseId", EList[position].exerciseNamesID)
                intent.putExtra("exerciseName", EList[position].exerciseName)
                intent.putExtra("exerciseInfo", EList[position].exerciseInformation)
                intent.putExtra("exerciseImage", EList[position].exersiceImage)
                con.startActivity(intent)

            }

            // Only premium rows wire the history control. It opens an ExerciseHistory dialog with
            // the exercise id and name, also tagged "dd".
            exercies.historybtn.setOnClickListener {

                val bundle = Bundle()
                val history = ExerciseHistory()
                val fm = (con as Activity).fragmentManager
                bundle.putString("exerciseId", EList.get(position).exerciseNamesID)
                bundle.putString("exerciseName", EList.get(position).exerciseName)
                history.arguments = bundle
                history.show(fm, "dd")

            }
        }

    }
}
