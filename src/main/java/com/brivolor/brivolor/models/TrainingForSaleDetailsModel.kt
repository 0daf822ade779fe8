/*
 * Holds one mutable weekName string, with no validation or other behavior.
 */
package com.brivolor.brivolor.models

class TrainingForSaleDetailsModel(
        var weekName: String
)
