/*
 * Builds notifications in two shapes, a plain one and an inbox-style one that lists several lines,
 * and cancels them by id. Both builders use the launcher icon as the large icon, attach the
 * pending intent to a tap on the content, and add the raw "notif" sound only when asked. Flags are
 * then set on the built notification: auto-cancel always, so a tap removes it, and no-clear when
 * it must not be cancelable, so clear-all leaves it.
 */
package com.drameria.core.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import androidx.core.app.NotificationCompat;

import com.drameria.core.MipmapIds;
import com.drameria.core.Drawable;

public class NotificationUtils {

    public static Notification buildNotification(Context context, PendingIntent pendingIntent,
                                                 String title, String text, boolean withSound, boolean cancelable) {
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notif");

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), MipmapIds.ic_launcher);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(Drawable.ic_small_icon)
                .setLargeIcon(bitmap)
                .setContentIntent(pendingIntent);
        if (withSound) mBuilder.setSound(uri);
        Notification notification = mBuilder.build();

        // Flags go on the built Notification, not the builder; FLAG_AUTO_CANCEL is added in every
        // case and FLAG_NO_CLEAR only for non-cancelable ones, so both can be set together.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (!cancelable) notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }

    public static Notification buildInboxNotification(Context context, PendingIntent pendingIntent,
                     String title, String text, String[] infoList, boolean withSound, boolean cancelable) {
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notif");

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), MipmapIds.ic_launcher);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setLargeIcon(bitmap)
                .setSmallIcon(Drawable.ic_small_icon)
                .setContentIntent(pendingIntent);
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // Each entry becomes one line of the expanded view in array order; a null array throws
        // here.
        for (int i=0; i<infoList.length; i++) {
            inboxStyle.addLine(infoList[i]);
        }

        // The expanded view's title repeats the collapsed text, not the title.
        inboxStyle.setBigContentTitle(text);
        mBuilder.setStyle(inboxStyle);

        if (withSound) mBuilder.setSound(uri);

        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (!cancelable) notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }

    public static void cancelNotification(Context context, int id) {
        // Any failure, such as a missing notification service, is swallowed, so cancelling never
        // throws to the caller.
        try {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(id);
        } catch (Exception e) {
        }
    }
}
