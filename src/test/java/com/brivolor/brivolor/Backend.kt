package com.brivolor.brivolor

import android.os.Looper
import com.facebook.internal.FacebookInitProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Starts the stand-in server once and points Links at it; waits for Volley's answers. */
object Backend {
    val url: String by lazy {
        val base = StubServer.start(0)
        System.setProperty("brivolor.server", base)
        base
    }

    /** What Android does before the first screen: the server is up and the manifest's provider runs. */
    fun start() {
        url
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.brivolor.brivolor.FacebookInitProvider")
    }

    /** Runs the main looper until [done] holds, for at most [seconds]. */
    fun waitFor(seconds: Int = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }
}
