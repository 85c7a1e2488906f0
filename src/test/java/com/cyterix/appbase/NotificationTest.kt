/*
 * Checks that a push message's payload becomes a posted notification whose tap opens the right
 * target. show() delivers the payload to a freshly created PushMessagingService. It then returns
 * the notifications the NotificationManager shadow holds and cancels them, so each call sees only
 * its own. target() reads the intent saved inside the notification's content PendingIntent, which
 * is what the tests compare.
 */
package com.cyterix.appbase

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.cyterix.appbase.ui.PushMessagingService
import com.cyterix.appbase.ui.activities.ActivityFeedback
import com.cyterix.appbase.ui.activities.ActivityMain
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push message's payload is posted by NotificationHandler, opening its action's target. */
@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Delivers the payload as a push message and hands back the notifications posted, clearing them. */
    private fun show(payload: String): List<Notification> {
        Robolectric.buildService(PushMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(mapOf("payload" to payload)))
        // allNotifications is read before cancelAll runs, so the list returned still holds this
        // payload's notifications.
        return shadowOf(manager).allNotifications.also { manager.cancelAll() }
    }

    private fun target(notification: Notification): Intent = shadowOf(notification.contentIntent).savedIntent

    @Test
    fun postsTitleAndMessageOpeningTheNamedActivity() {
        // An action of the form activity: followed by a full class name names the activity to
        // open.
        val posted = show("""{"title":"Rates are up","msg":"Gold rose today","action":"activity:${ActivityFeedback::class.java.name}"}""")
        val notification = posted.single()
        assertEquals("Rates are up", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Gold rose today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(ActivityFeedback::class.java.name, target(notification).component!!.className)
    }

    @Test
    fun unknownActivityFallsBackToHomeUrlIsViewedEmptyPayloadPostsNothing() {
        // A class name that cannot be found falls back to ActivityMain, as does a payload with no
        // action.
        val unknown = show("""{"title":"T","msg":"M","action":"activity:com.cyterix.appbase.NoSuchActivity"}""").single()
        assertEquals(ActivityMain::class.java.name, target(unknown).component!!.className)
        val noAction = show("""{"title":"T","msg":"M"}""").single()
        assertEquals(ActivityMain::class.java.name, target(noAction).component!!.className)

        // An action that is a web address opens as ACTION_VIEW with that address as the data.
        val url = show("""{"title":"T","msg":"M","action":"https://example.com/news"}""").single()
        assertEquals(Intent.ACTION_VIEW, target(url).action)
        assertEquals("https://example.com/news", target(url).dataString)

        // An empty JSON object posts nothing at all.
        assertTrue(show("{}").isEmpty())
    }
}
