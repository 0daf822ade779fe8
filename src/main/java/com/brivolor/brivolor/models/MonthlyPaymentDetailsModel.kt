package com.brivolor.brivolor.models

/**
 * Amount, dates, duration and the active flag are all strings, so summing, comparing dates or
 * testing activity means parsing text first, not reading numbers or Booleans.
 */
class MonthlyPaymentDetailsModel(var PaymentPlanMonthlySubscriptionID:String,var MonthlySubscriptionAmount:String,var MonthlySubscriptionCurrency:String,var MonthlySubscriptionStartDate:String,var MonthlySubscriptionEndDate:String,var MonthlySubscriptionDuration:String,var metadataId:String,var payPalId:String,var MonthlySubscriptionIsActive:String)
{

    init {
        this.PaymentPlanMonthlySubscriptionID = PaymentPlanMonthlySubscriptionID
        this.MonthlySubscriptionAmount = MonthlySubscriptionAmount
        this.MonthlySubscriptionCurrency= MonthlySubscriptionCurrency
        this.MonthlySubscriptionStartDate = MonthlySubscriptionStartDate
        this.MonthlySubscriptionEndDate= MonthlySubscriptionEndDate
        this.MonthlySubscriptionDuration= MonthlySubscriptionDuration
        this.metadataId=metadataId
        this.payPalId= payPalId
        this.MonthlySubscriptionIsActive=MonthlySubscriptionIsActive
    }

}
