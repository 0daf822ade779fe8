/*
 * Holds one weight and repetition pair, both kept as unvalidated mutable Strings.
 */
package com.brivolor.brivolor.models

class StartedExerciseInsertWeightRepModel(
    var weight: String,
    var repetition: String
)
