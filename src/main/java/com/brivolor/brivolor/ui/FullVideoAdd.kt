/*
 * Loads a rewarded video ad when the activity is created and shows a short toast for each ad
 * lifecycle callback. The activity registers itself as the listener before the load request, so
 * every callback from that request reaches these methods.
 */
package com.brivolor.brivolor.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

import com.brivolor.brivolor.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener

class FullVideoAdd : AppCompatActivity(), RewardedVideoAdListener {
    override fun onRewarded(reward: RewardItem) {
        // Reports the reward type and amount carried by the RewardItem.
        Toast.makeText(this, "onRewarded! currency: ${reward.type} amount: ${reward.amount}" , Toast.LENGTH_SHORT).show()


    }

    override fun onRewardedVideoAdLeftApplication() {
        Toast.makeText(this, "onRewardedVideoAdLeftApplication",Toast.LENGTH_SHORT).show()
    }

    override fun onRewardedVideoAdClosed() {
        Toast.makeText(this, "onRewardedVideoAdClosed",Toast.LENGTH_SHORT).show()

    }

    /**
     * The error code is not shown in the toast, only the event name.
     */
    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        Toast.makeText(this, "onRewardedVideoAdFailedToLoad",Toast.LENGTH_SHORT).show()
    }

    override fun onRewardedVideoAdLoaded() {
        Toast.makeText(this, "onRewardedVideoAdLoaded",Toast.LENGTH_SHORT).show()
    }

    override fun onRewardedVideoAdOpened() {


        Toast.makeText(this, "onRewardedVideoAdOpened",Toast.LENGTH_SHORT).show()

    }

    override fun onRewardedVideoStarted() {
        Toast.makeText(this, "onRewardedVideoStarted",Toast.LENGTH_SHORT).show()

    }

    override fun onRewardedVideoCompleted() {
        Toast.makeText(this, "onRewardedVideoCompleted",Toast.LENGTH_SHORT).show()
    }


    /**
     * Assigned in onCreate before any ad callback can arrive, so the lateinit property is set
     * before it is read.
     */
    private lateinit var  mRewardedVideoAd : RewardedVideoAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.full_video_add_act)



        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // Set before loadRewardedVideoAd so that the load result is delivered to this activity.
        mRewardedVideoAd.rewardedVideoAdListener = this
        
        loadRewardedVideoAd()


    }

    private fun loadRewardedVideoAd() {



        // Builds a default AdRequest with no extra targeting; the result arrives through
        // onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad.
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", AdRequest.Builder().build());



    }
}
