package com.brivolor.brivolor.models

/**
 * All fields are non-null Strings. An unused repetition or duration still needs a string, and
 * numeric values need parsing.
 */
class RoutineDayFullDataModel(var RoutineName:String,
                              var userID:String,
                              var trainingOrder:String,
                              var ExerciseID:String,
                              var ExerciseName:String,
                              var ExerciseRepetition:String,
                              var ExerciseDuration:String,
                              var ExerciseType:String,
                              var ExerciseRound:String,
                              var groupNumber:String,
                              var ExerciseImage:String
                              ){
}
