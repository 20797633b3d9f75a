/*
 * Turns a NotificationInfo into a status-bar notification and posts it under the info's id, so a
 * later info with the same id replaces the one shown. On Android O and later it first makes sure
 * the app's channel exists, named after the app's label. A missing app icon falls back to the
 * system default, and the avatar drawable is drawn into a bitmap for the large icon.
 */
package com.yy.android.tutor.common.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

/**
 * Posts the app's notifications (push messages) in the status bar.
 */
public class NotificationHelper {

    private static final String TAG = "TApp:NotificationHelper";
    private static final String CHANNEL_ID = "tutor_push";

    private final Context context;
    private final NotificationManager manager;

    public NotificationHelper(Context context) {
        // Keeps the application context when there is one, so the helper does not hold on to an
        // activity it was built with.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Shows the notification; a tap opens its intent and clears it. */
    public void show(NotificationInfo info) {
        // On O and later a notification posted to a channel that does not exist is not shown, so
        // the channel is created when missing; an existing one is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon;
        if (icon == 0) {
            icon = android.R.drawable.sym_def_app_icon;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(info.title)
                .setContentText(info.content)
                .setContentIntent(info.intent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_ALL);
        if (info.avatar != 0) {
            // drawn from the drawable, so a placeholder shape (not a bitmap file) shows too
            Drawable drawable = ContextCompat.getDrawable(context, info.avatar);
            // Shapes and colors report an intrinsic size of -1, so each side is at least 1; such a
            // drawable becomes a 1 by 1 bitmap.
            Bitmap avatar = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, avatar.getWidth(), avatar.getHeight());
            drawable.draw(new Canvas(avatar));
            builder.setLargeIcon(avatar);
        }
        Logger.info(TAG, "show, id: " + info.id + ", title: " + info.title);
        manager.notify(info.id, builder.build());
    }
}
