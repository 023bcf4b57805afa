/*
 * Stand-in for Firebase Messaging's FirebaseMessagingService (the push service): a Service that,
 * started with an intent, hands the intent's extras to onMessageReceived as a RemoteMessage, as the
 * push service does with a delivered message.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Calls onMessageReceived on the main thread, unlike Firebase, which calls it on a
        // background thread.
        if (intent != null && intent.getExtras() != null) onMessageReceived(new RemoteMessage(intent.getExtras()));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
