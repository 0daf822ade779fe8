/*
 * Groups a date name, an exercise count kept as text, and a mutable list of muscle names.
 */
package com.brivolor.brivolor.models

import java.util.ArrayList

class UserExerciseHistoryDateModel(
        var dateName: String,
        var numberOfExercises: String,
        var muscleNames: ArrayList<String>
)
