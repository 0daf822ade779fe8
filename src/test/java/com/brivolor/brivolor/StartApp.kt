/*
 * Starts Backend, builds MainActivity and lays its decor view out at exactly 1080×1920. It then
 * draws the view into an ARGB_8888 bitmap, which is saved as a PNG under target/screens, and
 * prints every visible text in its view tree, joined by " / ". NATIVE graphics mode is what makes
 * Robolectric draw real pixels into the bitmap.
 */
package com.brivolor.brivolor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brivolor.brivolor.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The README's start: launches the app's first screen, prints its text and saves a picture of it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        Backend.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = activity.window.decorView
        // Without an explicit measure and layout, a view that is not attached to a real screen has
        // zero size and would draw nothing.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        screen.layout(0, 0, 1080, 1920)
        val picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(picture))
        val file = File("target/screens/MainActivity.png")
        file.parentFile.mkdirs()
        // PNG is lossless, so the quality value is ignored.
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println(texts(screen).joinToString(" / "))
        println("Screen saved to $file")
    }

    /**
     * An invisible or gone view is skipped together with its whole subtree; blank texts are
     * dropped; buttons are TextViews, so their labels are included.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
