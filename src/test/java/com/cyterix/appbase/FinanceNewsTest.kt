/*
 * Drives ActivityMain's Finance tab, through the shared FinanceTab helper, to check the finance
 * news list. FinanceTab.open builds the activity, switches tabs and returns the fragment's root
 * view. Its waitUntil alternates short real sleeps with main-looper idling, so background results
 * posted to the main thread reach the views. Each news test starts a local server before opening
 * the screen and stops it in finally, so a failed assertion does not leave it running. The fixed
 * screen qualifier sets how many RecyclerView rows are laid out as children.
 */
package com.cyterix.appbase

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ExpandableListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cyterix.appbase.models.FinanceModel
import com.cyterix.appbase.ui.activities.ActivityMain
import com.cyterix.appbase.ui.fragments.HomeFinanceFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/** Opens ActivityMain's Finance tab and waits on the app's background work (shared by the finance tests). */
internal object FinanceTab {
    /**
     * setup() takes the activity through create, start and resume. The idle after the tab click
     * lets the fragment commit run. single() fails if no HomeFinanceFragment, or more than one, is
     * attached.
     */
    fun open(): Pair<ActivityMain, View> {
        val activity = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        activity.findViewById<View>(R.id.btnTabFinance).performClick()
        idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<HomeFinanceFragment>().single()
        return activity to fragment.requireView()
    }

    /** Runs the main looper's due tasks and a frame, so posted values reach the views and they lay out. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * Checks the condition before the deadline, so a condition that is already true returns at
     * once. Otherwise it polls every 20 ms, idling the looper each time, for up to 5000 ms, then
     * fails with an IllegalStateException naming what it waited for.
     */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            idle()
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FinanceNewsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun openNews(): Pair<ActivityMain, RecyclerView> {
        val (activity, root) = FinanceTab.open()
        root.findViewById<RadioButton>(R.id.radioNews).performClick()
        return activity to root.findViewById(R.id.recyclerFinanceNews)
    }

    /**
     * Reads only attached rows and casts each one to TextView, so every news row must itself be a
     * TextView.
     */
    private fun titles(list: RecyclerView) = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }

    @Test
    fun newsListsTheFeedsHeadlinesAndOpensOneInTheBrowser() {
        val server = startLocalServer(app)
        try {
            val (activity, list) = openNews()
            // Headlines arrive asynchronously, so the test waits for the first laid-out row before
            // asserting on the list.
            FinanceTab.waitUntil("headlines") { list.childCount > 0 }
            assertEquals(View.VISIBLE, list.visibility)
            // The adapter holds all six items even though fewer may be attached as children.
            assertEquals(6, list.adapter!!.itemCount)
            assertEquals("Sensex closes higher as banking shares gain", titles(list)[0])
            assertEquals("RBI keeps repo rate unchanged at policy meeting", titles(list)[1])

            // Tapping the second row must open that row's link, not the first row's link.
            list.getChildAt(1).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("https://news.example.com/economy/rbi-repo-rate", intent.dataString)
        } finally {
            server.stop()
        }
    }

    @Test
    fun aViewMadeAgainShowsBothListsAndNewsPostedToTheOldOneIsDropped() {
        val server = startLocalServer(app)
        try {
            val (activity, list) = openNews()
            FinanceTab.waitUntil("headlines") { list.childCount > 0 }
            val fragment = activity.supportFragmentManager.fragments.filterIsInstance<HomeFinanceFragment>().single()
            // Reads the same FinanceModel instance the fragment uses, since both are scoped to the
            // activity.
            val news = ViewModelProvider(activity).get(FinanceModel::class.java).financeNewsDataLiveData
            val manager = activity.supportFragmentManager
            assertEquals(emptyList<Throwable>(), CalculatorScreens.crashes {
                // Re-emits the current value right before the detach, so update work still pending
                // targets the view the detach destroys. The crashes block must report no
                // throwables.
                news.value = news.value
                manager.beginTransaction().detach(fragment).commitNow()
                FinanceTab.idle()
            })
            // Attaching again makes the fragment build a new view, so the lookups below use
            // requireView() again rather than the old root.
            manager.beginTransaction().attach(fragment).commitNow()
            val view = fragment.requireView()
            // Waits for the new view's websites list to show three groups, then checks that the
            // news list was filled again.
            FinanceTab.waitUntil("the websites") { view.findViewById<ExpandableListView>(R.id.listWebsites).expandableListAdapter?.groupCount == 3 }
            assertEquals(6, view.findViewById<RecyclerView>(R.id.recyclerFinanceNews).adapter?.itemCount)
        } finally {
            server.stop()
        }
    }

    @Test
    fun withoutNetworkTheCachedFeedIsShownAndNothingIsFetched() {
        val cached = "<rss><channel><title>Old</title><item><title>Cached headline</title>" +
            "<link>https://news.example.com/cached</link></item></channel></rss>"
        // A fresh app has no news directory under the cache, so mkdirs is needed before the write.
        val cacheFile = File(app.cacheDir, "news/news_feed.xml")
        cacheFile.parentFile!!.mkdirs()
        cacheFile.writeText(cached)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // The server still runs here, so an unchanged list and file come from the offline state
        // and not from an unreachable server.
        val server = startLocalServer(app)
        try {
            val (_, list) = openNews()
            FinanceTab.waitUntil("cached headline") { list.childCount > 0 }
            // Keeps idling for about 500 ms, giving any fetch time to replace the cached list or
            // file before both are checked.
            repeat(25) { Thread.sleep(20); FinanceTab.idle() }
            assertEquals(listOf("Cached headline"), titles(list))
            assertEquals(cached, cacheFile.readText())
        } finally {
            server.stop()
        }
    }
}
