/*
 * Holds one routine exercise to play as mutable strings: the fields of RoutineDayFullDataModel
 * plus a date.
 */
package com.brivolor.brivolor.models

/**
 * RoutineName starts with a capital letter, unlike the other models, so Kotlin code must use that
 * exact property name.
 */
class RoutineDayToPlayUserRoutineModel(var RoutineName:String,
                                       var userID:String,
                                       var trainingOrder:String,
                                       var exerciseID:String,
                                       var exerciseName:String,
                                       var exerciseRepetition:String,
                                       var exerciseDuration:String,
                                       var exerciseType:String,
                                       var exerciseRound:String,
                                       var groupNumber:String,
                                       var exerciseImage:String,
                                       var date:String
                                       ){
}
