/*
 * Runs an Android service that keeps three in-memory work queues (file copies, uploads and file
 * deletions) and works through them one head task at a time via globalScheduler. Start intents
 * carry a velsavioRequestType extra, and onStartCommand dispatches on it to enqueue, pause, stop,
 * resume, clear or migrate work. The async tasks report back through the listener callbacks, which
 * pop their queue head and call globalScheduler again. Copies take priority: uploads and deletes
 * are only looked at when the copy queue is empty. Queued uploads are kept in SqlLocalDataSource
 * and rebuilt on initialize; progress goes to a TransferBase listener set by a bound client, or to
 * a status-bar notification when nothing is bound.
 */
package io.velsavio.capture.sdk.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;

import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.api.json.RemoteUploadItem;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.data.local.VelsavioDataException;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.feature.uploader.UploadEnqueueTask;
import io.velsavio.capture.sdk.feature.uploader.UploadTask;
import io.velsavio.capture.sdk.feature.uploader.data.PreparedUpload;
import io.velsavio.capture.sdk.feature.uploader.data.UploadRequest;
import io.velsavio.capture.sdk.file.CopyRequestCleanupTask;
import io.velsavio.capture.sdk.file.FileCopyRequest;
import io.velsavio.capture.sdk.file.FileCopyTask;
import io.velsavio.capture.sdk.file.FileDeleteRequest;
import io.velsavio.capture.sdk.file.FileDeleteTask;
import io.velsavio.capture.sdk.log.LogUtils;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;
import io.velsavio.capture.sdk.service.transfer.FileCopyController;
import io.velsavio.capture.sdk.service.transfer.ProgressReporter;
import io.velsavio.capture.sdk.service.transfer.TransferBase;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Passes itself as listener to each UploadTask, FileCopyTask and FileDeleteTask it builds, and as
 * BusyListener to UploadEnqueueTask, so every outcome comes back to the methods below.
 */
public class VelsavioService extends Service implements UploadEnqueueTask.BusyListener,
        UploadTask.UploadListener, FileCopyTask.CopyListener, FileDeleteTask.DeleteListener {
    /**
     * Derived from the class hash, this one ID is used by every notification the service posts, so
     * each new notification replaces the previous one and cancelNotification removes whichever is
     * shown.
     */
    private static final int NOTIFICATION_ID = VelsavioService.class.hashCode();
    static final String TAG = VelsavioService.class.getSimpleName();
    /**
     * The head is the upload that is running or next to run; the upload callbacks require the task
     * they report on to be at the head.
     */
    private ConcurrentLinkedQueue<UploadTask> uploadQueue;
    /**
     * Set by setListener; every publish method tests it with instanceof, so a null or non-matching
     * listener simply receives nothing.
     */
    TransferBase callback;
    /**
     * Time of the last progress notification; zero means none has been shown yet, which lets the
     * first update through without waiting.
     */
    private long lastNotificationTime;
    /**
     * Holds the uuid of each upload that failed (other than by cancellation) and was moved to the
     * back of the queue; onUploadFailed compares its size with the queue size, and
     * onUploadSucceeded removes the entry.
     */
    private HashMap<String, Boolean> completedUploadIds;
    private ConcurrentLinkedQueue<FileCopyTask> copyQueue;
    /**
     * Receives the source URI string of each copy that onCopyFailed removed from the head of the
     * copy queue.
     */
    private ArrayList<Object> failedCopyUris;
    private ConcurrentLinkedQueue<FileDeleteTask> deleteQueue;
    /**
     * Set through onBusyChanged; while true, no new CopyRequestCleanupTask is started and
     * clearCopyQueue does not cancel the running copy.
     */
    private boolean cleanupRunning;
    /**
     * Limits deletes to one at a time; set before a delete starts and cleared in
     * processDeleteResult, or at once when no client is bound.
     */
    private boolean deleteInProgress;
    /**
     * Queues, the id map and the data store are only created in initialize, so the request
     * handling and publish methods depend on this being true first.
     */
    private boolean initialized;
    private SqlLocalDataSource localDataStore;
    private GcmNetworkManager gcmNetworkManager;
    /**
     * Upload state; RUNNING blocks new upload starts and PAUSED makes setUploadStatus ignore
     * everything but RESUMED.
     */
    private UploadStatus status = UploadStatus.IDLE;
    private NotificationManager notificationManager;
    /**
     * State of the copy queue; isCopying needs RUNNING and a non-empty copy queue.
     */
    private QueueState queueState = QueueState.IDLE;
    private final IBinder binder = new LocalBinder();
    /**
     * True while a client is bound; it decides between notifications and listener calls, whether
     * deletes may run, and whether the service stops itself.
     */
    boolean bound;

    @Override
    public void onCreate() {
        super.onCreate();
        // The GcmNetworkManager is only obtained when Play services is available; every later use
        // checks it for null, so without it no retry task is scheduled.
        if (gcmNetworkManager == null && CaptureUtils.isGooglePlayServicesAvailable(this)) {
            gcmNetworkManager = GcmNetworkManager.getInstance(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an auth token an uninitialized service does nothing but return START_STICKY;
        // once initialized, later starts are handled even if the token is gone.
        if (initialized || Velsavio.getAuthToken() != null) {
            if (!initialized) {
                // A start with an intent but no data URI counts as a service start, so restored
                // uploads are not marked scheduled; a null intent from a sticky restart, or an
                // upload intent with data, passes false and marks them.
                initialize(intent != null && intent.getData() == null);
            }

            String velsavioRequestType = null;
            if (intent != null) {
                velsavioRequestType = intent.getStringExtra("velsavioRequestType");
            }

            if (velsavioRequestType != null) {
                // The upload branch needs a data URI; an UPLOAD_REQUEST without one matches no
                // branch and ends in scheduleIfNotUploading.
                if (intent != null && velsavioRequestType.equals("io.velsavio.capture.extra.UPLOAD_REQUEST") && intent.getData() != null) {
                    UploadRequest uploadRequest = intent.getParcelableExtra("io.velsavio.capture.extra.UPLOAD_REQUEST");
                    if (uploadRequest == null) {
                        Log.e(TAG, ".queueUpload() - request was not properly formed");
                        return Service.START_STICKY;
                    }
                    // The intent's data URI is used when the request carries no URI of its own.
                    if (uploadRequest.uri == null) {
                        uploadRequest.uri = intent.getData();
                    }

                    try {
                        PreparedUpload upload = PreparedUpload.prepareUpload(this, uploadRequest);

                        String.format(".queueUpload() - [%s] Adding queued task to database...", upload.uuid);
                        // The shot is stored before the task is queued so that restoreQueue can
                        // rebuild it after the service restarts.
                        localDataStore.insertShot(upload);
                        String.format(".queueUpload() - [%s] Adding task to upload queueUpload...", upload.uuid);
                        UploadTask task = new UploadTask(this, upload, this);
                        // markUploadScheduled runs only after a successful offer, so the scheduler
                        // is never kicked for a task that is not in the queue.
                        if (uploadQueue.offer(task)) {
                            markUploadScheduled(upload);
                        } else {
                            Log.e(TAG, ".queueUpload() - error adding task to the upload queueUpload");
                        }
                    } catch (Exception e) {
                        LogUtils.errorWithCause(TAG, ".queueUpload() - Queue upload failed", e);
                        Log.e(TAG, "Error queuing new upload");
                    }
                } else if (intent != null && velsavioRequestType.equals("io.velsavio.capture.extra.COPY_REQUEST")) {
                    FileCopyRequest copyRequest = intent.getParcelableExtra("io.velsavio.capture.extra.COPY_REQUEST");
                    if (copyRequest == null) {
                        Log.e(TAG, ".queueCopy() - request was not properly formed");
                        return Service.START_STICKY;
                    }
                    // The auth token doubles as the user id under which the copy request is
                    // stored.
                    String uploadUserId = Velsavio.getAuthToken();
                    if (uploadUserId == null) {
                        Log.e(TAG, ".queueCopy() - userId cannot be null");
                        return Service.START_STICKY;
                    }
                    try {
                        Uri imageContentUri = copyRequest.sourceUri;
                        // The content resolver's MIME type is preferred; CaptureUtils.getMimeType
                        // on the URI is the fallback when the resolver returns null.
                        String type = getContentResolver().getType(imageContentUri);

                        if (type == null) {
                            type = CaptureUtils.getMimeType(imageContentUri);
                        }

                        // Two checks apply in order: the project's media setting, then the type
                        // must be image/jpeg or accepted by Velsavio.isMediaTypeAllowed; a
                        // project-level rejection shows the photo message only for image/jpeg and
                        // the video message for any other type.
                        if (ProjectDetails.isTypeAllowedInProject(type, copyRequest.mediaSetting)) {

                            if (type.equals("image/jpeg") || Velsavio.isMediaTypeAllowed(type)) {
                                localDataStore.insertCopyRequest(uploadUserId, copyRequest);

                                FileCopyTask copyTask = new FileCopyTask(VelsavioService.this, copyRequest, type, VelsavioService.this);
                                // The request is persisted, then queued; the scheduler is kicked
                                // only when no copy is running, because a running copy calls
                                // globalScheduler itself through onCopyTaskDone when it ends.
                                copyQueue.offer(copyTask);

                                publishCopyRequestCount();

                                if (!isCopying()) {
                                    globalScheduler();
                                }
                            } else {
                                Log.w(TAG, "queueCopy() - unsupported media type");
                                showMessageDelayed(getString(R.string.velsavio_mediatype_error));
                            }
                        } else {
                            Log.w(TAG, "queueCopy() - unsupported media type - project settings restriction");
                            String photoErrorMsg = getString(R.string.velsavio_mediatype_error_project_level_photo);
                            showMessageDelayed(type.equals("image/jpeg") ? photoErrorMsg : getString(R.string.velsavio_mediatype_error_project_level_video));
                        }
                    } catch (Exception e) {
                        LogUtils.errorWithCause(TAG, ".queueCopy() - queueCopy failed", e);
                    }
                } else if (intent != null && velsavioRequestType.equals("io.velsavio.capture.extra.SCHEDULE_FROM_COPY_REQUEST")) {
                    ShotListItem scheduleRequest = intent.getParcelableExtra("io.velsavio.capture.extra.SHOTLIST_ITEM");
                    // Enqueuing from a shot list item runs on the thread pool, with this service
                    // passed in as its BusyListener.
                    new UploadEnqueueTask(this, scheduleRequest, this)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (intent != null && velsavioRequestType.equals("io.velsavio.capture.extra.CLEAN_UP_ALL_COPY_REQUEST")) {
                    // A cleanup is not started while cleanupRunning is set.
                    if (!cleanupRunning)
                        new CopyRequestCleanupTask(this)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (intent != null && velsavioRequestType.equals("io.velsavio.capture.extra.DELETE_REQUEST")) {
                    FileDeleteRequest deleteRequest = intent.getParcelableExtra("io.velsavio.capture.extra.DELETE_REQUEST");
                    if (deleteRequest == null) {
                        Log.e(TAG, ".queueDelete() - request was not properly formed");
                        return Service.START_STICKY;
                    }
                    try {
                        FileDeleteTask deleteTask = new FileDeleteTask(VelsavioService.this, deleteRequest, VelsavioService.this);
                        // Deletes are only started from globalScheduler's upload branch, so it is
                        // kicked here just when no copy is running and no delete is in flight.
                        deleteQueue.offer(deleteTask);

                        if (!isCopying() && !deleteInProgress) {
                            globalScheduler();
                        }
                    } catch (Exception e) {
                        LogUtils.errorWithCause(TAG, ".queueDelete() - queueDelete failed", e);
                    }
                } else if (intent != null && velsavioRequestType.equals("io.velsavio.capture.extra.PAUSE_REQUEST")) {
                    // Pausing while idle only records PAUSED and publishes it; while an upload
                    // runs, handleStopOrPause may cancel it as well.
                    if (isUploading()) {
                        handleStopOrPause("io.velsavio.capture.extra.PAUSE_REQUEST");
                    } else {
                        setUploadStatus(UploadStatus.PAUSED);
                        publishUploadStatus();
                    }
                } else if (intent != null && velsavioRequestType.equals("io.velsavio.capture.extra.STOP_REQUEST")) {
                    handleStopOrPause("io.velsavio.capture.extra.STOP_REQUEST");
                } else if (intent != null && velsavioRequestType.equals("io.velsavio.capture.extra.RESUME_REQUEST")) {
                    resumeUploads();
                } else if (intent != null && velsavioRequestType.equals("io.velsavio.capture.extra.NUDGE_REQUEST")) {
                    // A nudge does nothing while paused, whereas a resume request lifts the pause.
                    if (!isPaused()) {
                        resumeUploads();
                    }
                } else if (intent != null && velsavioRequestType.equals("io.velsavio.capture.extra.CLEAR_ALL_QUEUES_REQUEST")) {
                    // The running upload is captured before the queue is cleared and then
                    // cancelled, so when its cancel callback reaches onUploadFailed on the emptied
                    // queue nothing is put back.
                    clearCopyQueue();
                    if (isUploading() && currentUploadTask() != null && !currentUploadTask().isCancelled()) {
                        UploadTask currentTask = currentUploadTask();
                        uploadQueue.clear();
                        currentTask.cancel(true);
                    } else {
                        uploadQueue.clear();
                    }
                    // setUploadStatus ignores IDLE while paused, so a paused service is still
                    // paused after its queues are cleared.
                    setQueueState(QueueState.IDLE);
                    setUploadStatus(UploadStatus.IDLE);
                    publishUploadStatus();
                } else if (intent != null && velsavioRequestType.equals("io.velsavio.capture.extra.CLEAR_COPY_QUEUE_REQUEST")) {
                    clearCopyQueue();
                    setQueueState(QueueState.IDLE);
                    publishCopyQueueState();
                } else if (intent != null && velsavioRequestType.equals("io.velsavio.capture.extra.MIGRATE_QUEUE_REQUEST")) {
                    // Both ids are handed to migrateQueue in storage, then the upload queue is
                    // rebuilt for the current auth token with each restored upload marked
                    // scheduled.
                    String fromId = intent.getStringExtra("io.velsavio.capture.extra.UUID");
                    String oldId = intent.getStringExtra("io.velsavio.capture.extra.OLD_UUID");
                    String.format("migrating from %s to %s", fromId, oldId);
                    localDataStore.migrateQueue(fromId, oldId);
                    restoreQueue(false);
                } else if (intent != null && velsavioRequestType.equals("io.velsavio.capture.extra.RESTART_UPLOAD_REQUEST")) {
                    // handleStopOrPause with this type cancels the running upload but changes no
                    // status; resumeUploads then sets RESUMED, which is not RUNNING, so
                    // scheduleIfNotUploading goes on to globalScheduler.
                    if (isUploading()) {
                        handleStopOrPause("io.velsavio.capture.extra.RESTART_UPLOAD_REQUEST");
                    }
                    if (!isPaused())
                        resumeUploads();
                } else {
                    // Unknown request types, and starts with no request type (including null
                    // intents), only kick the scheduler when no upload is RUNNING.
                    scheduleIfNotUploading();
                }
            } else {
                scheduleIfNotUploading();
            }
        }

        // START_STICKY lets the system restart the service after killing it; such a restart
        // delivers a null intent, which initializes with false.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A bound client takes over progress reporting, so any status-bar notification is removed;
        // binding also initializes, even without an auth token, and marks restored uploads
        // scheduled.
        bound = true;
        cancelNotification();
        if (!initialized) {
            initialize(false);
        }
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        bound = true;
        cancelNotification();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The service stops itself when neither uploading nor copying; with a copy running, its
        // progress moves to a notification. Returning true makes the system call onRebind on the
        // next bind.
        bound = false;
        if (isNothingRunning()) {
            stopSelf();
        } else if (isCopying()) {
            FileCopyTask task = copyQueue.peek();
            if (task != null) {
                showCopyNotification(task.request);
            }
        }
        return true;
    }

    /**
     * Runs once per service instance. The flag and queues are set before restoreQueue, because
     * markUploadScheduled can call globalScheduler, which reads copyQueue and deleteQueue;
     * isServiceStart is passed on as restoreQueue's flag to skip marking.
     */
    private void initialize(boolean isServiceStart) {
        if (!initialized) {
            // Starts PAUSED when isUploadEnabled() returns true and IDLE otherwise; from PAUSED
            // only a RESUMED request changes it.
            status = Velsavio.getInstance().isUploadEnabled() ? UploadStatus.PAUSED : UploadStatus.IDLE;
            completedUploadIds = new HashMap<>();
            failedCopyUris = new ArrayList<>();
            copyQueue = new ConcurrentLinkedQueue<>();
            deleteQueue = new ConcurrentLinkedQueue<>();
            initialized = true;
            if(localDataStore == null)
                localDataStore = SqlLocalDataSource.getInstance(this, DefaultSchedulerProvider.getInstance());
            restoreQueue(isServiceStart);
        }
    }

    /**
     * Rebuilds the upload queue from the stored queued uploads of the current auth token, in the
     * order the data store returns them, with a fresh UploadTask for each. An existing queue
     * object is cleared, not replaced. When initUploadsNotScheduled is false each upload is marked
     * scheduled, which may start the scheduler on the first one.
     */
    private void restoreQueue(boolean initUploadsNotScheduled) {
        if (uploadQueue == null) {
            this.uploadQueue = new ConcurrentLinkedQueue<>();
        } else {
            this.uploadQueue.clear();
        }
        List<PreparedUpload> restoredUploads = new ArrayList<>();
        try {
            restoredUploads = localDataStore.listQueuedUploadsMetadata(Velsavio.getAuthToken());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, ".getStoredQueue() - exception caught while listing queued uploads");
        }
        if (restoredUploads.size() > 0) {
            for (PreparedUpload upload : restoredUploads) {
                String.format(".getStoredQueue() - item [uuid=%s, projectId=%s, userId=%s, uploadUri=%s]", upload.uuid, upload.getCrewId(), upload.getUuid(), upload.fileUri.toString());
                UploadTask task = new UploadTask(this, upload, this);
                this.uploadQueue.offer(task);
                if (!initUploadsNotScheduled) {
                    markUploadScheduled(upload);
                }
            }
        }
    }

    /**
     * The one place where queued copy, upload and delete tasks are started, synchronized on the
     * service. Copies run while any are queued; otherwise, unless paused or an upload is RUNNING,
     * the head upload starts after a network check, then a pending delete runs, or cleanup and
     * stopSelf follow when every queue is empty.
     */
    final synchronized void globalScheduler() {
        new StringBuilder(".globalScheduler() - mFileCopyTaskQueue size is ")
                .append(copyQueue != null ? copyQueue.size() : null).append(", uploader isRunning ").append(isUploading());
        // Only the head copy runs; if it has already started it is left alone, so repeated calls
        // while copying just republish the queue state and count.
        if (copyQueue != null && copyQueue.size() > 0) {
            setQueueState(QueueState.RUNNING);
            publishCopyRequestCount();
            FileCopyTask copyTask = copyQueue.peek();
            if (copyTask != null) {
                if (!copyTask.running) {
                    // Before Honeycomb execute() is used; newer versions use THREAD_POOL_EXECUTOR,
                    // so the copy runs alongside other AsyncTasks instead of waiting on the
                    // default serial executor.
                    if (CaptureUtils.isGingerbread()) {
                        copyTask.execute();
                    } else {
                        copyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    Log.w(TAG, ".globalScheduler() - attempt to execute an already started async task");
                }
            }
        } else if (uploadQueue != null && !isUploading()) {
            // While paused nothing starts, pending deletes included; the status is only
            // republished.
            if (isPaused()) {
                publishUploadStatus();
            } else {
                // When isAuthenticated() returns true the status becomes NOT_ALLOWED_AUTH and the
                // rest of this branch, deletes and cleanup included, is skipped.
                if (Velsavio.getInstance().isAuthenticated()) {
                    setUploadStatus(UploadStatus.NOT_ALLOWED_AUTH);
                    publishUploadStatus();
                } else {
                    final UploadTask uploadTask = uploadQueue.peek();

                    boolean isAllowedToUpload = true;

                    // An empty upload queue sets IDLE but still falls through to the delete and
                    // cleanup steps below.
                    if (uploadTask == null) {
                        setUploadStatus(UploadStatus.IDLE);
                    } else {
                        // Without a login, uploads are allowed only on Wi-Fi. This case gets
                        // NOT_ALLOWED_NETWORK and a retry task that needs an unmetered network.
                        if (!Velsavio.getInstance().isLoggedIn() && !CaptureUtils.isWifiConnected(this)) {
                            setUploadStatus(UploadStatus.NOT_ALLOWED_NETWORK);
                            isAllowedToUpload = false;
                            scheduleOneOffTask(false, 1);
                        }

                        // Status becomes RUNNING before the asynchronous internet check, so calls
                        // arriving meanwhile see isUploading() and do not start a second upload.
                        if (isAllowedToUpload && CaptureUtils.isNetworkAvailable(this)) {
                            setUploadStatus(UploadStatus.RUNNING);
                            CaptureUtils.checkInternetAccess((isInternetAvailable) -> {
                                new StringBuilder(".onInternetCheckResult() - next task upload manager id is ")
                                        .append(uploadTask.upload.uuid);

                                if (isInternetAvailable) {
                                    // With internet reachable, pending retry tasks are cancelled;
                                    // on a connection other than Wi-Fi a new one needing network
                                    // type 1 is scheduled.
                                    if (gcmNetworkManager != null) {
                                        gcmNetworkManager.cancelAllTasks(VelsavioGsmNetworkService.class);
                                    }
                                    if (!CaptureUtils.isWifiConnected(VelsavioService.this)) {
                                        scheduleOneOffTask(false, 1);
                                    }
                                    // The started flag keeps the same AsyncTask from being
                                    // executed twice, which AsyncTask refuses by throwing.
                                    if (!uploadTask.started) {
                                        uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        Log.w(TAG, ".onInternetCheckResult() - attempt to execute an already started async task");
                                    }
                                } else {
                                    // Without internet the status goes back to IDLE and a retry is
                                    // scheduled with network type 0.
                                    setUploadStatus(UploadStatus.IDLE);
                                    scheduleOneOffTask(false, 0);
                                }
                            });
                        } else if (Velsavio.getInstance().isLoggedIn()) {
                            Log.w(TAG, ".onInternetCheckResult() - network is down or we're not allowed to upload, skipping task start...");
                            setUploadStatus(UploadStatus.IDLE);
                            scheduleOneOffTask(false, 0);
                        }
                    }
                    publishUploadStatus();

                    // At most one delete runs at a time, and only while a client is bound; when
                    // unbound the flag is reset at once so a later call can try again.
                    if (deleteQueue != null && deleteQueue.size() > 0) {
                        if (!deleteInProgress) {
                            deleteInProgress = true;
                            FileDeleteTask deleteTask = deleteQueue.peek();
                            if (bound && !deleteTask.running) {
                                if (CaptureUtils.isGingerbread()) {
                                    deleteTask.execute();
                                } else {
                                    deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            } else if(!bound) {
                                deleteInProgress = false;
                            }
                        }
                    } else if (areQueuesEmpty()) {
                        if (isNothingRunning()) {
                            String authToken = Velsavio.getAuthToken();
                            if (authToken != null) {
                                List<UploadRecord> userUploadsArchive = localDataStore.listAllUserUploads(authToken);
                                Velsavio.getInstance().runLocalCleanup(VelsavioService.this, userUploadsArchive);
                            }
                            if (!bound)
                                stopSelf();
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes are not counted, so the service may stop while a delete is queued.
     */
    private boolean isNothingRunning() {
        return !isUploading() && !isCopying();
    }

    /**
     * A null queue counts as not empty, so before initialize this returns false.
     */
    private boolean areQueuesEmpty() {
        return copyQueue != null && copyQueue.size() == 0 && uploadQueue != null && uploadQueue.size() == 0 && deleteQueue != null && deleteQueue.size() == 0;
    }

    /**
     * Sets the in-memory status to -2, which showNotification shows as queued, then kicks the
     * scheduler unless an upload is RUNNING or uploads are paused. For retryable uploads it also
     * marks the matching copy request as scheduled in storage; errors there are only logged.
     */
    private void markUploadScheduled(PreparedUpload upload) {
        upload.status = -2;
        if (isUploading() || isPaused()) {
            publishUploadStatus();
        } else {
            globalScheduler();
        }
        if (upload.retryable) {
            try {
                localDataStore.copyRequestScheduledForUpload(upload.fileUri, Velsavio.getAuthToken());
            } catch (IllegalArgumentException | VelsavioDataException e) {
                LogUtils.errorWithCause(TAG, ".onQueueUploadSuccess() - error occurred while updating copy request", e);
            }
        }
    }

    @Override
    public final void onUploadStarted(PreparedUpload value) {
        if (uploadQueue != null && uploadQueue.size() != 0) {
            if (value != null && value.uuid != null) {
                verifyTopUpload(value.uuid);

                String.format("Update shot status [uuid=%s, status=%d]", value.uuid, -1);
                localDataStore.updateShotUploadStatus(value.uuid, -1, false);
                value.status = -1;

                // Unbound, a notification with an empty 0-of-100 progress bar is posted.
                if (!bound) {
                    if (value == null) {
                        Log.e(TAG, ".showStatusBarNotificationUpload() - upload is null - returning");
                    } else {
                        showNotification(new NotificationCompat.Builder(this).setProgress(100, 0, false), value.getTitle(),
                                value.status, null, 1);
                    }
                }
                publishUploadStatus();
            } else {
                Log.e(TAG, ".onUploadTaskStarted() - upload and uploadManagerId cannot be null");
            }
        }
    }

    @Override
    public final void onRemoteUrlReady(PreparedUpload value, String storageUrl) {
        if (uploadQueue != null && uploadQueue.size() != 0) {
            if (value != null && value.uuid != null) {
                verifyTopUpload(value.uuid);

                String.format("Setting remote storage URL [uuid=%s, url=%s]", value.uuid, storageUrl);
                localDataStore.updateShotRemoteStorageUrl(value.uuid, value.status, storageUrl);
            } else {
                Log.e(TAG, ".onUploadTaskStorageUrlReceived() - upload and uploadManagerId cannot be null");
            }
        }
    }

    @Override
    public final void onUploadSucceeded(PreparedUpload value) {
        if (uploadQueue != null && uploadQueue.size() != 0) {
            if (value != null && value.uuid != null) {
                verifyTopUpload(value.uuid);

                final UploadTask uploadTask = uploadQueue.peek();
                if (uploadTask != null && uploadTask.upload.uuid.equals(value.uuid)) {
                    String.format("Removing completed task from the queueUpload [%s]", value.uuid);
                    uploadQueue.poll();

                    String.format("Update shot status [uuid=%s, status=%d]", value.uuid, 0);

                    localDataStore.updateShotUploadStatusDetails(value.uuid, 0, false, value.uploadUrl, value.shotId);

                    try {
                        RemoteUploadItem remoteUploadItem = new RemoteUploadItem(value);
                        ArrayList<RemoteUploadItem> toUpload = new ArrayList<RemoteUploadItem>();
                        toUpload.add(remoteUploadItem);
                        localDataStore.queueUploads(toUpload);
                    } catch (IllegalArgumentException e) {
                        LogUtils.errorWithCause(TAG, ".onUploadTaskCompleted() - error creating RemoteUploadItem", e);
                    }

                    value.status = 0;
                    completedUploadIds.remove(value.uuid);
                    cancelNotification();
                    // IDLE is set before globalScheduler so the next upload can start; while
                    // paused it is ignored and nothing new starts.
                    setUploadStatus(UploadStatus.IDLE);
                    globalScheduler();
                } else {
                    Log.e(TAG, "The completed task is not the one on top of the upload queueUpload. This is unexpected!!!");
                }
            } else {
                Log.e(TAG, ".onUploadTaskCompleted() - upload and uploadManagerId cannot be null");
            }
        }
    }

    @Override
    public final void onUploadCancelled(PreparedUpload task) {
        onUploadFailed(task, UploadTask.UploadResult.CANCELLED);
    }

    @Override
    public final void onUploadFailed(PreparedUpload value, UploadTask.UploadResult state) {
        if (uploadQueue != null && uploadQueue.size() != 0) {
            if (value != null && value.uuid != null) {
                verifyTopUpload(value.uuid);

                String.format(".onUploadTaskFailed() - Update shot status [uuid=%s, status=%d] (failure)", value.uuid, -2);

                if (state == UploadTask.UploadResult.FAILURE_SOURCE_NOT_EXITS) {
                    localDataStore.removeShotUpload(value.uuid);
                    onUploadSucceeded(value);
                } else {
                    localDataStore.updateShotUploadStatus(value.uuid, -2, true);
                    new StringBuilder(".onUploadTaskFailed() - setting upload status queued for ").append(value.uuid);

                    value.status = -2;
                    // While paused the status and notification are left as they are.
                    if (!isPaused()) {
                        setUploadStatus(UploadStatus.IDLE);
                        cancelNotification();
                        publishUploadStatus();
                    }

                    // An invalid upload URL is cleared in memory and storage, and another
                    // scheduler run is posted 5 seconds later through a Handler on the calling
                    // thread's Looper.
                    if (state == UploadTask.UploadResult.UPLOAD_URL_INVALID) {
                        uploadQueue.peek().upload.setUploadUrl(null);
                        localDataStore.updateShotRemoteStorageUrl(value.uuid, value.status, null);
                        new Handler().postDelayed(() -> globalScheduler(), 5000L);
                    }
                    // The failed task is removed only now, after its URL was reset through peek
                    // above.
                    uploadQueue.poll();

                    if (state != UploadTask.UploadResult.CANCELLED) {
                        // Example: queue [A, B, C] and A fails for the first time, giving [B, C,
                        // A] and map {A}; 3 > 1 and B is not in the map, so globalScheduler starts
                        // B. Once all three have failed, 3 is not greater than 3 and the loop ends
                        // without calling globalScheduler.
                        uploadQueue.offer(new UploadTask(this, value, this));
                        completedUploadIds.put(value.uuid, true);
                        // rotate uploads that already failed to the back until one that has not is on top
                        while (uploadQueue.size() > completedUploadIds.size()) {
                            UploadTask nextTask = uploadQueue.peek();
                            String nextTaskId = nextTask.upload.uuid;
                            final Object isNextComplete = completedUploadIds.get(nextTaskId);
                            if (isNextComplete == null) {
                                globalScheduler();
                                break;
                            } else {
                                uploadQueue.poll();
                                uploadQueue.offer(nextTask);
                            }
                        }
                        // The retry window depends on reachability: 60 to 120 seconds when
                        // internet is available, 0 to 10 seconds when not, both with network type
                        // 0.
                        CaptureUtils.checkInternetAccess(isInternetAvailable -> {
                            scheduleOneOffTask(isInternetAvailable, 0);
                        });
                    } else {
                        // a cancelled upload goes back to the head of the queue
                        ConcurrentLinkedQueue<UploadTask> tempUploadQueue = new ConcurrentLinkedQueue<>();
                        // A new queue is built with the retried task first and the rest in their
                        // order, then swapped in; the failure map is not touched, so a cancelled
                        // upload is not counted as failed.
                        tempUploadQueue.offer(new UploadTask(this, value, this));
                        while (uploadQueue.size() > 0 && uploadQueue.peek() != null) {
                            tempUploadQueue.offer(uploadQueue.poll());
                        }
                        uploadQueue = tempUploadQueue;
                        globalScheduler();
                    }
                }
            } else {
                Log.e(TAG, ".onUploadTaskFailed() - upload and uploadManagerId cannot be null");
            }
        }
    }

    /**
     * Schedules a persisted one-off task for VelsavioGsmNetworkService under a fixed tag;
     * setUpdateCurrent replaces a pending task with that tag, so repeated calls leave one.
     * networkType takes the Play services Task constants, where 0 is any connected network and 1
     * is unmetered.
     */
    private void scheduleOneOffTask(boolean isInternetAvailable, int networkType) {
        if (gcmNetworkManager != null) {
            OneoffTask.Builder oneoffTaskBuilder = new OneoffTask.Builder()
                    .setService(VelsavioGsmNetworkService.class)
                    .setTag("io.velsavio.capture.extra.UPLOAD_REQUEST")
                    .setExecutionWindow(0L, 10L)
                    .setPersisted(true)
                    .setUpdateCurrent(true)
                    .setRequiredNetwork(networkType)
                    .setRequiresCharging(false);

            // The window is in seconds; a second setExecutionWindow call overrides the first.
            if (isInternetAvailable) {
                oneoffTaskBuilder.setExecutionWindow(60L, 120L);
            }
            gcmNetworkManager.schedule(oneoffTaskBuilder.build());
        }
    }

    @Override
    public final void onUploadProgress(PreparedUpload value, long bytesUploaded, long sourceFileSize, float progress) {
        if (uploadQueue != null && uploadQueue.size() != 0) {
            verifyTopUpload(value.uuid);

            if (!bound && (lastNotificationTime == 0L || System.currentTimeMillis() - lastNotificationTime > 5000L)) {
                lastNotificationTime = System.currentTimeMillis();

                if (value == null) {
                    Log.e(TAG, ".updateStatusBarNotificationUpload() - upload is null - returning");
                } else {
                    showNotification(new NotificationCompat.Builder(this).setProgress(100, (int) progress, false), value.getTitle(),
                            value.status, null, 1);
                }
            }

            if (callback instanceof ProgressReporter) {
                ((ProgressReporter) callback).reportProgress(bytesUploaded, sourceFileSize, progress);
            }
        }
    }

    /**
     * A RUNNING upload calls globalScheduler from its own callback, so the call is skipped here.
     */
    private void scheduleIfNotUploading() {
        if (!isUploading()) {
            globalScheduler();
        }
    }

    /**
     * The head copy is captured before the queue is cleared and then cancelled, so its later
     * callbacks find an empty queue and return; while cleanupRunning is set the copy is only
     * dropped from the queue, not cancelled.
     */
    private void clearCopyQueue() {
        if (isCopying() && currentCopyTask() != null && !currentCopyTask().isCancelled() && !cleanupRunning) {
            FileCopyTask copyTask = currentCopyTask();
            copyQueue.clear();
            new StringBuilder("Cancelling running copy task ").append(copyTask);
            copyTask.cancel(true);
        } else {
            copyQueue.clear();
        }
    }

    /**
     * Cancels the head upload only when its progressEnabled flag is set; the cancel callback then
     * puts it back at the head. STOP requests IDLE and PAUSE requests PAUSED, other types change
     * no status; a STOP while paused stays PAUSED. When a copy is running the status is not
     * published here.
     */
    void handleStopOrPause(String stopOrPauseType) {
        boolean copyTaskRunning = false;
        if (currentUploadTask() != null && !currentUploadTask().isCancelled()) {
            boolean progressEnabled = currentUploadTask().progressEnabled;
            copyTaskRunning = isCopying();
            if (progressEnabled) {
                currentUploadTask().cancel(true);
            }
        }

        if (stopOrPauseType.equals("io.velsavio.capture.extra.STOP_REQUEST")) {
            setUploadStatus(UploadStatus.IDLE);
        } else if (stopOrPauseType.equals("io.velsavio.capture.extra.PAUSE_REQUEST")) {
            setUploadStatus(UploadStatus.PAUSED);
        }

        if (!copyTaskRunning) {
            publishUploadStatus();
        }
    }

    /**
     * RESUMED is the one status setUploadStatus accepts while PAUSED, so this lifts a pause; as
     * RESUMED is not RUNNING, scheduleIfNotUploading goes on to globalScheduler.
     */
    private void resumeUploads() {
        setUploadStatus(UploadStatus.RESUMED);
        publishUploadStatus();
        scheduleIfNotUploading();
    }

    private UploadTask currentUploadTask() {
        return uploadQueue != null ? uploadQueue.peek() : null;
    }

    private FileCopyTask currentCopyTask() {
        return copyQueue != null ? copyQueue.peek() : null;
    }

    private boolean isPaused() {
        return status == UploadStatus.PAUSED;
    }

    private boolean isUploading() {
        return status == UploadStatus.RUNNING;
    }

    /**
     * Reads copyQueue directly, so it must not be called before initialize has created the queue.
     */
    private boolean isCopying() {
        return queueState == QueueState.RUNNING && copyQueue.size() > 0;
    }

    /**
     * Worked cases: PAUSED asked for RUNNING stays PAUSED; PAUSED asked for RESUMED becomes
     * RESUMED; IDLE asked for PAUSED becomes PAUSED.
     */
    private synchronized void setUploadStatus(UploadStatus newStatus) {
        new StringBuilder(".setUploadServiceStatus() - entered - with new status ").append(newStatus);
        if (isPaused() && newStatus.equals(UploadStatus.RESUMED)) {
            status = newStatus;
        } else if (!isPaused()) {
            new StringBuilder(".setUploadServiceStatus() - status is NOT PAUSED and request is to ").append(newStatus);
            status = newStatus;
        }
    }

    /**
     * The copy queue state is published on every call, even when the state did not change.
     */
    private synchronized void setQueueState(QueueState newState) {
        if (!newState.equals(queueState)) {
            queueState = newState;
        }
        publishCopyQueueState();
    }

    /**
     * Throws a RuntimeException when the queue is empty or the head's uuid differs, so the upload
     * callbacks only ever act on the head task.
     */
    private void verifyTopUpload(String id) {
        if (currentUploadTask() == null || !currentUploadTask().upload.uuid.equals(id)) {
            throw new RuntimeException("The completed task is not the one on top of the upload queueUpload. This is unexpected!!!");
        }
    }

    /**
     * Shows an indeterminate bar with the preparing texts; statusType 0 selects the copy wording.
     */
    private void showCopyNotification(FileCopyRequest request) {
        if (request == null) {
            Log.e(TAG, ".showStatusBarNotificationCopy() - request is null - returning");
        } else {
            showNotification(new NotificationCompat.Builder(this).setProgress(0, 0, true), getText(R.string.gallery_copy_preparing).toString(), request.status,
                    getText(R.string.gallery_copy_preparing_long).toString(), 0);
        }
    }

    private void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Posts or replaces the service notification, only while unbound. Without a longTitle,
     * statusType 1 maps 0, -1 and -2 to done, uploading and queued text, and other types map -1
     * and -2 to preparing and queued; any other status leaves empty text. showMessage passes its
     * message as longTitle.
     */
    final void showNotification(NotificationCompat.Builder builder, String title, int status, String longTitle,
                                        int statusType) {
        new StringBuilder(".sendNotification() - entered - ").append(Thread.currentThread().getId());

        if (!bound) {
            if (notificationManager == null) {
                this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }

            builder.setSmallIcon(R.drawable.ic_stat_notify_uploader_service).setContentTitle(title);

            if (longTitle != null) {
                builder.setContentText(longTitle);
            } else {
                String statusMessage = "";

                if (statusType == 1) {
                    switch (status) {
                        case 0:
                            statusMessage = getString(R.string.velsavio_status_upload_done);
                            break;
                        case -1:
                            statusMessage = getString(R.string.velsavio_status_upload_uploading);
                            break;
                        case -2:
                            statusMessage = getString(R.string.velsavio_status_upload_queued);
                            break;
                    }
                } else {
                    switch (status) {
                        case -1:
                            statusMessage = getString(R.string.gallery_copy_preparing);
                            break;
                        case -2:
                            statusMessage = getString(R.string.velsavio_status_upload_queued);
                            break;
                    }
                }

                builder.setContentText(statusMessage);
            }
            Intent i1 = getLaunchIntent();
            i1.setAction("open");
            if (statusType == 1) {
                Intent i2 = getLaunchIntent();
                i2.setAction("pause");
                i2.putExtra("pause", true);
                // Both pending intents use request code 0 but differ by action, so the system
                // keeps them apart; FLAG_ONE_SHOT lets each fire once.
                builder.addAction(R.drawable.default_action_accept_media, getString(R.string.notification_upload_pause), PendingIntent.getActivity(this, 0, i2, PendingIntent.FLAG_ONE_SHOT));
            }
            builder.setContentIntent(PendingIntent.getActivity(this, 0, i1, PendingIntent.FLAG_ONE_SHOT));
            // setAutoCancel removes the notification when it is tapped.
            notificationManager.notify(NOTIFICATION_ID, builder.setAutoCancel(true).build());
        }
    }

    private Intent getLaunchIntent() {
        return getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
    }

    /**
     * Sends the upload queue size and status to a ProgressReporter listener; uploadQueue must
     * already exist, which initialize ensures.
     */
    private void publishUploadStatus() {
        if (callback instanceof ProgressReporter) {
            ((ProgressReporter) callback).registerObserver(uploadQueue.size(), status);
        }
    }

    private void showMessageDelayed(String message) {
        // The message is shown one second later, through a Handler on the calling thread's Looper.
        new Handler().postDelayed(() -> showMessage(message), 1000L);
    }

    private void showMessage(String message) {
        // Unbound, the message becomes the notification text; bound, it goes to a ProgressReporter
        // through reportFile.
        if (!bound) {
            showNotification(new NotificationCompat.Builder(this), null, 1000, message, 1);
        } else if (callback instanceof ProgressReporter) {
            ((ProgressReporter) callback).reportFile(message);
        }
    }

    private void publishCopyQueueState() {
        // Passes the copy queue size, its state and the head copy, or null when the queue is
        // empty.
        if (callback instanceof FileCopyController) {
            ((FileCopyController) callback).startCopy(copyQueue.size(), queueState, currentCopyTask());
        }
    }

    /**
     * Sends the listener the upload queue size and status; bound clients ask for it right after
     * attaching.
     */
    public final void notifyQueueSize() {
        publishUploadStatus();
    }

    public final void publishCopyRequestCount() {
        if (callback instanceof FileCopyController) {
            // An empty queue is reported as -1 rather than 0; for example, 3 queued copies send 3
            // and none sends -1.
            int totalCopyRequests = copyQueue.size() == 0 ? -1 : copyQueue.size();
            ((FileCopyController) callback).cancelCopy(totalCopyRequests);
        }
    }

    public final void setListener(TransferBase callback) {
        // The new listener gets the upload status and copy queue state at once; both reads need
        // the queues from initialize.
        this.callback = callback;
        publishUploadStatus();
        publishCopyQueueState();
    }

    @Override
    public final void onCopyComplete(FileCopyRequest request) {
        if (copyQueue != null && copyQueue.size() != 0) {
            cancelNotification();
            if (copyQueue.peek().getSourcePath().equals(request.sourceUri.getPath())) {
                copyQueue.poll();
            } else {
                Log.e(TAG, ".onFileCopyTaskFinished() - The completed task is not the one on top of the upload queueUpload. This is unexpected!!!");
            }
            if (callback instanceof FileCopyController) {
                ((FileCopyController) callback).removeCopy(request);
            }
            publishCopyRequestCount();
            onCopyTaskDone();
        }
    }

    @Override
    public final void onCopyProgress(FileCopyRequest request) {
        // The listener gets each progress update, and unbound the copy notification is refreshed.
        if (copyQueue != null && copyQueue.size() != 0) {
            if (callback instanceof FileCopyController) {
                ((FileCopyController) callback).enqueueCopy(request);
            }
            if (!bound) {
                showCopyNotification(request);
            }
        }
    }

    @Override
    public final void onCopyFailed(FileCopyRequest request) {
        if (copyQueue != null && copyQueue.size() != 0) {
            cancelNotification();
            if (copyQueue.peek().getSourcePath().equals(request.sourceUri.getPath())) {
                copyQueue.poll();
                failedCopyUris.add(request.sourceUri.toString());
                onCopyTaskDone();
            } else {
                Log.e(TAG, ".onFileCopyTaskFinished() - The failed task is not the one on top of the upload queueUpload. This is unexpected!!!");
            }
            showMessageDelayed(getString(R.string.velsavio_filecopy_error));
        }
    }

    private void onCopyTaskDone() {
        // After the last copy the copy queue goes IDLE and the upload status is republished;
        // globalScheduler then moves on to uploads and deletes.
        if (copyQueue.peek() == null) {
            setQueueState(QueueState.IDLE);
            publishUploadStatus();
        }
        globalScheduler();
    }

    @Override
    public final void onDeleteSucceeded(Uri uri) {
        new StringBuilder(".onFileDeleteTaskFinished() - entered - with localUri ").append(uri.toString());
        processDeleteResult(uri);
    }

    @Override
    public final void onDeleteFailed(Uri uri) {
        new StringBuilder(".onFileDeleteTaskFailed() - entered - with localUri ").append(uri.toString());
        processDeleteResult(uri);
    }

    /**
     * Pops the head delete only when its target path matches, clears deleteInProgress and
     * reschedules while work remains; on a mismatch deleteInProgress stays set and no further
     * delete is started.
     */
    private void processDeleteResult(Uri uri) {
        if (uri != null) {
            if (deleteQueue.peek().request.targetUri.getPath().equals(uri.getPath())) {
                deleteQueue.poll();
                deleteInProgress = false;
                if (!areQueuesEmpty()) {
                    globalScheduler();
                }
            }
        } else {
            Log.e(TAG, ".processDeleteResult() - localUri cannot be null - returning");
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        NotificationManager manager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    @Override
    public final void onBusyChanged(boolean cleanupRunning) {
        // Reported by UploadEnqueueTask through its BusyListener; read before starting a cleanup
        // and in clearCopyQueue.
        this.cleanupRunning = cleanupRunning;
    }

    /**
     * The same binder instance is returned from each onBind call.
     */
    public final class LocalBinder extends Binder {

        /**
         * The service itself; bound clients call it directly, as they run in the same process.
         */
        public VelsavioService getService() {
            return VelsavioService.this;
        }
    }

    /**
     * Only RUNNING and PAUSED change behavior here; every other value is handled like IDLE and is
     * passed on to the listener.
     */
    public enum UploadStatus {
        IDLE, RUNNING, PAUSED, SUSPENDED, RESUMED, NOT_ALLOWED_AUTH, NOT_ALLOWED_NETWORK
    }

    /**
     * Becomes RUNNING in globalScheduler while copies are queued, and IDLE when the last copy
     * finishes or a clear request arrives.
     */
    public enum QueueState {
        IDLE, RUNNING
    }

    /**
     * Each factory builds a start intent whose velsavioRequestType selects the branch in
     * onStartCommand.
     */
    public static Intent createPauseIntent(Context context) {
        Intent pauseIntent = new Intent(context, VelsavioService.class);
        pauseIntent.putExtra("velsavioRequestType", "io.velsavio.capture.extra.PAUSE_REQUEST");
        return pauseIntent;
    }

    public static Intent createResumeIntent(Context context) {
        Intent resumeIntent = new Intent(context, VelsavioService.class);
        resumeIntent.putExtra("velsavioRequestType", "io.velsavio.capture.extra.RESUME_REQUEST");
        return resumeIntent;
    }

    public static Intent createNudgeIntent(Context context) {
        Intent resumeIntent = new Intent(context, VelsavioService.class);
        resumeIntent.putExtra("velsavioRequestType", "io.velsavio.capture.extra.NUDGE_REQUEST");
        return resumeIntent;
    }

    public static Intent createStopIntent(Context context) {
        Intent stopIntent = new Intent(context, VelsavioService.class);
        stopIntent.putExtra("velsavioRequestType", "io.velsavio.capture.extra.STOP_REQUEST");
        return stopIntent;
    }

    public static Intent createClearAllIntent(Context context) {
        Intent clearAllIntent = new Intent(context, VelsavioService.class);
        clearAllIntent.putExtra("velsavioRequestType", "io.velsavio.capture.extra.CLEAR_ALL_QUEUES_REQUEST");
        return clearAllIntent;
    }
}
