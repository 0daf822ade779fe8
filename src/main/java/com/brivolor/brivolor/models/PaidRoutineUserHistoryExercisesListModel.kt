/*
 * Holds eight mutable String properties; none has a default, so every constructor call passes all
 * eight.
 */
package com.brivolor.brivolor.models

class PaidRoutineUserHistoryExercisesListModel(
    var exerciseNames: String,
    var trainingOrder:String,
    var exercisesImage:String,
    var dayOrder:String,
    var rounds:String,
    var feedBack:String,
    var weekNumber:String,
    var duration:String,
)
