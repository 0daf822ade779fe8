/*
 * Wraps a single exercise image string, kept exactly as passed in.
 */
package com.brivolor.brivolor.models

class ExerciseInformationModel(var exerciseImage:String)
{
    init
    {
        this.exerciseImage = exerciseImage
    }
}
