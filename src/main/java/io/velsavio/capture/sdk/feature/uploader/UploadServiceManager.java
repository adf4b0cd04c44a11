/*
 * Connects callers to the upload service. It binds activities to the service, sends the service
 * pause, resume, clear, nudge and stop intents, and passes service callbacks on to registered
 * listeners. When the bound service connects, the manager sets itself as the service's listener.
 * Status and progress calls from the service then reach registerObserver, reportProgress and
 * reportFile, which forward them to the listeners in the set. The last status received drives
 * isRunning. The pause state is stored in the user session, so resume can tell whether a paused
 * upload exists.
 */
package io.velsavio.capture.sdk.feature.uploader;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import io.velsavio.capture.sdk.service.VelsavioService;
import io.velsavio.capture.sdk.service.transfer.ProgressReporter;
import io.velsavio.capture.sdk.service.transfer.ResultObserver;
import io.velsavio.capture.sdk.service.transfer.TransferBase;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.log.Logger;
import io.velsavio.capture.sdk.log.NoOpLogger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UploadServiceManager implements UploadServiceController, ProgressReporter {

    private static final String TAG = UploadServiceManager.class.getCanonicalName();

    /**
     * Static, so listener changes and broadcasts are serialized across all instances of this
     * class, not per instance.
     */
    private static final Object lock = new Object();
    private final UserSessionStore userSession;
    private final Context context;
    /**
     * Holds a NoOpLogger until the members injector assigns the injected logger.
     */
    Logger logger = new NoOpLogger();
    private int startId;
    /**
     * Starts as IDLE and changes only when the service calls registerObserver, and isRunning reads
     * it.
     */
    private VelsavioService.UploadStatus serviceState = VelsavioService.UploadStatus.IDLE;
    private Set<TransferBase> listeners = new CopyOnWriteArraySet<>();
    private VelsavioService service;

    public UploadServiceManager(Context context, UserSessionStore userSession) {
        this.userSession = CaptureUtils.requireNonNullWithMessage(userSession, "userSession cannot be null");
        this.context = CaptureUtils.requireNonNullWithMessage(context, "context cannot be null");
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            if (binder == null){
                logger.error(TAG, ".onServiceConnected() - upload service not returned from binder - something went wrong");
                return;
            }
            // Assumes the binder is a VelsavioService.LocalBinder; any other binder type throws
            // ClassCastException.
            VelsavioService.LocalBinder localBinder = (VelsavioService.LocalBinder) binder;
            // The service keeps this manager as its listener so its callbacks flow through the
            // forwarding methods below, and notifyQueueSize is then called on the newly connected
            // service.
            service = localBinder.getService();
            service.setListener(UploadServiceManager.this);
            localBinder.getService().notifyQueueSize();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            if (service == null) {
                logger.error(TAG, ".onServiceDisconnected() - upload service is null - something went wrong");
                return;
            }
            // Clears this manager as the service's listener before dropping the reference, which
            // undoes the setup done in onServiceConnected.
            service.setListener(null);
            service = null;
        }
    };

    @Override
    public void registerObserver(int startId, VelsavioService.UploadStatus serviceUploadStatus) {
        this.startId = startId;
        this.serviceState = serviceUploadStatus;
        // A listener that implements both ProgressReporter and ResultObserver gets only the
        // ProgressReporter call, because that check comes first, and listeners of neither type are
        // skipped.
        synchronized (lock) {
            for (TransferBase report : listeners) {
                if (report instanceof ProgressReporter) {
                    ((ProgressReporter) report).registerObserver(startId, serviceUploadStatus);
                } else if (report instanceof ResultObserver) {
                    ((ResultObserver) report).registerObserver(startId, serviceUploadStatus);
                }
            }
        }
    }

    @Override
    public void reportProgress(long uploadedBytes, long totalBytes, float progress) {
        synchronized (lock) {
            for (TransferBase report : listeners) {
                if (report instanceof ProgressReporter) {
                    ((ProgressReporter) report).reportProgress(uploadedBytes, totalBytes, progress);
                }
            }
        }
    }

    @Override
    public void reportFile(String fileId) {
        synchronized (lock) {
            for (TransferBase report : listeners) {
                if (report instanceof ProgressReporter) {
                    ((ProgressReporter) report).reportFile(fileId);
                }
            }
        }
    }

    @Override
    public boolean isRunning() {
        return serviceState == VelsavioService.UploadStatus.RUNNING;
    }

    @Override
    public boolean bind(Activity activity) {
        return activity.bindService(new Intent(activity, VelsavioService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unbind(Activity activity) {
        activity.unbindService(connection);
    }

    @Override
    public void start() {
        // Despite its name, this marks uploads as paused in the session and sends a pause intent,
        // which is what lets a later resume() find a paused upload.
        userSession.setUploadPaused(true);
        context.startService(VelsavioService.createPauseIntent(context));
    }

    @Override
    public void stop() {
        context.startService(VelsavioService.createClearAllIntent(context));
    }

    @Override
    public void updateServiceState(boolean pendingWorks) {
        // With pending work the service is nudged. Without it, the service is stopped only when
        // Wi-Fi is not connected, and nothing is sent while Wi-Fi is connected.
        if (pendingWorks) {
            context.startService(VelsavioService.createNudgeIntent(context));
        } else {
            if (!CaptureUtils.isWifiConnected(context)) {
                context.startService(VelsavioService.createStopIntent(context));
            }
        }
    }

    @Override
    public void addListener(TransferBase subscriber) {
        synchronized (lock) {
            listeners.add(subscriber);
        }
    }

    @Override
    public void removeListener(TransferBase subscriber) {
        synchronized (lock) {
            listeners.remove(subscriber);
        }
    }

    @Override
    public boolean resume() {
        // Returns false when a paused upload was resumed and true when there was none and start()
        // was called instead. For example, after start() has paused the session, resume() clears
        // the paused flag and returns false.
        boolean hasUploadsToResume = userSession.isUploadPaused();
        if (hasUploadsToResume) {
            userSession.setUploadPaused(false);
            context.startService(VelsavioService.createResumeIntent(context));
        } else {
            start();
        }

        return !hasUploadsToResume;
    }
}
