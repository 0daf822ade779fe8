package com.brivolor.brivolor.models

/**
 * All nine fields are non-null Strings, so an absent value needs a placeholder, not null.
 */
class StartedExercisesOldResultFromSqliteModel(
    var ExerciseName: String,
    var ExerciseWeight: String,
    var ExerciseRep: String,
    var ExerciseDuration: String,
    var ExerciseTime: String,
    var ExerciseFeedback: String,
    var ExerciseComment: String,
    var ExerciseRound: String,
    var ExerciseDate: String
)
