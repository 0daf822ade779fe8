/*
 * Holds one exercise history entry as four text values for group number, repetitions, weight and
 * duration, none of them parsed.
 */
package com.brivolor.brivolor.models

class ExerciseHistoryReptionDurationModel(var exerciseGroupNumber:String,var exerciseRep:String,var exerciseWeight:String,var exerciseDuration:String)
{


    init {
        this.exerciseGroupNumber = exerciseGroupNumber
        this.exerciseRep = exerciseRep
        this.exerciseWeight = exerciseWeight
        this.exerciseDuration = exerciseDuration
    }



}
