/*
 * Pairs a week name with a day name as two mutable Strings.
 */
package com.brivolor.brivolor.models

class TrainingForSaleDetailsDaysModel(
        var weekName: String,
        var dayName: String
)
