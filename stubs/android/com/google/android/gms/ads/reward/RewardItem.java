// Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardItem (no registry serves
// it): the reward the listener reads.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
