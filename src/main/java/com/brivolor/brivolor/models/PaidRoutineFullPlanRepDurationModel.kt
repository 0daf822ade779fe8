/*
 * Holds six mutable String properties; as a plain class it gets no generated equals or copy.
 */
package com.brivolor.brivolor.models

class PaidRoutineFullPlanRepDurationModel(
    var exerciseNames: String,
    var trainingOrder:String,
    var weekNumber:String,
    var dayOrder:String,
    var exerciseType:String,
    var exerciseRepetition:String
)
