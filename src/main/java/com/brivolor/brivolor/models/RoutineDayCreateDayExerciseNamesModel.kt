/*
 * Holds one exercise entry of a routine as mutable strings, without repetition, duration or round
 * values.
 */
package com.brivolor.brivolor.models

/**
 * Not a data class, so equality and hashing compare object identity, not field values.
 */
class RoutineDayCreateDayExerciseNamesModel(var routineName:String,
                                            var userID:String,
                                            var trainingOrder:String,
                                            var exerciseID:String,
                                            var exerciseName:String,
                                            var exerciseType:String,
                                            var groupNumber:String,
                                            var exerciseImage:String
                                            )
