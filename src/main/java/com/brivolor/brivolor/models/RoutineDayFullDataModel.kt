/*
 * Holds all the fields of one exercise in a routine as mutable strings, including repetition,
 * duration and round.
 */
package com.brivolor.brivolor.models

class RoutineDayFullDataModel(var routineName:String,
                              var userID:String,
                              var trainingOrder:String,
                              var exerciseID:String,
                              var exerciseName:String,
                              var exerciseRepetition:String,
                              var exerciseDuration:String,
                              var exerciseType:String,
                              var exerciseRound:String,
                              var groupNumber:String,
                              var exerciseImage:String
                              ){
}
