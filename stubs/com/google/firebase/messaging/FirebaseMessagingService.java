// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService, whose messages come from
// Google's servers: the service an app extends to receive data messages and new tokens. Nothing
// here delivers messages; whoever holds the service (a test) calls onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
