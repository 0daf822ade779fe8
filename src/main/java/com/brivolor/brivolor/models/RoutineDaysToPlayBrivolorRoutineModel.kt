/*
 * Groups twelve mutable String properties describing one exercise within a named routine, with no
 * validation or derived values.
 */
package com.brivolor.brivolor.models

/**
 * This is not a data class, so two instances compare by reference, not by field values.
 */
class RoutineDaysToPlayBrivolorRoutineModel(
    var routineName: String,
    var trainingOrder: String,
    var exerciseID: String,
    var exerciseName: String,
    var exerciseRepetition: String,
    var exerciseDuration: String,
    var exerciseType: String,
    var exerciseRound: String,
    var groupNumber: String,
    var exerciseImage: String,
    var createdDate: String,
    var routineImage: String
)
