package com.cyterix.appbase

import android.os.Build
import android.os.Looper
import com.cyterix.appbase.repositories.ContextCollector
import com.cyterix.appbase.repositories.UserInfoClient
import com.google.firebase.messaging.FirebaseMessaging
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The user's record under Users/<id> in the realtime-database stand-in. */
@RunWith(RobolectricTestRunner::class)
class UserRecordsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val store = File(app.filesDir, "firebase_database.json")

    private fun user(id: String): JSONObject =
        JSONObject(store.readText()).getJSONObject(app.getString(R.string.realtime_database_app_group))
            .getJSONObject("Users").getJSONObject(id)

    @Test
    fun updateUserIdWritesTheAttributesOnceAndThePushTokenJoinsThem() {
        UserInfoClient(app).updateUserID("user-1")
        val record = user("user-1")
        assertEquals("user-1", record.getString("id"))
        assertEquals(app.packageName, record.getString("pkg"))
        assertEquals(Build.VERSION.SDK_INT.toString(), record.getString("os"))
        assertEquals("1.0", record.getString("app_version"))

        ContextCollector.sendPushToken(app)
        // Runs the main looper's queued tasks, so any work that sendPushToken posted there has
        // finished before the file is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(FirebaseMessaging.getInstance().token.result, user("user-1").getString("push_token"))

        // With the file gone, a second updateUserID with the same id must not recreate it, because
        // the attributes are written only once per id.
        store.delete()
        UserInfoClient(app).updateUserID("user-1")
        assertFalse(store.exists())
    }

    @Test
    fun updateContextWithNoUserIdWritesNothing() {
        UserInfoClient(app).updateContext()
        assertFalse(store.exists())
    }
}
