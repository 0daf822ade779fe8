/*
 * Holds a single WeekNumber value, stored as a String rather than a number.
 */
package com.brivolor.brivolor.models

class TrainingForSaleWeekNumberModel(
        var WeekNumber: String
)
