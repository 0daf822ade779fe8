/*
 * Carries fifteen mutable String fields for one exercise history record, so numeric values such as
 * weight, repetitions and round arrive as text.
 */
package com.brivolor.brivolor.models

/**
 * As a plain class, two instances with identical field values are still not equal.
 */
class UserExerciseHistoryExercisesDetailsModel(
        var exerciseID: String,
        var exerciseName: String,
        var exerciseWeight: String,
        var exerciseRepetition: String,
        var exerciseDuration: String,
        var exerciseTime: String,
        var exerciseFeedback: String,
        var exerciseRound: String,
        var trainingOrder: String,
        var dateName: String,
        var exerciseImage: String,
        var exerciseType: String,
        var muscleName: String,
        var groupNumber: String,
        var trainingTime: String
)
