/*
 * Keeps the current user's profile in companion-object fields shared across the process; each
 * starts at a default and is reassignable anywhere.
 */
package com.brivolor.brivolor

class userInfromation{
    companion object {
        var userID :String = "0"
        var userFirstName :String = ""
        var userLastName :String = ""
        var userPhonenumber :String = ""
        var userGender:String = "0"
        var userShareInformation:String = "1"
        var userCity:String = ""
        var userFacebookName:String = ""
        var userNickName:String = ""
    }
}
