/*
 * Holds nine String fields for one recorded exercise result: name, weight, repetitions, duration,
 * time, feedback, comment, round and date.
 */
package com.brivolor.brivolor.models

class StartedExercisesOldResultFromSqliteModel(
    var exerciseName: String,
    var exerciseWeight: String,
    var exerciseRep: String,
    var exerciseDuration: String,
    var exerciseTime: String,
    var exerciseFeedback: String,
    var exerciseComment: String,
    var exerciseRound: String,
    var exerciseDate: String
)
