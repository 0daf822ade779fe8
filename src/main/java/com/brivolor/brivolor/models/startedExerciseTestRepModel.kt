/*
 * Pairs an exercise id with a repetition value and a training order, all kept as mutable Strings.
 */
package com.brivolor.brivolor.models

class startedExerciseTestRepModel(var exerciseId:String,var exerciseRep:String,var trainingOrder:String)
