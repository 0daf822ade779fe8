package com.brivolor.brivolor.models

/**
 * Every field is a String, numeric ones included, so weight, repetitions and rounds must be parsed
 * before arithmetic.
 */
class ExerciseHistoryBasedOnExerciseIDModel(var ExerciseID:String,var ExersiceName:String,var ExerciseWeight:String,
                                            var ExerciseRepetition:String,var ExerciseDuration:String, var ExerciseTime:String,
                                            var ExerciseFeedBack:String,var ExerciseRound:String,var trainingOrder:String, var ExerciseDate:String,
                                            var exerciseImage:String,var ExerciseType:String,var muscleName:String, var groupNumber:String,
                                            var ExerciseComment:String,var trainingTime:String)
