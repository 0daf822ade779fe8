/*
 * Carries eight mutable String fields for one exercise; repetition and duration are text and need
 * parsing before arithmetic.
 */
package com.brivolor.brivolor.models

class RoutineDaysToPlayModel(
    var exerciseId: String,
    var exerciseName: String,
    var exerciseImage: String,
    var exerciseType: String,
    var trainingOrder: String,
    var repetition: String,
    var duration: String,
    var exerciseInfo: String
)
