/*
 * Reads the title and body text from each posted notification's extras and rebroadcasts them with
 * the posting package and a time stamp, so the receiver never deals with the listener itself.
 */
package com.lanratra.ibraceletplus.pubufitpro.service;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

/**
 * Hands each posted notification on to SampleBleService as the broadcast
 * "pubufitproACTION_NOTIFY_NLS", which forwards it to the band.
 */
public class NLService extends NotificationListenerService {

    private String TAG = getClass().getSimpleName();

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Bundle extras = sbn.getNotification().extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        Log.i(TAG, "onNotificationPosted " + sbn.getPackageName());

        Intent intent = new Intent("pubufitproACTION_NOTIFY_NLS");
        intent.putExtra("notification_package", sbn.getPackageName());
        // A missing title becomes an empty string, but a missing body stays null, so receivers
        // must allow null only for "notification_text".
        intent.putExtra("notification_user", title == null ? "" : title.toString());
        intent.putExtra("notification_text", text == null ? null : text.toString());
        // This is the time of forwarding, not the notification's own post time.
        intent.putExtra("currentTimeMillis", System.currentTimeMillis());
        sendBroadcast(intent);
    }
}
