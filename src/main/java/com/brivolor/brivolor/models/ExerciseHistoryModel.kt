/*
 * Holds one exercise history entry as mutable strings, with no logic.
 */
package com.brivolor.brivolor.models

class ExerciseHistoryModel(var exerciseTime:String,var exerciseFeedBack:String,var exerciseOrder:String,
                           var exerciseDate:String,var exerciseComments:String,var exerciseType:String,var exerciseGroupNumber:String)
