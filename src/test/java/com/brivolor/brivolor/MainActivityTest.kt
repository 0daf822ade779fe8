package com.brivolor.brivolor

import android.widget.Button
import com.brivolor.brivolor.ui.MainActivity
import com.brivolor.brivolor.ui.RegLoginAct
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startScreenOffersTheSignInChoices() {
        Backend.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("Continue with email", activity.findViewById<Button>(R.id.withEmail).text.toString())
        activity.findViewById<Button>(R.id.withEmail).performClick()
        assertEquals(RegLoginAct::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
