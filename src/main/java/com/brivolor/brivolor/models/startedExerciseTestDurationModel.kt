/*
 * Pairs an exercise id with a duration and a training order, all kept as mutable Strings.
 */
package com.brivolor.brivolor.models

class startedExerciseTestDurationModel(var exerciseId:String,var exerciseDuration:String,var trainingOrder:String)
