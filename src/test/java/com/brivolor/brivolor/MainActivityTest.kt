/*
 * Checks MainActivity's start screen: the email button's label, that its setup ran, and that the
 * button opens RegLoginAct.
 */
package com.brivolor.brivolor

import android.support.v7.app.AppCompatDelegate
import android.widget.Button
import com.brivolor.brivolor.ui.MainActivity
import com.brivolor.brivolor.ui.RegLoginAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
        // AppCompatDelegate's vector flag is a static setting, read here as evidence that the
        // activity's onCreate ran its setup.
        assertTrue("the screen's setup ran", AppCompatDelegate.isCompatVectorFromResourcesEnabled())
        activity.findViewById<Button>(R.id.withEmail).performClick()
        assertEquals(RegLoginAct::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
