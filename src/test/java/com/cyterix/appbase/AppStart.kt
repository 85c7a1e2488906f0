/*
 * Launches ActivityMain through the package's launch intent under Robolectric with native
 * graphics, runs the queued main-looper work, then walks the visible views for their texts. The
 * texts are printed, the decor view is drawn into a bitmap saved as PNG, and each expected tile
 * label must appear somewhere in the joined texts. The local server from startLocalServer is
 * stopped in finally, so a failed assertion still releases it.
 */
package com.cyterix.appbase

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.cyterix.appbase.ui.activities.ActivityMain
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as the launcher does, with the stand-in web server running, prints the texts the
 * home screen shows and writes its screenshot to target/home-screen.png (the README's start command).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStart {

    @Test
    fun startsTheHomeScreen() {
        val context = RuntimeEnvironment.getApplication()
        val server = startLocalServer(context)
        try {
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            val activity = Robolectric.buildActivity(ActivityMain::class.java, intent).setup().get()
            // Runs the work posted to the main looper during setup, so views filled by posted work
            // already hold their texts when the tree is walked.
            shadowOf(Looper.getMainLooper()).idle()
            val root = activity.window.decorView
            val texts = ArrayList<String>()
            collectTexts(root, texts)
            texts.forEach { println("home screen: $it") }

            // The bitmap takes the decor view's laid-out size, which the w411dp-h891dp qualifiers
            // set; a zero width or height would make createBitmap throw.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/home-screen.png")
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${file.absolutePath}")

            val all = texts.joinToString("\n")
            // Each label is a case-insensitive substring search over all texts, so a label also
            // passes when it sits inside a longer text.
            for (label in listOf("EMI", "SIP", "GST", "Loan", "Currency", "Gold", "Petrol", "Diesel", "US Dollar", "Finance")) {
                assertTrue("missing tile $label", all.contains(label, ignoreCase = true))
            }
        } finally {
            server.stop()
        }
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        // Hidden views and views with no visible area are skipped together with their whole
        // subtree, so only what shows on screen is collected.
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
    }
}
