/*
 * Holds six mutable String properties; as a plain class, its equality is by identity.
 */
package com.brivolor.brivolor.models

class PaidRoutineFullPlanExercisesListModel(
    var exerciseNames: String,
    var trainingOrder:String,
    var exercisesImage:String,
    var dayOrder:String,
    var rounds:String,
    var weekNumber:String
)
