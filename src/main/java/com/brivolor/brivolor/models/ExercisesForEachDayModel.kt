/*
 * Holds an exercise's name, image and information text as three plain string properties.
 */
package com.brivolor.brivolor.models

class ExercisesForEachDayModel(exerciseName:String,exerciseImage:String,exerciseInformation:String)
{

    /**
     * These start empty, and init then copies the constructor arguments in, because plain
     * parameters are not properties.
     */
    var exerciseName:String = ""
    var exerciseImage:String = ""
    var exerciseInformation:String = ""


    init {
        this.exerciseName = exerciseName
        this.exerciseImage = exerciseImage
        this.exerciseInformation = exerciseInformation

    }



}
