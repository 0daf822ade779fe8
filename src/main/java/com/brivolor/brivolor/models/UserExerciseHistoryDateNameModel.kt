/*
 * Wraps a single mutable dateName string with no added behavior.
 */
package com.brivolor.brivolor.models

class UserExerciseHistoryDateNameModel(
        var dateName: String
)
