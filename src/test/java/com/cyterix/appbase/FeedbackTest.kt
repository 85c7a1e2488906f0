/*
 * Checks the feedback screens under Robolectric: the list screen's rows and the intents they
 * start, and the form's trimming, storing and refusals. The list test taps each row through
 * sendFrom, then checks the intent with assertMail or inline assertions. The form tests go through
 * submit, which fills both fields, clicks submit and idles the main looper. A stored entry is then
 * found by walking the JSON file that `store` points to with messages. Because the write can land
 * after that idle, the valid-feedback test polls the file before reading it.
 */
package com.cyterix.appbase

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.cyterix.appbase.ui.activities.ActivityFeedback
import com.cyterix.appbase.ui.activities.ActivityFeedbackForm
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The tests read the stored database tree from this JSON file in the app's files directory and
     * never write it themselves.
     */
    private val store = File(app.filesDir, "firebase_database.json")

    /** Taps the feedback row with this title and returns the intent it started. */
    private fun sendFrom(screen: ActivityFeedback, title: Int): Intent {
        // Matches rows by their title text, so single() fails when no row or more than one row
        // carries the title. A row that starts nothing yields a null intent, and returning it as a
        // non-null Intent then throws.
        val rows = screen.findViewById<LinearLayout>(R.id.feedbackContainer)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.tvFeedbackTitle).text == app.getString(title) }.performClick()
        return shadowOf(screen).nextStartedActivity
    }

    private fun assertMail(chooser: Intent, title: Int, subject: String) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(app.getString(title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // The !! makes the test fail at once when the chooser carries no inner intent.
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertArrayEquals(arrayOf(app.getString(R.string.contact_me_email)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun eachFeedbackRowSendsItsIntent() {
        val screen = Robolectric.buildActivity(ActivityFeedback::class.java).setup().get()
        // Five rows are expected, and each one is tapped exactly once below.
        assertEquals(5, screen.findViewById<LinearLayout>(R.id.feedbackContainer).childCount)

        val market = sendFrom(screen, R.string.feedback_perfect_title)
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=${app.packageName}", market.dataString)

        val chooser = sendFrom(screen, R.string.feedback_title_share)
        assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals("Try this finance calculator app:\nhttps://play.google.com/store/apps/details?id=${app.packageName}",
            share.getStringExtra(Intent.EXTRA_TEXT))

        // The problem row is found by its wrong_title text, but its chooser uses the
        // report_a_problem title and a fixed subject.
        assertMail(sendFrom(screen, R.string.feedback_wrong_title), R.string.feedback_title_report_a_problem, "Problem report")
        assertMail(sendFrom(screen, R.string.feedback_idea_title), R.string.feedback_idea_title,
            app.getString(R.string.feedback_idea_sub_title))
        // The contact row sends an empty subject rather than none, so the extra must be present
        // and equal to "".
        assertMail(sendFrom(screen, R.string.feedback_contact_title), R.string.feedback_contact_title, "")
    }

    /**
     * The email defaults to "", so both fields are always set. The idle after the click lets
     * posted toast, finish and validation work run before the caller asserts.
     */
    private fun submit(content: String, email: String = ""): ActivityFeedbackForm {
        val form = Robolectric.buildActivity(ActivityFeedbackForm::class.java).setup().get()
        form.findViewById<EditText>(R.id.etContent).setText(content)
        form.findViewById<EditText>(R.id.etEmail).setText(email)
        form.findViewById<View>(R.id.btnSubmit).performClick()
        FinanceTab.idle()
        return form
    }

    /** Every object in the stored tree holding a "message", with the key path to it. */
    private fun messages(node: JSONObject, path: String = ""): List<Pair<String, JSONObject>> =
        (if (node.has("message")) listOf(path to node) else emptyList()) +
            node.keys().asSequence().toList().flatMap { key ->
                node.optJSONObject(key)?.let { messages(it, "$path/$key") } ?: emptyList()
            }

    @Test
    fun validFeedbackIsStoredUnderTheFeedbackTableAndClosesTheForm() {
        // The padding on both values lets the assertions below show that each field is trimmed
        // before it is stored.
        val form = submit("  The loan compare screen is handy  ", " user@example.com ")
        assertEquals(app.getString(R.string.feedback_submit_success), ShadowToast.getTextOfLatestToast())
        assertTrue(form.isFinishing)

        // The write may land after submit's idle, so this polls until the file exists and holds at
        // least one message.
        FinanceTab.waitUntil("the stored feedback") { store.exists() && messages(JSONObject(store.readText())).isNotEmpty() }
        val (path, entry) = messages(JSONObject(store.readText())).single()
        // For a path such as "/group/SomeFeedback/key", split gives ["", "group", "SomeFeedback",
        // "key"], so index 2 is the table key.
        val table = path.split("/")[2]
        assertTrue(path, path.startsWith("/" + app.getString(R.string.realtime_database_app_group) + "/"))
        assertTrue(table, table.endsWith("Feedback"))
        assertEquals("The loan compare screen is handy", entry.getString("message"))
        assertEquals("user@example.com", entry.getString("email"))
    }

    private fun screenTexts(activity: Activity): List<String> {
        // Visibility is not checked, so text in hidden views counts too. EditTexts and Buttons are
        // TextViews, so their text is collected as well.
        fun collect(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { collect(view.getChildAt(it)) }
            else -> emptyList()
        }
        return collect(activity.window.decorView)
    }

    @Test
    fun shortOrOfflineFeedbackIsRefusedWithItsMessageAndNotSent() {
        val short = submit("  too short   ")
        assertTrue(screenTexts(short).contains(app.getString(R.string.feedback_min_char_warning)))
        assertFalse(short.isFinishing)

        // Removes the active network for the rest of this test, so the next submit sees the device
        // as offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val offline = submit("A message long enough to send")
        assertTrue(screenTexts(offline).contains(app.getString(R.string.no_internet)))
        assertFalse(offline.isFinishing)
        // Passes whether the store was never created or exists without any message entry.
        assertTrue(!store.exists() || messages(JSONObject(store.readText())).isEmpty())
    }
}
