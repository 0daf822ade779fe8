/*
 * Holds seven mutable String fields for one exercise record, with the isPremium flag also stored
 * as a String, not a Boolean.
 */
package com.brivolor.brivolor.models

class exercisesInformationsWithImageModel (
        var exerciseNamesID:String,
        var coachID:String,
        var exerciseName:String,
        var exerciseInformation:String,
        var exersiceImage:String,
        var exerciseType:String,
        var isPremium:String
)
