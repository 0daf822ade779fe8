package com.brivolor.brivolor.models

/**
 * Not a data class, so equals compares references and toString shows no fields.
 */
class RoutineDaysToPlayBrivolorRoutineModel(
    var RoutineName: String,
    var trainingOrder: String,
    var ExerciseID: String,
    var ExerciseName: String,
    var ExerciseRepetition: String,
    var ExerciseDuration: String,
    var ExerciseType: String,
    var ExerciseRound: String,
    var groupNumber: String,
    var ExerciseImage: String,
    var createdDate: String,
    var RoutineImage: String
)
