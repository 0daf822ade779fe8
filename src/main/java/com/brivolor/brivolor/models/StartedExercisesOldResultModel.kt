/*
 * Holds a weight and repetition pair as mutable Strings, with no parsing or checks.
 */
package com.brivolor.brivolor.models

class StartedExercisesOldResultModel(
    var weight: String,
    var Repetition: String
)
