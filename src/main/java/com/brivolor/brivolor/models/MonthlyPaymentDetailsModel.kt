/*
 * Stores one monthly subscription payment record as nine strings, including amount, currency,
 * start and end dates, duration, identifiers and an active flag.
 */
package com.brivolor.brivolor.models

class MonthlyPaymentDetailsModel(var paymentPlanMonthlySubscriptionID:String,var monthlySubscriptionAmount:String,var monthlySubscriptionCurrency:String,var monthlySubscriptionStartDate:String,var monthlySubscriptionEndDate:String,var monthlySubscriptionDuration:String,var metadataId:String,var payPalId:String,var monthlySubscriptionIsActive:String)
{

    /**
     * Every field stays text, even the amount, the dates and the active flag, so callers must
     * parse them; init only reassigns each value to itself.
     */
    init {
        this.paymentPlanMonthlySubscriptionID = paymentPlanMonthlySubscriptionID
        this.monthlySubscriptionAmount = monthlySubscriptionAmount
        this.monthlySubscriptionCurrency= monthlySubscriptionCurrency
        this.monthlySubscriptionStartDate = monthlySubscriptionStartDate
        this.monthlySubscriptionEndDate= monthlySubscriptionEndDate
        this.monthlySubscriptionDuration= monthlySubscriptionDuration
        this.metadataId=metadataId
        this.payPalId= payPalId
        this.monthlySubscriptionIsActive=monthlySubscriptionIsActive
    }

}
