/*
 * Pairs an Int weeksName with a mutable list of day name strings.
 */
package com.brivolor.brivolor.models

import java.util.ArrayList

class TrainingForSaleWeekDetailsModel(
        var weeksName: Int,
        var daysName: ArrayList<String>
)
