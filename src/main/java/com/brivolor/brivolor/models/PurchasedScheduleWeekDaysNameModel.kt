/*
 * Holds four mutable String properties, one an ID, with no logic.
 */
package com.brivolor.brivolor.models

class PurchasedScheduleWeekDaysNameModel(
    var trainingForSaleID: String,
    var weekNumber: String,
    var dayName: String,
    var dayOrder:String,
)
