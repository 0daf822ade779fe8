package com.brivolor.brivolor.models

/**
 * A plain class with no defaults, so all four non-null String fields are required.
 */
class PurchasedScheduleWeekDaysNameModel(
    var TrainingForSaleID: String,
    var WeekNumber: String,
    var DayName: String,
    var DayOrder:String,
)
