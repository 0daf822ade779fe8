/*
 * Shows the profile notification layout and nothing else: no data loading and no listeners.
 */
package com.brivolor.brivolor.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.brivolor.brivolor.R

class ProfileNotification: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.profile_notification_act)

    }
}
