/*
 * Links a coach ID to a day name, day order and week number, all kept as strings.
 */
package com.brivolor.brivolor.models

class MonthlyUserCoachesWeekModel(var coachID:String,var dayName:String,var dayOrder:String,var weekNumber:String){

    init {
        this.coachID = coachID
        this.dayName=dayName
        this.dayOrder = dayOrder
        this.weekNumber = weekNumber

    }

}
