/*
 * Holds a user's personal details as mutable properties; the picture is an Android Bitmap and
 * every other field a String.
 */
package com.brivolor.brivolor.models

import android.graphics.Bitmap

/**
 * Because image is a non-null Bitmap, a picture must already be available before construction, and
 * values such as age stay as text.
 */
class userPersonalInfromationModel(var firstName:String,var lastName:String,var phoneNumber:String,var userEmail:String,var userGender:String,var userAge:String
                                   ,var userCity:String,var image:Bitmap,var userShareInformation:String,var pushNotification:String,var metric:String)
