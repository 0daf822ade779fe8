/*
 * Holds six Strings and a list kept by reference, so the caller's later edits to that list show
 * through here.
 */
package com.brivolor.brivolor.models

import java.util.ArrayList

class PremiumCampaignModel(
    var PremiumCampaignID:String,
    var CampaignDiscount:String,
    var PrirceBeforeDiscount:String,
    var PrirceAfterDiscount:String,
    var campaignImage:String,
    var numberOfWeeks:String,
    var featuresList: ArrayList<String>,
)
