package com.evrirel.universaltrafficrecorderapp.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationUtils {
    /**
     * Every show method posts under this one id, so each new notification replaces the previous
     * one.
     */
    public static int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "VERBOSE_NOTIFICATION";
    private static final CharSequence NOTIFICATION_CHANNEL_NAME = "Notifications";
    private static String NOTIFICATION_CHANNEL_DESCRIPTION = "Shows notifications whenever new FW is available";

    /**
     * Creates a notification which acts as an indicator do some process in background. No user
     * interaction is expected.
     *
     * @param context  The app context
     * @param iconRes  Icon for displaying in notification
     * @param title    The title which should be shown on notification
     * @param message  The message displayed on notification
     * @param progress The value that should be reached to consider event to be done
     */
    public static void showProgressNotification(Context context, int iconRes, String title,
                                                String message, int progress) {

        // Maximum is 100, so progress is a percentage; false keeps the bar determinate.
        NotificationCompat.Builder progressBarNotification =
                NotificationUtils.createNotificationBuilder(context, iconRes, 0, title, message, null, false, null)
                        .setProgress(100, progress, false);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.notify(NOTIFICATION_ID, progressBarNotification.build());
    }

    /**
     * Creates a big view style notification. No user interaction is expected.
     *
     * @param context The app context
     * @param iconRes Icon for displaying in notification
     * @param title   The title which should be shown on notification
     * @param message The message displayed on notification
     * @param intent  The next intent to perform on notification click
     */

    public static void showBigNotification(Context context, int iconRes, int iconResLarge,
                                           String title, String message, String bigPicture, Intent intent) {

        NotificationCompat.Builder bigNotification = NotificationUtils.createNotificationBuilder(
                context, iconRes, iconResLarge, title, message, bigPicture, true, intent);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.notify(NOTIFICATION_ID, bigNotification.build());

    }

    /**
     * Creates a notification which opens another activity on click
     *
     * @param context The app context
     * @param iconRes Icon for displaying in notification
     * @param title   The title which should be shown on notification
     * @param message The message displayed on notification
     * @param intent  The next intent to perform on notification click
     */

    public static void showNotification(Context context, int iconRes, String title, String message, Intent intent) {
        NotificationCompat.Builder notification = NotificationUtils.createNotificationBuilder(
                context, iconRes, 0, title, message, null, false, intent);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.notify(NOTIFICATION_ID, notification.build());
    }

    /**
     * The id passed in is cancelled, not necessarily the shared NOTIFICATION_ID.
     */
    public static void removeNotification(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    /**
     * Returns configured notification builder
     *
     * @param context   Specifies the context in notification will displayed
     * @param iconRes   Icon for displaying in notification
     * @param title     The title which should be shown on notification
     * @param message   The message displayed on notification
     * @param bigStyle  The style of notification
     * @param nextIntent The next intent to perform on notification click
     */
    public static NotificationCompat.Builder createNotificationBuilder(final Context context,
                                                                       int iconRes,
                                                                       int iconResLarge, final String title,
                                                                       final String message,
                                                                       final String bigPicture,
                                                                       final boolean bigStyle,
                                                                       final Intent nextIntent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Building alone already removes the current notification, even if the caller never posts
        // the result.
        notificationManager.cancel(NOTIFICATION_ID);

        // Channels exist only from API 26. Creating an existing channel again only updates its
        // name and description; the importance set here applies only when it is first created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }

        // Below API 26 the channel id is ignored, and setPriority decides how intrusive the
        // notification is.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(iconRes)
                .setContentTitle(title)
                .setContentText(message)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setOnlyAlertOnce(false)
                .setAutoCancel(true);

        if (bigStyle) {
            // 0 means no large icon.
            if (iconResLarge != 0) {
                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), iconResLarge);
                builder.setLargeIcon(largeIcon);
            }
            // bigPicture is shown as expanded text, not as an image; null becomes empty text.
            String bigText = bigPicture;
            if (bigPicture == null) {
                bigText = "";
            }
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        }

        if (nextIntent != null) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adds the parent activities declared for the target, so back navigation leads to the
            // parent.
            stackBuilder.addNextIntentWithParentStack(nextIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT: a later call with an equal intent reuses
            // this PendingIntent and replaces its extras.
            PendingIntent resultPendingIntent = stackBuilder
                    .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultPendingIntent);
        }

        return builder;
    }
}
