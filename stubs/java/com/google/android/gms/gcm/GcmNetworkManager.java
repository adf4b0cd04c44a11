/*
 * Stand-in for GCM's GcmNetworkManager (play-services-gcm, not served here). Play services runs a
 * scheduled task once its window opens and the network it needs is there; so does this stand-in,
 * in the app's own process: a scheduled one-off task waits, one per service and tag (a later one
 * with setUpdateCurrent replaces it), and runs at the start of its window if its network need is
 * met then, else as soon as a connectivity change meets it. Running a task starts its
 * GcmTaskService with ACTION_TASK_READY and the tag, as Play services does. Tasks are kept in
 * memory only.
 */
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 2;

    private static GcmNetworkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OneoffTask> pending = new ArrayList<>();
    private boolean receiverRegistered;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            runReadyTasks();
        }
    };

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void schedule(OneoffTask task) {
        boolean replaced = false;
        for (int i = 0; i < pending.size(); i++) {
            OneoffTask waiting = pending.get(i);
            if (waiting.serviceName.equals(task.serviceName) && waiting.tag.equals(task.tag)) {
                if (!task.updateCurrent) {
                    return;
                }
                pending.set(i, task);
                replaced = true;
            }
        }
        if (!replaced) {
            pending.add(task);
        }
        if (!receiverRegistered) {
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            receiverRegistered = true;
        }
        handler.postDelayed(this::runReadyTasks, task.windowStart * 1000L);
    }

    public synchronized void cancelAllTasks(Class<? extends GcmTaskService> service) {
        for (int i = pending.size() - 1; i >= 0; i--) {
            if (pending.get(i).serviceName.equals(service.getName())) {
                pending.remove(i);
            }
        }
    }

    /**
     * Starts every waiting task whose network need (0 connected, 1 unmetered, 2 any) is met now.
     */
    private void runReadyTasks() {
        List<OneoffTask> ready = new ArrayList<>();
        synchronized (this) {
            for (int i = pending.size() - 1; i >= 0; i--) {
                if (isNetworkMet(pending.get(i).requiredNetwork)) {
                    ready.add(0, pending.remove(i));
                }
            }
            if (pending.isEmpty() && receiverRegistered) {
                context.unregisterReceiver(networkReceiver);
                receiverRegistered = false;
            }
        }
        for (OneoffTask task : ready) {
            Intent intent = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK);
            intent.setComponent(new ComponentName(context, task.serviceName));
            intent.putExtra(GcmTaskService.EXTRA_TAG, task.tag);
            context.startService(intent);
        }
    }

    private boolean isNetworkMet(int requiredNetwork) {
        if (requiredNetwork == 2) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return false;
        }
        return requiredNetwork != 1 || !manager.isActiveNetworkMetered();
    }
}
