/*
 * Holds one coach record as fourteen mutable String properties, among them an end date and a
 * current date kept as plain text.
 */
package com.brivolor.brivolor.models

/**
 * As a plain class rather than a data class, two instances are equal only when they are the same
 * object.
 */
class monthlyUserCoachesModel(var coachId:String,var coachName:String,var coachPhoneNumber:String,var coachEmail:String,var coachFacebookName:String,var coachImage:String,var coachGender:String,var coachLocation:String,var yearsOfExperience:String,var coachPrice:String,var coachRegID:String,var endDate:String,var rating:String,var currentDate:String)
