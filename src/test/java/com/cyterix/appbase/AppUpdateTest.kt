/*
 * Tests the update prompt by writing a key=version line to a temporary file whose path
 * FirebaseRemoteConfig takes from a system property, then starting ActivityMain and idling the
 * main looper. Each test asserts on the dialogs Robolectric recorded: version 2 shows the update
 * dialog, whose first button starts an ACTION_VIEW market intent for the package; version 1 shows
 * none; and a second start right after a found update shows no second dialog.
 */
package com.cyterix.appbase

import android.content.Intent
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import com.cyterix.appbase.ui.activities.ActivityMain
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import localapi.LocalApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The update prompt on the home screen when remote config publishes a version above the
 * manifest's versionCode (1).
 */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalApiServer

    @Before
    fun startServer() {
        server = startLocalServer(app)
        server.setCallerAddress("127.0.0.2")
    }

    @After
    fun stop() {
        // The property is process-wide, so clearing it keeps a later test from reading this test's
        // file.
        System.clearProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY)
        server.stop()
    }

    /** Puts the version on the remote config "server" under the app's key. */
    private fun publish(version: Int) {
        val file = folder.newFile()
        file.writeText("${app.getString(R.string.remote_config_app_version_key)}=$version\n")
        System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY, file.path)
    }

    private fun startHome(): ActivityMain {
        val activity = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun aNewerVersionBringsUpThePromptWhichOpensTheMarket() {
        publish(2)
        val home = startHome()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.screen_update_title),
            dialog.findViewById<TextView>(com.cyterix.baseui.R.id.baseui_dialog_title).text.toString())

        // The first child of the dialog's button row is the update action; its click is recorded
        // as the activity's next started activity.
        dialog.findViewById<LinearLayout>(com.cyterix.baseui.R.id.baseui_dialog_buttons).getChildAt(0).performClick()
        val market = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=${app.packageName}", market.dataString)
    }

    @Test
    fun theSameVersionBringsUpNoPrompt() {
        publish(1)
        startHome()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun withinTwelveHoursOfAFoundUpdateNoCheckRuns() {
        publish(2)
        startHome()
        // Publishing 3 for the second start still leaves one shown dialog in total, so that start
        // ran no new check.
        publish(3)
        startHome()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
