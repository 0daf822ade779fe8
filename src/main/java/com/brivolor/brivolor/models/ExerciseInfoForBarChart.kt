package com.brivolor.brivolor.models

class ExerciseInfoForBarChart(var exerciseDate:String,var exerciseWeight:String,var exerciseRound:String,var exerciseRepetition:String,var exerciseGroup:String,var exerciseType:String)
{

    /**
     * Reassigns each property from its same-named parameter, which leaves every value as passed.
     */
    init {
        this.exerciseDate = exerciseDate
        this.exerciseWeight = exerciseWeight
        this.exerciseRound = exerciseRound
        this.exerciseRepetition = exerciseRepetition
        this.exerciseGroup = exerciseGroup
        this.exerciseType = exerciseType
    }

}
