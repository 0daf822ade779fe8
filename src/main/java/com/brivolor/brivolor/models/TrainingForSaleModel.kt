/*
 * Bundles thirteen mutable String properties for one training item, keeping price, duration in
 * weeks and rating as text rather than numbers.
 */
package com.brivolor.brivolor.models

/**
 * As a plain class rather than a data class, equality compares references, not property values.
 */
class TrainingForSaleModel (
        var trainingForSaleID: String,
        var trainingForSaleName:String,
        var trainingForSalePrice:String,
        var trainingForSaleObjectives:String,
        var trainingForSaleDurationInWeeks:String,
        var trainingForSaleImages:String,
        var trainingCategoriesName:String,
        var userFirstName:String,
        var userLastName:String,
        var coachRegID:String,
        var coachID:String,
        var trainingLevel:String,
        var rating:String
)
