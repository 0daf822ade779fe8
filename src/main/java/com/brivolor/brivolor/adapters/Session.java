/*
 * Stores and reads one logged-in flag in its own private preferences file. It reads false until
 * setLoggedin(true) has been committed.
 */
package com.brivolor.brivolor.adapters;

import android.content.Context;
import android.content.SharedPreferences;

public class Session {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context context;

    public Session(Context context) {
        this.context = context;
        // Uses its own file in private mode, separate from PrefManager's.
        pref = context.getSharedPreferences("Bdb", Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void setLoggedin(boolean loggedin){
        // The same literal key "loggedInMood" is used for both the write and the read.
        editor.putBoolean("loggedInMood", loggedin);
        editor.commit();
    }
    public boolean loggedin(){
        return pref.getBoolean("loggedInMood",false);
    }

}
