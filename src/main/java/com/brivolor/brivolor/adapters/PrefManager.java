/*
 * Wraps one private SharedPreferences file with typed getters and setters for app flags and
 * values: first launch, two sync flags, user id, local and server version strings, forced logout
 * or update, workout started, push notifications, measurement unit, sharing and personal info.
 * Every setter writes through the single Editor created in the constructor and commits at once.
 * Every getter supplies its own default when the key has never been written, and these defaults
 * differ from key to key.
 */
package com.brivolor.brivolor.adapters;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    // Shared preferences file name
    private static final String PREF_NAME = "androidhive-welcome";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String Is_Played_Exercises_Sync = "IsPlayedExercisesSync";
    private static final String Is_Routine_DaysSync = "IsRoutineDaySync";
    private static final String UserID = "UserID";
    private static final String BrivolorVersion = "BrivolorVersion";
    private static final String BrivolorVersionServer = "BrivolorVersionServer";
    private static final String measurementUnit = "measurementUnit";
    private static final String isUserStartWorkOut = "isUserStartWorkOut";
    private static final String newVersionRequiredLogout = "newVersionRequiredLogout";
    private static final String newVersionForceToUpdate = "newVersionForceToUpdate";
    private static final String pushNotification = "pushNotification";
    private static final String shareInfo = "shareInfo";
    private static final String personalInfo = "personalInfo";
    // shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    public PrefManager(Context context) {
        this._context = context;
        // Any PrefManager built on the same file name sees the same stored values.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes synchronously on the calling thread. Its boolean result is ignored here
        // and in every other setter.
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install counts as a first launch until false is stored.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setPlayedExercises(boolean isSynced) {
        editor.putBoolean(Is_Played_Exercises_Sync, isSynced);
        editor.commit();
    }

    public boolean isPlayedExercisesSync() {
        // Defaults to true, so nothing is treated as pending sync before a value is stored.
        return pref.getBoolean(Is_Played_Exercises_Sync, true);
    }

    public void setRoutineDaySync(boolean isSynced) {
        editor.putBoolean(Is_Routine_DaysSync, isSynced);
        editor.commit();
    }

    /**
     * Reads the routine-day sync key written by setRoutineDaySync, and it also defaults to true.
     */
    public boolean isRoutineFroupSync() {
        return pref.getBoolean(Is_Routine_DaysSync, true);
    }

    public String getUserId() {
        // With no stored id, this returns the literal text "UserID", not null.
        return pref.getString(UserID, "UserID");
    }

    public void addUserID(String id) {
        editor.putString(UserID, id);
        editor.commit();
    }

    public String getBrivolorVersion() {
        // The local version defaults to "0" and the server version to "1", so the two differ until
        // both are stored.
        return pref.getString(BrivolorVersion, "0");
    }

    public void addBrivolorVersion(String id) {
        editor.putString(BrivolorVersion, id);
        editor.commit();
    }

    public String getBrivolorVersionServer() {
        return pref.getString(BrivolorVersionServer, "1");
    }

    public void addBrivolorVersionServer(String id) {
        editor.putString(BrivolorVersionServer, id);
        editor.commit();
    }

    public void setNewVersionRequiredLogout(boolean logout) {
        editor.putBoolean(newVersionRequiredLogout, logout);
        editor.commit();
    }

    public boolean isNewVersionRequiredLogout() {
        // Both the forced-logout and the forced-update flags default to false.
        return pref.getBoolean(newVersionRequiredLogout, false);
    }

    public void setNewVersionForceToUpdate(boolean update) {
        editor.putBoolean(newVersionForceToUpdate, update);
        editor.commit();
    }

    public boolean isNewVersionForceToUpdate() {
        return pref.getBoolean(newVersionForceToUpdate, false);
    }

    public void setisUserStartWorkOut(boolean isStartWorkOut) {
        editor.putBoolean(isUserStartWorkOut, isStartWorkOut);
        editor.commit();
    }

    public boolean isUserStartWorkOut() {
        return pref.getBoolean(isUserStartWorkOut, false);
    }
    public void setPushNotification(boolean isPushNotification) {
        editor.putBoolean(pushNotification, isPushNotification);
        editor.commit();
    }

    public boolean isPushNotification() {
        // Push notifications default to on.
        return pref.getBoolean(pushNotification, true);
    }
    public void addMeasurementUnit(String unit) {
        editor.putString(measurementUnit, unit);
        editor.commit();
    }

    public String getMeasurementtUnit() {
        // Defaults to "Kg-Cm" until a unit is stored.
        return pref.getString(measurementUnit, "Kg-Cm");
    }
    public void newShareInfo(boolean shar) {
        editor.putBoolean(shareInfo, shar);
        editor.commit();
    }
    public Boolean getShareInfo() {
        // Returns a boxed Boolean built from a primitive read that defaults to false, so the
        // result is never null.
        return pref.getBoolean(shareInfo, false);
    }
    public void setNewPersonalInfo(boolean newPersonalInfo) {
        editor.putBoolean(personalInfo, newPersonalInfo);
        editor.commit();
    }

    public boolean isNEwpersonalInfo() {
        return pref.getBoolean(personalInfo, false);
    }
}
