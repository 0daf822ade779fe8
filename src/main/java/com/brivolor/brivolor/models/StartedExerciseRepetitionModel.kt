/*
 * Pairs an exercise ID with its repetition value and training order, all as Strings.
 */
package com.brivolor.brivolor.models

class StartedExerciseRepetitionModel(
    var exerciseId: String,
    var exerciseRep: String,
    var trainingOrder: String
)
