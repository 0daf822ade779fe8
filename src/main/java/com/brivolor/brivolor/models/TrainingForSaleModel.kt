package com.brivolor.brivolor.models

/**
 * Every field is a String, including price, duration and rating, so callers must parse them before
 * doing arithmetic.
 */
class TrainingForSaleModel (
        var TrainingForSaleID: String,
        var TrainingForSaleName:String,
        var TrainingForSalePrice:String,
        var TrainingForSaleObjectives:String,
        var TrainingForSaleDurationInWeeks:String,
        var TrainingForSaleImages:String,
        var TrainingCategoriesName:String,
        var userFirstName:String,
        var userLastName:String,
        var coachRegID:String,
        var coachID:String,
        var TrainingLevel:String,
        var rating:String
)
