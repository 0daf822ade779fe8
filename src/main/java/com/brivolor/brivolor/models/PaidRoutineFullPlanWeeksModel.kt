/*
 * Wraps a single mutable String property and adds no other behaviour.
 */
package com.brivolor.brivolor.models

class PaidRoutineFullPlanWeeksModel(
    var weekNumber: String
)
