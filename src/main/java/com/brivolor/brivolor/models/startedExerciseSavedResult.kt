/*
 * Carries one saved exercise result as mutable String fields for the user, exercise, round,
 * training order, group and date.
 */
package com.brivolor.brivolor.models

/**
 * Only exercisesTime is nullable, so readers must handle null there, while every other constructor
 * argument must be a non-null String.
 */
class startedExerciseSavedResult(var UserID:String,var ExerciseID:String,var ExerciseName:String,var ExerciseWeight:String,var ExerciseRepetition:String,var ExerciseDuratioin:String,var ExerciseType:String,var ExerciseTime:String,var ExerciseFeedback:String,var ExerciseComment:String,var ExerciseRound:String,var trainingOrder:String,var groupNumber:String,var ExerciseDate:String,var exercisesTime:String?)
