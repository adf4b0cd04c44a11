/*
 * Filters incoming GCM messages and forwards the ones that pass. Each is sent first as a local
 * broadcast and then as an explicit broadcast to a receiver the host app marks in its manifest.
 * System messages pass unless they are shotlist actions with no projectId, and the shotlist ones
 * that pass are flagged silent. Message and thread pushes pass only when their uuid equals the
 * stored auth token and their msg_id is not already in the local message table. Any other type is
 * dropped without a log.
 */
package io.velsavio.capture.sdk.service;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.data.local.row.MessageRow;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.log.LogUtils;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;

import java.util.Locale;

public class VelsavioPushService extends GcmListenerService {

    public static final String tag = VelsavioPushService.class.getSimpleName();

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String messageType = (String) data.get("type");

        if (messageType == null) {
            Log.e(tag, ".broadcastNotification() - received message with an unknown type - returning");
        } else {
            if (messageType.equals("system")) {
                String action = (String) data.get("action");

                if (action != null && action.equals("shotlist")) {
                    String projectId = (String) data.get("projectId");

                    if (projectId != null) {
                        // The silent flag is written into the same Bundle, so both forwarded
                        // copies carry it.
                        data.putBoolean("silent", true);
                    } else {
                        Log.e(tag, String.format(".processSystemMessage() - action is %s but projectId not specified - returning", action));

                        return;
                    }
                }

                // System messages with any other action, or none, are forwarded unchanged.
                this.forwardNotification(data);
            } else if (messageType.equals("message") || messageType.equals("thread")) {
                String messageOwnerId = (String) data.get("uuid");
                String token = Velsavio.getAuthToken();

                // Pushes for any other uuid, or any push when no auth token is stored, are dropped
                // without a log.
                if (messageOwnerId != null && messageOwnerId.equals(token)) {
                    String messageId = (String) data.get("msg_id");

                    // Without msg_id the duplicate check is skipped and the push is forwarded.
                    if (messageId != null) {
                        SqlLocalDataSource dataSource = SqlLocalDataSource.getInstance(this, DefaultSchedulerProvider.getInstance());

                        Log.w(SqlLocalDataSource.TAG, ".containsMessage() - entered - thread: " + Thread.currentThread().getName());
                        CaptureUtils.checkNotNull(messageOwnerId, "uuid cannot be null");
                        CaptureUtils.checkNotNull(messageId, "msguid cannot be null");
                        // Locale.US keeps the SQL text free of locale formatting, and the two
                        // values go to query as separate arguments for the placeholders. Example:
                        // uuid u1 and msg_id m1 match rows where uuid = u1 and msguid = m1.
                        String query = String.format(Locale.US, "SELECT %s FROM %s WHERE %s", TextUtils.join(",", MessageRow.COLUMNS),
                                "message", "uuid = ? AND msguid = ?");
                        Cursor cursor = dataSource.database.query(query, messageOwnerId, messageId);
                        boolean containsMessage = false;

                        // A null cursor counts as not stored, so the push is forwarded.
                        if (cursor != null) {
                            containsMessage = cursor.getCount() > 0;
                            cursor.close();
                        }

                        // already stored locally, nothing to forward
                        if (containsMessage) {
                            return;
                        }
                    }

                    this.forwardNotification(data);
                }
            }
        }
    }

    private void forwardNotification(Bundle data) {
        // A local broadcast reaches only receivers registered in this process.
        Intent mesageReceivedLocalBroadcast = new Intent("io.velsavio.capture.sdk.RETHROWN_PUSH");

        mesageReceivedLocalBroadcast.putExtra("type", data.getString("type"));
        mesageReceivedLocalBroadcast.putExtra("pushMessagePayload", data);

        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(mesageReceivedLocalBroadcast);

        ActivityInfo[] activities = null;
        String packageName = this.getApplicationContext().getPackageName();

        try {
            // GET_META_DATA is needed for each receiver's metaData to be filled, and GET_RECEIVERS
            // fills the receivers array.
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA | PackageManager.GET_RECEIVERS);
            activities = packageInfo.receivers;

        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails, the local broadcast has already gone out; only the explicit
            // broadcast is skipped.
            LogUtils.errorWithCause(tag, ".forwardNotification() - exception caught while getting package info", e);
        }

        ActivityInfo receiver = null;

        if (activities != null) {
            if (activities.length > 0) {
                // The first receiver whose meta-data has PUSH_RECEIVER set to true is used; any
                // later ones are ignored.
                for (ActivityInfo info : activities) {
                    Bundle metaData = info.metaData;

                    if (metaData != null) {
                        if (metaData.getBoolean("io.velsavio.capture.sdk.PUSH_RECEIVER", false)) {
                            receiver = info;

                            break;
                        }
                    }
                }
            }
        }

        if (receiver != null) {
            // The explicit intent names the receiver's class, so only that receiver gets the
            // payload; pushOriginatorPackage carries this app's package name.
            Intent send = new Intent();

            send.setClassName(this.getApplicationContext(), receiver.name);
            send.putExtra("pushMessagePayload", data);
            send.putExtra("pushOriginatorPackage", this.getApplicationContext().getPackageName());

            this.getApplicationContext().sendBroadcast(send);
        }
    }
}
