/*
 * Handles Firebase push messages: it reads the data payload, publishes a RefreshNewsEvent on
 * RxBus, and posts a system notification when the app is not running and the push is not a
 * deletion. The notification is built on the main thread and only while the current user has a
 * token; tapping it starts NewsActivity in a cleared task. Notifications always use id 1, so a
 * newer one replaces the one still showing.
 */
package me.brivira.orientpressevents.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import me.brivira.orientpressevents.App;
import me.brivira.orientpressevents.PushType;
import me.brivira.orientpressevents.R;
import me.brivira.orientpressevents.RunningChecker;
import me.brivira.orientpressevents.activity.NewsActivity;
import me.brivira.orientpressevents.event.RefreshNewsEvent;
import me.brivira.orientpressevents.rx.RxBus;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Only the data payload is read; any notification payload in the message is not used here.
        Map<String, String> data = remoteMessage.getData();

        // Retrieve data
        long newsId = data.containsKey("id") ? Long.valueOf(data.get("id")) : -1;
        // A missing "id" key gives -1, and a non-numeric id makes Long.valueOf throw
        // NumberFormatException. When "type" is absent, PushType.get receives null.
        PushType pushType = PushType.get(data.get("type"));

        // Post news update event to the bus
        RxBus.publish(new RefreshNewsEvent(newsId, pushType));

        // Show system notification
        if (!RunningChecker.isRunning() && !pushType.equals(PushType.DELETE)) {
            // The event is published before this check, so open screens refresh even when no
            // notification appears; DELETE pushes never notify.
            showNotification();
        }
    }

    /**
     * Presents news notification to the user.
     */
    private void showNotification() {
        // Handle action on UI thread
        Handler uiHandler = new Handler(Looper.getMainLooper());
        // onMessageReceived runs off the main thread, so the notification work is posted to the
        // main looper.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The user and token are checked when the runnable runs, not when the message
                // arrived; without both, nothing is shown.
                if (App.getCurrentUser() != null
                        && App.getCurrentUser().getToken() != null) {
                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    // Open app action
                    Intent intent = new Intent(MessagingService.this, NewsActivity.class);
                    // NEW_TASK is required to start an activity from a service context, and
                    // CLEAR_TASK makes NewsActivity the only activity in its task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                    // refreshes its intent. ONE_SHOT lets it fire only once.
                    PendingIntent pendingIntent = PendingIntent.getActivity(
                            MessagingService.this,
                            0,
                            intent,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                    // Build notification
                    Notification notification = new NotificationCompat.Builder(MessagingService.this, "orientpress_notification_news")
                            .setAutoCancel(true)
                            .setColorized(true)
                            .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                            .setSmallIcon(getNotificationIcon())
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setVibrate(new long[] {500, 200, 200, 400, 500})
                            .setLights(Color.BLUE, 1000, 10000)
                            .setContentTitle(getString(R.string.news_arrived))
                            .setContentIntent(pendingIntent)
                            .build();

                    // Has the same effect as setAutoCancel(true): tapping the notification
                    // dismisses it.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;

                    // Notification channels are needed from API 26 on
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The channel id must match the one given to the builder, or the
                        // notification is not shown on API 26 and up. Creating a channel with an
                        // existing id on each notification does not make duplicates.
                        NotificationChannel notificationChannel = new NotificationChannel (
                                "orientpress_notification_news",
                                getString(R.string.chanel_news),
                                NotificationManager.IMPORTANCE_HIGH);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }

                    // Show notification
                    notificationManager.notify(1, notification);
                }
            }
        });
    }

    /**
     * Returns notification's icon resource id.
     *
     * @return icon resource id
     */
    @SuppressWarnings("ConstantConditions")
    private int getNotificationIcon() {
        // Both branches return the same icon, so the result does not depend on the SDK version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.mipmap.ic_logo;
        } else {
            return R.mipmap.ic_logo;
        }
    }
}
