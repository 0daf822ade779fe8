/*
 * Holds the app's server addresses as strings, each built once from a single root, plus a check
 * for network access. Image-folder addresses end with a slash so a stored file name can be
 * appended directly. Every address is computed from server when the companion is first used, so
 * changing the property after that point has no effect on them.
 */
package com.brivolor.brivolor

import android.content.Context
import android.net.ConnectivityManager

/**
 * The app's server addresses. The server's root comes from the setting "brivolor.server"
 * (a system property); request addresses end with "?" so that callers append their query.
 */
class Links {
    /**
     * Kotlin callers write Links.tokenCheck, while Java callers go through the companion, as in
     * Links.Companion.getExerciseShowImages() in the adapters.
     */
    companion object {
        private val server = System.getProperty("brivolor.server") ?: "http://127.0.0.1:8080/"
        private fun api(name: String) = "$server$name?"
        private fun images(folder: String) = "$server$folder/"

        /**
         * Read from its own property, independent of server; when that property is unset the value
         * is the literal "sandbox".
         */
        val payPalClinetId = System.getProperty("brivolor.paypal") ?: "sandbox"

        val exerciseShowImages = images("ExerciseImages")
        val showUserImage = images("UserImages")
        val showProfilePic = images("CoachImages")
        val campaignImages = images("CampaignImages")
        val routineImages = images("RoutineImages")
        val allTrainingForSaleShowImages = images("TrainingImages")

        val registerByEmail = api("registerByEmail")
        val signInByEmail = api("signInByEmail")
        val informationFromGmail = api("informationFromGmail")
        val tokenCheck = api("tokenCheck")
        val tokenUpdate = api("tokenUpdate")
        val getUserInformation = api("getUserInformation")
        val profilePictureUpdate = api("profilePictureUpdate")
        val getUserProfilePicture = api("getUserProfilePicture")
        val personalnformationUpdate_1 = api("personalnformationUpdate_1")
        /**
         * Unlike its neighbours this is a function, so each call builds a new string, with the
         * same content every time because server never changes.
         */
        fun getPersonalnformationUpdate() = api("personalnformationUpdate")
        val bodyMeasurementGetInfo = api("bodyMeasurementGetInfo")
        val bodyMeasurementUpdate = api("bodyMeasurementUpdate")
        val getBrivolorCodeVersion = api("getBrivolorCodeVersion")
        val premiumCampaign = api("premiumCampaign")
        val fcmToCoachApp = api("fcmToCoachApp")
        val saveExceptionYaaCoachClient = api("saveExceptionYaaCoachClient")

        val getAllMuscleName = api("getAllMuscleName")
        val countMuscleName = api("countMuscleName")
        val getAllExerciseToMuclseData = api("getAllExerciseToMuclseData")
        val countMusclesToExerciseNames = api("countMusclesToExerciseNames")
        val getAllExercies = api("getAllExercies")
        val countNumberOfExercisesDb = api("countNumberOfExercisesDb")
        val getAllExerciseGroup = api("getAllExerciseGroup")
        val countExercisesGroup = api("countExercisesGroup")
        val getAllExerciseToExerciseGroup = api("getAllExerciseToExerciseGroup")
        val countExercisesToExerciseGroup = api("countExercisesToExerciseGroup")
        val getAllUserPreviousExerciseHistory = api("getAllUserPreviousExerciseHistory")
        val getUserPreviousRoutines = api("getUserPreviousRoutines")
        val countBrivolorRoutineVersion = api("countBrivolorRoutineVersion")
        val getBrivolorRoutineVersion2 = api("getBrivolorRoutineVersion2")
        val saveExercisesFreeStyle = api("saveExercisesFreeStyle")
        val userRoutineDaySave = api("userRoutineDaySave")
        val notFoundExercises = api("notFoundExercises")

        val getAllCoaches = api("getAllCoaches")
        val searchForCoach = api("searchForCoach")
        val getCoachProfessionalism = api("getCoachProfessionalism")
        val getCoachCertificate = api("getCoachCertificate")
        val trainingForSaleBasedOnCoachId = api("trainingForSaleBasedOnCoachId")
        val getCurrentDate = api("getCurrentDate")
        val subscribeWithNewCoach = api("subscribeWithNewCoach")
        val getUserCoaches = api("getUserCoaches")
        val monthlyPaymentDetails = api("monthlyPaymentDetails")
        val cancelMonthlySubscription = api("cancelMonthlySubscription")
        val startedExerciseDaysNameForMinWeekMonthlyRoutine = api("startedExerciseDaysNameForMinWeekMonthlyRoutine")
        val monthlyExerciseListBasedOnDay = api("monthlyExerciseListBasedOnDay")
        val startedExerciseGelAllExercisesMonthlyRoutine = api("startedExerciseGelAllExercisesMonthlyRoutine")
        val saveTrainingMonthlyRoutine = api("saveTrainingMonthlyRoutine")
        val coachRatingGetOldRating = api("coachRatingGetOldRating")
        val coachRatingsubmitReview = api("coachRatingsubmitReview")

        val allTrainingForSale = api("allTrainingForSale")
        val paidRoutineFullPlan = api("paidRoutineFullPlan")
        val purchaseNewSchedule = api("purchaseNewSchedule")
        val userPurchasedSchedule = api("userPurchasedSchedule")
        val startExerciseDaysNameForMinWeekPaidRoutine = api("startExerciseDaysNameForMinWeekPaidRoutine")
        val purchasedScheduleDayListExercises = api("purchasedScheduleDayListExercises")
        val startedExerciseGetAllExercisesForDay = api("startedExerciseGetAllExercisesForDay")
        val saveTrainingPaidRoutine = api("saveTrainingPaidRoutine")
        val paidRoutineExerciseHistory = api("paidRoutineExerciseHistory")
        val paidRoutineRestDay = api("paidRoutineRestDay")
        val paidRoutineGetOldRating = api("paidRoutineGetOldRating")
        val paidRoutineSubmitReview = api("paidRoutineSubmitReview")

        /**
         * Returns true only for a connected active network; with no active network
         * activeNetworkInfo is null, and null == true gives false.
         */
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivity.activeNetworkInfo?.isConnected == true
        }
    }
}
