package com.cyterix.appbase

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyterix.appbase.db.AppRoomDatabase
import com.cyterix.appbase.ui.activities.ActivityEmiCalculator
import com.cyterix.appbase.utils.StringsHelper
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Opens the calculator screens as the home screen does, and drives them as a user would. */
object CalculatorScreens {

    /** ActivityEmiCalculator started with the home screen's extras, on a fresh copy of the shipped DB. */
    fun open(screenType: String, extras: ArrayList<String>? = null): ActivityEmiCalculator {
        // Room's instance and the sign cache are process-wide; each test starts from a clean app.
        freshDatabase()
        StringsHelper.setCurrencyCharCache(null)
        // A tall screen shows every row of the lists; the platform creates Picasso's provider at start.
        RuntimeEnvironment.setQualifiers("+h1200dp")
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.cyterix.appbase.com.squareup.picasso")
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivityEmiCalculator::class.java)
            .putExtra("extra.screen.type", screenType)
        if (extras != null) intent.putStringArrayListExtra("extra.screen.extras", extras)
        controller = Robolectric.buildActivity(ActivityEmiCalculator::class.java, intent).setup()
        idle()
        return controller.get()
    }

    /** The last screen opened, to re-create it as a rotation does. */
    lateinit var controller: ActivityController<ActivityEmiCalculator>

    /** Drops Room's process-wide instance, so the next use opens this test's copy of the shipped DB. */
    fun freshDatabase() = AppRoomDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** What reached the uncaught-exception handler, on any thread, while the block ran: a crash on a device. */
    fun crashes(block: () -> Unit): List<Throwable> {
        val caught = java.util.Collections.synchronizedList(ArrayList<Throwable>())
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> caught.add(e) }
        try { block() } finally { Thread.setDefaultUncaughtExceptionHandler(before) }
        return caught
    }

    /** Idles the main looper until the condition holds, for up to five seconds. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            idle()
            if (condition()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /** Drags the view's content by the ruler steps, leftwards for positive steps, in small moves. */
    fun drag(ruler: View, steps: Int) {
        val dx = -steps * 12 * ruler.resources.displayMetrics.density
        val t = SystemClock.uptimeMillis()
        val x = ruler.width / 2f
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10f, 0))
        for (i in 1..4) {
            ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 16L * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, 10f, 0))
        }
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x + dx, 10f, 0))
        idle()
    }

    /** The shown rows of the list, keyed by their first text. */
    fun rows(list: RecyclerView): Map<String, View> =
        (0 until list.childCount).map { list.getChildAt(it) }.associateBy { texts(it).first() }

    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** Taps the row of the list that shows the text. */
    fun tapRow(list: RecyclerView, text: String) {
        rows(list).getValue(text).performClick()
        idle()
    }

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The digits and sign of a shown amount, apart from currency sign and grouping. */
    fun number(text: CharSequence): String = text.toString().filter { it.isDigit() || it == '-' || it == '.' }
}
