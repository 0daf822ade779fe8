/*
 * Holds a user id together with first and last names as mutable Strings.
 */
package com.brivolor.brivolor.models

class userInformationModel(var userId:String,var firstName:String,var lastName:String)
