package com.cyterix.appbase.ui

import com.cyterix.appbase.repositories.UserInfoClient
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

/**
 * Receives push messages, off the main thread: a data message's "payload" JSON is shown through
 * NotificationHandler, and a new token goes to the user's record.
 */
class PushMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val payload = remoteMessage.data[NotificationHandler.KEY_PAYLOAD] ?: return
        NotificationHandler(this, JSONObject(payload)).showNotification()
    }

    override fun onNewToken(token: String) {
        UserInfoClient(this).updatePushToken(token)
    }
}
