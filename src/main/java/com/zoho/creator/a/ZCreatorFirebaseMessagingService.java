/*
 * Receives Firebase Cloud Messaging events for the app. A refreshed token is registered with the
 * app server, and each incoming data payload is parsed into a ZCPushNotification. Payloads with a
 * non-empty rfId update the notification count and are posted as system notifications. Two static
 * fields are shared across messages: a counter that gives each notification its own id, and the
 * time of the last alert, which limits sound and vibration to one alert every five seconds. The
 * large icon may arrive later through a callback that re-posts the same notification id.
 */
package com.zoho.creator.a;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zoho.creator.a.android.app.ZCreatorBaseApplication;
import com.zoho.creator.a.utils.AndroidNotificationUtil;
import com.zoho.creator.a.utils.NotificationUtil;
import com.zoho.creator.a.utils.PushNotificationUtil;
import com.zoho.creator.framework.model.notification.ZCNotification;
import com.zoho.creator.framework.model.notification.ZCPushNotification;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.permissions.NotificationPermissionUtil;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ZCreatorFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "ZCMessagingService";
    /**
     * Pre-incremented before each use, so the first notification gets id 101 and later ones never
     * replace earlier ones.
     */
    static int randomNotificationId = 100;
    /**
     * -1 guarantees that the first notification after process start passes the five-second check.
     */
    static long lastNotifyTime = -1;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        PushNotificationUtil.INSTANCE.registerWithAppServer(this, s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e(TAG, "Message Received");
        
        Map<String, String> dataMap = remoteMessage.getData();
        handleNotification(getApplicationContext(), dataMap);
    }

    private static void handleNotification(Context context, Map<String,String> notificationDataMap) {
        ZCPushNotification pushNotification = ZOHOCreator.INSTANCE.parsePushNotification(notificationDataMap);
        // Payloads that fail to parse, or that have an empty rfId, are dropped without a
        // notification.
        if (pushNotification != null && !pushNotification.getRfId().isEmpty()) {
            if (pushNotification.getNotification() != null) {
                // The embedded notification is posted to the app-wide count view model before the
                // system notification is built.
                ZCreatorBaseApplication.delegate.getNotificationCountViewModel().postOnNotificationReceived(pushNotification.getNotification());
            }
            // The intent is null when the notification has no click action, and sendNotification
            // then posts it without a content intent.
            Intent intent = getOnClickIntent(context, pushNotification.getRfId(), pushNotification);
            sendNotification(context, intent, pushNotification);
        }
    }

    private static Intent getOnClickIntent(Context context, String notificationId, ZCPushNotification zcPushNotification) {
        // Action type 0 means the notification has no click action
        if (zcPushNotification.getNotification() != null && zcPushNotification.getNotification().getActionType() == 0) {
            return null;
        }
        Intent notificationDetailsIntent = NotificationDetailsLoadingScreen.Companion.getIntent(context, zcPushNotification);
        notificationDetailsIntent.putExtra("notification", true);
        notificationDetailsIntent.putExtra("EXTERNAL_NOTIFICATION", true);
        // A unique action based on the current time keeps intents from being equal under
        // filterEquals. Because every PendingIntent uses request code 0, this stops a later
        // notification from reusing an earlier one's PendingIntent and extras.
        notificationDetailsIntent.setAction(System.currentTimeMillis() + "");
        return notificationDetailsIntent;
    }

    private static void sendNotification(Context context, Intent intent, ZCPushNotification pushNotification) {
        CharSequence ticker = pushNotification.getTitle();
        CharSequence message = pushNotification.getMessage();
        // Empty title and message strings are turned into null so the builder treats them as
        // absent.
        if (ticker != null && ticker.length() == 0) {
            ticker = null;
        }
        if (pushNotification.getNotification() != null) {
            // When an embedded notification exists, its message replaces the top-level one, even
            // if that message is null.
            message = pushNotification.getNotification().getMessage();
        }
        if (message != null && message.length() == 0) {
            message = null;
        }

        int id = ++randomNotificationId;

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationChannel notificationChannel = AndroidNotificationUtil.INSTANCE.getNotificationChannel(context, pushNotification);
        NotificationCompat.Builder builder = null;
        // A channel is only created and used when the util returns one; otherwise the builder is
        // made without a channel id.
        if (notificationChannel != null) {
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, notificationChannel.getId());
        }

        if (builder == null) {
            builder = new NotificationCompat.Builder(context);
        }

        if (intent != null) {
            // FLAG_IMMUTABLE stops the receiving app from changing the wrapped intent.
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            builder.setContentIntent(pendingIntent);
        }

        int smallIconAccordingly = R.drawable.ic_creator_notification;
        builder.setSmallIcon(smallIconAccordingly);

        builder.setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(ticker)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        // Must run before build so that an icon available right away is part of the first post.
        setIconToNotification(context, pushNotification, builder, id);

        Notification notification = builder.setContentText(message).build();
        long currentTime = System.currentTimeMillis();
        // Only alerting notifications update lastNotifyTime. For example, with alerts at 0 s, a
        // notification at 3 s is silent and one at 6 s alerts again.
        if (currentTime - lastNotifyTime > 5000) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            lastNotifyTime = currentTime;
        }

        notificationManager.notify(id, notification);
        // Posting a notification resets the record of whether notification permission was already
        // asked in context.
        NotificationPermissionUtil.INSTANCE.resetNotificationPermissionContextuallyAskedInfo(context);
    }

    private static void setIconToNotification(final Context context, ZCPushNotification pushNotification, final NotificationCompat.Builder builder, final int notificationId) {
        ZCNotification notification = pushNotification.getNotification();
        // Without an embedded notification, the large icon is chosen from the push category, with
        // no later update.
        if (notification == null) {
            Bitmap iconBitmapAccordingly = NotificationUtil.INSTANCE.getIconForAndroidNotification(context, pushNotification.getCategory());
            builder.setLargeIcon(iconBitmapAccordingly);
            return;
        } 
         // The callback may run after the first post. It sets the fetched bitmap, marks the
         // notification alert-once so the update makes no sound, and re-posts it under the same
         // id.
         Function1<Bitmap, Unit> callBack = new Function1<Bitmap, Unit>() {
            @Override
            public Unit invoke(Bitmap bitmap) {
                builder.setLargeIcon(bitmap);
                builder.setOnlyAlertOnce(true);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(notificationId, builder.build());
                return null;
            }
        };
        // The bitmap returned now is used for the first post; the callback handles an icon that
        // arrives later.
        Bitmap iconBitmapAccordingly = NotificationUtil.INSTANCE.getIconForAndroidNotification(context, notification, callBack);
        builder.setLargeIcon(iconBitmapAccordingly);
    }

}
