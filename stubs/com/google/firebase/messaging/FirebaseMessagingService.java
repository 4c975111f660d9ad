// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService: no Firebase push
// service in this build; whoever delivers a push creates the service and calls onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Called for each push delivered to the app; subclasses handle it.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
