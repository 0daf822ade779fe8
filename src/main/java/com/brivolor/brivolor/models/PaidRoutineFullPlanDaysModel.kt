/*
 * Plain holder of five mutable String properties, with no logic.
 */
package com.brivolor.brivolor.models

class PaidRoutineFullPlanDaysModel(
    var weekNumber: String,
    var dayNmae: String,
    var dayOrder: String,
    var trainingOrder:String,
    var rounds:String,
)
