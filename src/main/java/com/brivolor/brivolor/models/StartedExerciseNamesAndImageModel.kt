/*
 * Holds an exercise's ID, name, image, type, training order and info as six mutable Strings.
 */
package com.brivolor.brivolor.models

class StartedExerciseNamesAndImageModel(
    var exerciseId: String,
    var exerciseName: String,
    var exerciseImage: String,
    var exerciseType: String,
    var trainingOrder: String,
    var exerciseInfo: String
)
