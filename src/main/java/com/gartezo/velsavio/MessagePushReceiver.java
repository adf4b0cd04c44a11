package com.gartezo.velsavio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.velsavio.hsbcnow.R;

import io.velsavio.capture.sdk.Velsavio;

/**
 * The app's push receiver (PUSH_RECEIVER meta-data in the manifest): VelsavioPushService forwards
 * each accepted push here. A "message" or "thread" push shows its title and body as a notification
 * that opens the launcher activity, unless message notifications are switched off in Settings.
 */
public final class MessagePushReceiver extends BroadcastReceiver {
    private static final int NOTIFICATION_ID = MessagePushReceiver.class.hashCode();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle payload = intent.getBundleExtra("pushMessagePayload");
        String type = payload == null ? null : payload.getString("type");

        if (("message".equals(type) || "thread".equals(type)) && Velsavio.isSessionValid()) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_stat_notify_uploader_service)
                    .setContentTitle(payload.getString("title"))
                    .setContentText(payload.getString("body"))
                    .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_ONE_SHOT));
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(NOTIFICATION_ID, builder.setAutoCancel(true).build());
        }
    }
}
