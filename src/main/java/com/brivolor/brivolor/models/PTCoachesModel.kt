/*
 * Describes one coach profile as thirteen string properties: contact details, image, gender,
 * location, monthly price, years of experience, registration ID and rating.
 */
package com.brivolor.brivolor.models

class PTCoachesModel(var coachId:String,var coachName:String,var coachPhoneNumber:String, var coachEmail:String,var coachNickname:String,var coachFacebookName:String,var coachImage:String,var coachGender:String,var coachLocation:String,var coachMonthlyPTPrice:String,var coachYearsOfExperice:String,var coachRegID:String,var rating:String)
{

    /**
     * Price, experience and rating remain text, so sorting or arithmetic on them needs explicit
     * parsing; the assignments below leave the values as passed.
     */
    init {

        this.coachId = coachId
        this.coachName = coachName
        this.coachPhoneNumber = coachPhoneNumber
        this.coachEmail = coachEmail
        this.coachNickname = coachNickname
        this.coachFacebookName = coachFacebookName
        this.coachImage = coachImage
        this.coachGender = coachGender
        this.coachLocation = coachLocation
        this.coachMonthlyPTPrice = coachMonthlyPTPrice
        this.coachYearsOfExperice = coachYearsOfExperice
        this.coachRegID = coachRegID
        this.rating = rating

    }

}
