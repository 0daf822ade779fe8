/*
 * Holds seven mutable String properties: those of PaidRoutineFullPlanRepDurationModel plus
 * exerciseDurationWeight, with no logic.
 */
package com.brivolor.brivolor.models

class PaidRoutineUserHistoryRepDurationModel(
    var exerciseNames: String,
    var trainingOrder:String,
    var weekNumber:String,
    var dayOrder:String,
    var exerciseType:String,
    var exerciseRepetition:String,
    var exerciseDurationWeight:String
)
