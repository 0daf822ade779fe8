/*
 * Pairs an exercise ID with its duration and training order, all kept as Strings.
 */
package com.brivolor.brivolor.models

class StartedExerciseDurationModel(
    var exerciseId: String,
    var exerciseDuration: String,
    var trainingOrder: String
)
