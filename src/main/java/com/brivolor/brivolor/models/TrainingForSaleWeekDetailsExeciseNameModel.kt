/*
 * Pairs an integer DayOrder with a mutable list of exercise name strings.
 */
package com.brivolor.brivolor.models

import java.util.ArrayList

class TrainingForSaleWeekDetailsExeciseNameModel(
        var DayOrder: Int,
        var ExerciseName: ArrayList<String>
)
