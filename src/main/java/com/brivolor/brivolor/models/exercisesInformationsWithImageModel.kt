package com.brivolor.brivolor.models

/**
 * isPremium is a String, not a Boolean, so checks on it must compare text.
 */
class exercisesInformationsWithImageModel (
        var ExerciseNamesID:String,
        var CoachID:String,
        var ExerciseName:String,
        var ExerciseInformation:String,
        var ExersiceImage:String,
        var ExerciseType:String,
        var isPremium:String
)
