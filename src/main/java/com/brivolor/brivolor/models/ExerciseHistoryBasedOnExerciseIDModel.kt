/*
 * Holds one exercise history entry for a single exercise, with every value, including weight,
 * repetitions and date, kept as a string.
 */
package com.brivolor.brivolor.models

/**
 * All sixteen values must be passed in this constructor order.
 */
class ExerciseHistoryBasedOnExerciseIDModel(var exerciseID:String,var exersiceName:String,var exerciseWeight:String,
                                            var exerciseRepetition:String,var exerciseDuration:String, var exerciseTime:String,
                                            var exerciseFeedBack:String,var exerciseRound:String,var trainingOrder:String, var exerciseDate:String,
                                            var exerciseImage:String,var exerciseType:String,var muscleName:String, var groupNumber:String,
                                            var exerciseComment:String,var trainingTime:String)
