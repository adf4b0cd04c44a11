/*
 * Acts as the host app's single entry point into the SDK. initialize must run once before
 * getInstance or any static accessor, since those read static stores that it fills. Most actions
 * become Intents to VelsavioService whose "velsavioRequestType" extra names the payload extra to
 * unpack. Text messages go to MessagingService, and read receipts become Firebase JobDispatcher
 * jobs. Once bound through serviceConnection, the instance is the service's listener and forwards
 * each transfer or messaging callback to registered listeners, all under the shared static lock.
 */
package io.velsavio.capture.sdk;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobTrigger;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

import io.reactivex.plugins.RxJavaPlugins;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.account.TokenHolder;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.feature.camera.hardware.CameraController;
import io.velsavio.capture.sdk.feature.messaging.MessagingContract;
import io.velsavio.capture.sdk.feature.uploader.data.UploadRequest;
import io.velsavio.capture.sdk.feature.videoplayer.VelsavioVideoPlayerActivity;
import io.velsavio.capture.sdk.file.FileCopyRequest;
import io.velsavio.capture.sdk.file.FileCopyTask;
import io.velsavio.capture.sdk.file.FileDeleteRequest;
import io.velsavio.capture.sdk.preferences.Preferences;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.service.MessagingService;
import io.velsavio.capture.sdk.service.VelsavioJobService;
import io.velsavio.capture.sdk.service.VelsavioPushRegistrationService;
import io.velsavio.capture.sdk.service.VelsavioService;
import io.velsavio.capture.sdk.service.transfer.FileCopyController;
import io.velsavio.capture.sdk.service.transfer.ProgressReporter;
import io.velsavio.capture.sdk.service.transfer.ResultObserver;
import io.velsavio.capture.sdk.service.transfer.TransferBase;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.util.analytics.Analytics;
import io.velsavio.capture.sdk.location.LocationHolder;
import io.velsavio.capture.sdk.log.AndroidLogger;
import io.velsavio.capture.sdk.log.LogUtils;
import io.velsavio.capture.sdk.scheduler.DefaultSchedulerProvider;
import io.velsavio.capture.sdk.view.DialogHelper;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * This class is a link between client code and the SDK.
 * <p>It contains all public methods to use SDK features from presentation layer
 */
public class Velsavio implements TokenHolder, MessagingContract.Callbacks, FileCopyController, ProgressReporter {
    public static final String TAG = Velsavio.class.getSimpleName();

    /**
     * Stays null until initialize; getInstance throws while it is.
     */
    private static Velsavio instance;
    /**
     * These four stores are set only in initialize. Static accessors dereference them, so calling
     * one before initialize throws NullPointerException.
     */
    private static Preferences cameraSession;
    private static UserSessionStore userSession;
    private static MetadataRepository metadataRepository;
    private static AuthService authenticationRepository;

    /**
     * Created in initialize; scheduleJob and dispatchReadMessage need it.
     */
    private static FirebaseJobDispatcher jobDispatcher;

    /**
     * Every listener broadcast and every add or remove of a service listener synchronizes on this
     * one object, so registration never interleaves with a fan-out.
     */
    public final static Object lock = new Object();

    /**
     * Public and filled by outside code; the messaging callbacks skip broadcasting while it is
     * null.
     */
    public CopyOnWriteArraySet<MessagingContract.Callbacks> messageListeners;

    public String sessionId;
    public LocationHolder locationHolder;
    public CopyOnWriteArraySet<Object> observers;

    public long lastSyncTime;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, so it is null whenever the
     * service is unbound.
     */
    private VelsavioService service;
    /**
     * Created lazily by addServiceListener; every fan-out method checks for null first, meaning no
     * listener has ever been added.
     */
    private Set<TransferBase> serviceListeners;

    private Velsavio() {
    }

    public static Velsavio getInstance() {
        if (instance == null) {
            throw new RuntimeException("Velsavio was not initialized");
        }

        return instance;
    }

    public static Velsavio initialize(Context appContext, MetadataRepository metadataRepository,
                                    UserSessionStore userSession, Preferences cameraSession,
                                    AuthService authSource) {
        // A second initialize call throws instead of replacing the live instance.
        if (Velsavio.instance != null) {
            throw new RuntimeException("Velsavio was already initialized");
        } else {
            Velsavio.instance = new Velsavio();
        }

        // Each store is null-checked with its own message and kept in a static field for the
        // static accessors.
        Velsavio.metadataRepository = CaptureUtils.requireNonNullWithMessage(metadataRepository, "metadataRepository cannot be null");
        Velsavio.userSession = CaptureUtils.requireNonNullWithMessage(userSession, "userSession cannot be null");
        Velsavio.cameraSession = CaptureUtils.requireNonNullWithMessage(cameraSession, "cameraSession cannot be null");
        Velsavio.authenticationRepository = CaptureUtils.requireNonNullWithMessage(authSource, "authenticationRepository cannot be null");

        appContext.startService(new Intent(appContext, VelsavioPushRegistrationService.class));

        // This replaces RxJava's process-wide handler. Errors with no subscriber left are logged
        // rather than passed to the thread's uncaught-exception handler, which would otherwise end
        // the app.
        RxJavaPlugins.setErrorHandler(UndeliverableErrorHandler.getInstance());

        // GooglePlayDriver schedules jobs through Google Play services.
        jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(appContext));

        // The application context is passed so the analytics and SQL singletons do not keep a
        // short-lived Activity alive.
        Analytics.init(appContext.getApplicationContext(),
                SqlLocalDataSource.getInstance(appContext.getApplicationContext(),
                        DefaultSchedulerProvider.getInstance()), new AndroidLogger(), DefaultSchedulerProvider.getInstance());

        VelsavioApiClient.initialize(appContext);

        return Velsavio.instance;
    }

    public static boolean handleCameraCaptureResult(final Context context, final int requestCode,
                                                    final CameraController.CaptureMode mode, final Intent data,
                                                    final ShotListItem item) {
        // Returns true only when the result Intent carries a media Uri and an upload was queued. A
        // null mode or Intent returns false with no action. requestCode is only logged.
        boolean result = false;
        Log.d(TAG, String.format(".handleCameraCaptureResult() - entered - request code %d", requestCode));

        if (mode != null && data != null) {
            // GALLERY mode marks the upload as selected rather than newly captured; that flag also
            // decides what to do when no Uri came back.
            boolean selected = mode.equals(CameraController.CaptureMode.GALLERY);
            final Uri localUri = data.getData();

            if (localUri != null) {
                // The caption extra is optional; a missing one passes null into the request.
                String caption = data.getStringExtra("io.velsavio.capture.extra.CAPTION");
                // The request's user id comes from getUserId(), which reads the session's project
                // id. Its token comes from getAuthToken(), which reads the session's user id.
                queueUpload(context, new UploadRequest(localUri, getUserId(), getAuthToken(), caption, item, selected));
                result = true;
            } else if (selected) {
                // With no Uri in gallery mode, the service is asked (type 0) to schedule uploads
                // from copies for this shot-list item. A null item makes dispatchServiceRequest
                // throw. The result stays false either way.
                dispatchServiceRequest(context, 0, item);
            } else {
                Log.e(TAG, ".handleCameraCaptureResult() - localUri is empty - unexpected!");
            }
        }

        return result;
    }

    /**
     * Queues a copy of every file picked from the gallery
     *
     * @param context Context used to start the service
     * @return number of queued files
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static int handleGalleryResult(Context context, Intent data,
                                          ProjectDetails details) {
        // Counts only the Uris that pass the type checks and get queued. Each rejected Uri shows
        // its own toast and is not counted. Example: three picked files with one unsupported type
        // return 2.
        int result = 0;

        if (data == null) {
            Log.e(TAG, ".handleGalleryResult() - pick from gallery returned a NULL data intent");
        } else {
            try {
                final Uri singleUri = data.getData();
                final ClipData clipData = data.getClipData();

                // A single pick arrives as getData() with no ClipData. Once ClipData is present,
                // the loop below handles every item and getData() is ignored. If both are null,
                // nothing is queued and 0 is returned.
                if (singleUri != null && clipData == null) {
                    if (checkTypeAndQueueCopy(context, singleUri, details)) {
                        result = 1;
                    }
                } else if (clipData == null) {
                    Log.e(TAG, ".handleGalleryResult() - clipdata is empty - unexpected!");
                } else {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        final ClipData.Item currentItem = clipData.getItemAt(i);
                        final Uri currentUri = currentItem.getUri();
                        if (checkTypeAndQueueCopy(context, currentUri, details)) {
                            result = result + 1;
                        }
                    }
                }
            } catch (NoSuchMethodError e) {
                // getClipData exists only from API 16, matching @TargetApi. On older platforms the
                // call throws NoSuchMethodError before anything is counted, so 0 is returned after
                // the toast.
                LogUtils.errorWithCause(TAG, ".handleGalleryResult() - error caught while getting clip data", e);
                DialogHelper.showToast(context, context.getString(R.string.velsavio_gallery_picker_error), Toast.LENGTH_LONG);
            }
        }

        return result;
    }

    private static boolean checkTypeAndQueueCopy(Context context, Uri uri,
                                                 ProjectDetails details) {
        // The content resolver's type is tried first because gallery Uris are usually content
        // Uris, whose path has no file extension.
        String mimeType = context.getContentResolver().getType(uri);
        boolean result;

        // Falls back to guessing the type from the uri when the content resolver reports none. A
        // type still unknown fails the SDK-wide check.
        if (mimeType == null) {
            mimeType = CaptureUtils.getMimeType(uri);
        }

        // The project restriction is checked before the SDK-wide one. Example: "video/mp4" that
        // the project forbids gets the video toast, even if the SDK supports it.
        if (mimeType != null && !ProjectDetails.isTypeAllowedInProject(mimeType, details.getMedia())) {
            Log.w(TAG, "checkTypeAndQueueCopy() - unsupported media type - project settings restriction");
            final String photoError = context.getString(R.string.velsavio_mediatype_error_project_level_photo);

            // The photo message is shown for any image type; any other rejected type gets the
            // video message.
            DialogHelper.showToast(context, !mimeType.startsWith("image/")
                    ? context.getString(R.string.velsavio_mediatype_error_project_level_video) : photoError, Toast.LENGTH_LONG);
            result = false;
        } else if (mimeType == null || (!mimeType.equals("image/jpeg") && !isMediaTypeAllowed(mimeType))) {
            Log.w(TAG, "checkTypeAndQueueCopy() - unsupported media type");
            DialogHelper.showToast(context, context.getString(R.string.velsavio_mediatype_error), Toast.LENGTH_LONG);
            result = false;
        } else {
            // The copy request carries the project id and media settings along with the source
            // Uri.
            queueCopy(context, new FileCopyRequest(uri, details.getId(), details.getMedia()));
            result = true;
        }

        return result;
    }

    private static void queueCopy(Context context, FileCopyRequest request) {
        Log.d(TAG, String.format(".queueCopy() - Received request to copy media file [%s]", request.sourceUri.toString()));

        final Intent intent = new Intent(context, VelsavioService.class);
        intent.putExtra("io.velsavio.capture.extra.COPY_REQUEST", request);
        // VelsavioService reads the request type to decide which extra to unpack, so the type string
        // and the extra key must match.
        intent.putExtra("velsavioRequestType", "io.velsavio.capture.extra.COPY_REQUEST");
        context.startService(intent);
    }

    /**
     * Observer implementations
     */

    @Override
    public final void reportFile(String filename) {
        // Forwarded only to listeners that implement ProgressReporter; other TransferBase
        // listeners are skipped.
        synchronized (lock) {
            if (serviceListeners != null) {
                for (TransferBase listener : this.serviceListeners) {
                    if (listener instanceof ProgressReporter) {
                        ((ProgressReporter) listener).reportFile(filename);
                    }
                }
            }
        }
    }

    @Override
    public final void reportProgress(long bytesCopied, long bytesTotal, float percentage) {
        // Same ProgressReporter-only fan-out as reportFile, with the byte counts and percentage
        // passed through unchanged.
        synchronized (lock) {
            if (serviceListeners != null) {
                for (TransferBase listener : this.serviceListeners) {
                    if (listener instanceof ProgressReporter) {
                        ((ProgressReporter) listener).reportProgress(bytesCopied, bytesTotal, percentage);
                    }
                }
            }
        }
    }

    @Override
    public final void registerObserver(int fileSize, VelsavioService.UploadStatus status) {
        // Because of the else-if, a listener implementing both ProgressReporter and ResultObserver
        // receives this call once, through its ProgressReporter side.
        synchronized (lock) {
            if (serviceListeners != null) {
                for (TransferBase listener : this.serviceListeners) {
                    if (listener instanceof ProgressReporter) {
                        ((ProgressReporter) listener).registerObserver(fileSize, status);
                    } else if (listener instanceof ResultObserver) {
                        ((ResultObserver) listener).registerObserver(fileSize, status);
                    }
                }
            }
        }
    }

    @Override
    public final void enqueueCopy(FileCopyRequest request) {
        // This and the three copy-control methods below forward only to listeners that implement
        // FileCopyController.
        synchronized (lock) {
            if (serviceListeners != null) {
                for (TransferBase listener : this.serviceListeners) {
                    if (listener instanceof FileCopyController) {
                        ((FileCopyController) listener).enqueueCopy(request);
                    }
                }
            }
        }
    }

    @Override
    public final void removeCopy(FileCopyRequest request) {
        synchronized (lock) {
            if (serviceListeners != null) {
                for (TransferBase listener : this.serviceListeners) {
                    if (listener instanceof FileCopyController) {
                        ((FileCopyController) listener).removeCopy(request);
                    }
                }
            }
        }
    }

    @Override
    public final void cancelCopy(int uploadHash) {
        synchronized (lock) {
            if (serviceListeners != null) {
                for (TransferBase listener : this.serviceListeners) {
                    if (listener instanceof FileCopyController) {
                        ((FileCopyController) listener).cancelCopy(uploadHash);
                    }
                }
            }
        }
    }

    @Override
    public final void startCopy(int finishedCopyCount, VelsavioService.QueueState finalState,
                                FileCopyTask task) {
        synchronized (lock) {
            if (serviceListeners != null) {
                for (TransferBase listener : this.serviceListeners) {
                    if (listener instanceof FileCopyController) {
                        ((FileCopyController) listener).startCopy(finishedCopyCount, finalState, task);
                    }
                }
            }
        }
    }

    /**
     * The set is created on the first add. Adding the same listener twice keeps one entry, so one
     * remove detaches it.
     */
    public final void addServiceListener(TransferBase listener) {
        synchronized (lock) {
            if (this.serviceListeners == null) {
                this.serviceListeners = new CopyOnWriteArraySet<>();
            }

            this.serviceListeners.add(listener);
        }
    }

    public final void removeServiceListener(TransferBase listener) {
        synchronized (lock) {
            // Removing before any add, or removing an unknown listener, does nothing.
            if (this.serviceListeners != null) {
                this.serviceListeners.remove(listener);
            }
        }
    }

    @Override
    public final void hideProgress() {
        // This and the other messaging callbacks below forward to every registered
        // MessagingContract.Callbacks in turn, under the same lock as registration.
        synchronized (lock) {
            if (messageListeners != null) {
                for (MessagingContract.Callbacks callbacks : messageListeners) {
                    callbacks.hideProgress();
                }
            }
        }
    }

    @Override
    public final void showLoading(boolean pullToRefresh) {
        synchronized (lock) {
            if (messageListeners != null) {
                for (MessagingContract.Callbacks callbacks : messageListeners) {
                    callbacks.showLoading(pullToRefresh);
                }
            }
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        synchronized (lock) {
            if (messageListeners != null) {
                for (MessagingContract.Callbacks callbacks : messageListeners) {
                    callbacks.onError(throwable);
                }
            }
        }
    }

    @Override
    public final void onNotAuthenticated(String message) {
        synchronized (lock) {
            if (messageListeners != null) {
                for (MessagingContract.Callbacks callbacks : messageListeners) {
                    callbacks.onNotAuthenticated(message);
                }
            }
        }
    }

    @Override
    public final void onMessageSaved(VelsavioMessage message, VelsavioMessage reply) {
        synchronized (lock) {
            if (messageListeners != null) {
                for (MessagingContract.Callbacks callbacks : messageListeners) {
                    callbacks.onMessageSaved(message, reply);
                }
            }
        }
    }

    /**
     * Session credentials
     **/

    public static boolean isCameraSessionActive() {
        // The camera session counts as active when its stored value differs from the session's
        // current user id, as judged by isChangedFrom.
        return cameraSession.isChangedFrom(userSession.getUserId());
    }

    public static void resetCameraSession() {
        // Records the current user id in the camera session, which makes isCameraSessionActive
        // false until that id changes.
        Velsavio.cameraSession.setAccountId(Velsavio.userSession.getUserId());
    }

    public static String getUserId() {
        return userSession.getProjectId();
    }

    public static String getAuthToken() {
        // Reads the session's user id; handleCameraCaptureResult passes this value as an upload
        // request's token.
        return userSession.getUserId();
    }

    public static String getAccountId() {
        return userSession.getUserName();
    }

    /**
     * The current project, the same value that getUserId returns.
     */
    public static String getProjectId() {
        return userSession.getProjectId();
    }

    /**
     * Stores the push registration token; getUserEmail returns it.
     */
    public final void setSessionToken(String token) {
        userSession.setRegistrationId(token);
    }

    public static String getUserEmail() {
        return userSession.getRegistrationId();
    }

    public static boolean isLoggedIn() {
        return userSession.isMobileDataAllowed();
    }

    public static boolean isSessionValid() {
        return userSession.isMessagingNotificationsAllowed();
    }

    public static User getUser() {
        return userSession.getUser();
    }

    public static void clearUserSession() {
        userSession.toggleMobileDataAllowed();
    }

    public static void updateUserSession(String value) {
        userSession.setEmail(value);
    }

    public static void migrateQueue(Context context, String previousId) {
        // The new id must be non-null before anything happens. The service is asked to move the
        // queue from previousId to newId first. Only then does the camera session store the
        // newId-to-previousId pair.
        final String newId = CaptureUtils.requireNonNullWithMessage(Velsavio.userSession.getUserId(), "userId cannot be null");
        final Intent targetIntent = new Intent(context, VelsavioService.class);
        targetIntent.putExtra("velsavioRequestType", "io.velsavio.capture.extra.MIGRATE_QUEUE_REQUEST");
        targetIntent.putExtra("io.velsavio.capture.extra.OLD_UUID", previousId);
        targetIntent.putExtra("io.velsavio.capture.extra.UUID", newId);
        context.startService(targetIntent);
        Velsavio.cameraSession.putValue(newId, previousId);
    }

    /**
     * Camera settings
     **/

    public static int getCameraMode() {
        // Reads getLastVersion, while setCameraMode writes setRetryCount. That makes a value set
        // with setCameraMode readable through getCameraFacing, not through this method.
        return cameraSession.getLastVersion();
    }

    public static void setCameraMode(int currentMode) {
        cameraSession.setRetryCount(currentMode);
    }

    public static int getCameraFacing() {
        return cameraSession.getRetryCount();
    }

    public static void setCameraEnabled(boolean cameraEnabled) {
        cameraSession.setEnabled(cameraEnabled);
    }

    public static boolean isCameraEnabled() {
        return cameraSession.isEnabled();
    }

    @Override
    public final String getIdentifier() {
        return userSession.getEmail();
    }

    public static boolean isAuthenticated() {
        // Returns the authentication store's isAnonymousAccount flag unchanged.
        return authenticationRepository.isAnonymousAccount();
    }

    public static boolean isMetadataSynced() {
        return metadataRepository.isTwoFactor();
    }

    /**
     * The message for a password that does not match the configured rule.
     */
    public static String getPasswordValidationError() {
        return metadataRepository.getPasswordValidationError();
    }

    public static boolean hasLocalMetadata() {
        return metadataRepository.isExperimentalFunctionsEnabled();
    }

    public static boolean isOnline() {
        // Returns CaptureUtils.isDebugBuild(). The connectivity test that startPreview relies on
        // is CaptureUtils.isNetworkAvailable.
        return CaptureUtils.isDebugBuild();
    }

    public static boolean isMediaTypeAllowed(String mediaType) {
        // Serves as the SDK-wide type check in checkTypeAndQueueCopy, after the project-level one.
        return metadataRepository.isMimeTypeSupported(mediaType);
    }

    public static void startVideoPlayer(Context context, Uri videoUri, String thumbnailUrl,
                                        long playbackPosition) {
        final Intent intent = new Intent(context, VelsavioVideoPlayerActivity.class);
        // The video goes in as a Uri extra and the thumbnail as a plain string, so a reader must
        // fetch each with the matching type.
        intent.putExtra("playbackPosition", playbackPosition);
        intent.putExtra("playbackUrl", videoUri);
        intent.putExtra("thumbnailUrl", thumbnailUrl);
        context.startActivity(intent);
    }

    public static void startPreview(Context context, String url, String mediaType, UploadRecord record) {
        try {
            final Intent previewIntent = getPreviewIntent(url, mediaType);

            // && binds tighter than ||. A toast shows when there is no intent, or when offline and
            // the url equals the record's remote Uri. Example: an offline local file still opens.
            // When online, record is never read.
            if (previewIntent == null || !CaptureUtils.isNetworkAvailable(context) && record.remoteUri != null &&
                    record.remoteUri.equals(url)) {
                DialogHelper.showToast(context, context.getString(R.string.velsavio_no_internet_access), Toast.LENGTH_LONG);
            } else {
                context.startActivity(previewIntent);
            }
        } catch (SecurityException e) {
            // startActivity can throw SecurityException when the viewer may not read the Uri. The
            // user gets a toast instead of a crash.
            Log.e(TAG, ".onMediaBrowserFragmentPreviewClicked() - exception caught while preparing file preview");
            DialogHelper.showToast(context, context.getString(R.string.velsavio_preview_not_available), Toast.LENGTH_LONG);
        } catch (ActivityNotFoundException activityNotFound) {
            // Thrown when no installed app handles ACTION_VIEW for this type.
            Log.e(TAG, ".startPreview() - exception caught while starting an activity");
            DialogHelper.showToast(context, context.getString(R.string.velsavio_preview_app_unavailable), Toast.LENGTH_LONG);
        }
    }

    public static Intent getPreviewIntent(String url, String mediaType) {
        Intent previewIntent = null;

        // A null url yields null, which startPreview treats as no preview available.
        if (url == null) {
            Log.e(TAG, ".getPreviewIntent() - uri is null - returning");
        } else {
            previewIntent = new Intent(Intent.ACTION_VIEW);
            // Lets the receiving viewer read a content Uri owned by this app. setFlags replaces
            // any flags already set.
            previewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            previewIntent.setDataAndType(Uri.parse(url), mediaType);
        }

        return previewIntent;
    }

    public static void showToast(Context context, String message) {
        DialogHelper.showToast(context, message, Toast.LENGTH_LONG);
    }

    public final void runLocalCleanup(final Context context,
                                      final List<UploadRecord> deleteQueue) {
        // Runs asynchronously: the loop only starts requests, and deletions are queued later from
        // OkHttp callbacks. Records with a null or empty local Uri are skipped.
        for (final UploadRecord record : deleteQueue) {
            final String remoteUri;
            // The streamable url is preferred when present, so existence is checked against the
            // processed media.
            if (record.streamableUrl != null) {
                remoteUri = record.streamableUrl;
            } else {
                remoteUri = record.remoteUri;
            }

            final String localUri = record.localUri;
            Log.d(TAG, ".runLocalCleanup() - remote uri: " + remoteUri + ", local uri: " + localUri);
            if (localUri != null && localUri.length() > 0) {
                VelsavioApiClient.fetchUrlAsync(remoteUri, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure leaves the local file in place; the same records can
                        // be checked on a later call.
                        Log.e(TAG, ".onFailure() - entered - failed to ping the server - keeping local copy");
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // the media exists on the backend, so the local copy can be deleted
                        if (response.isSuccessful()) {
                            queueDelete(context, new FileDeleteRequest(Uri.parse(record.localUri),
                                    Uri.parse(record.thumbnailUri), record.uploadId));
                        }
                        // OkHttp needs the response body closed to release the connection,
                        // whatever the status.
                        response.body().close();
                    }
                });
            }
        }
    }

    public static void queueUpload(Context context, UploadRequest request) {
        Log.d(TAG, String.format(".queueUpload() - Received request to upload media file [%s]", request.uri.toString()));

        final Intent intent = new Intent(context, VelsavioService.class);
        // The media Uri is set as the Intent's data as well as inside the request extra.
        intent.setData(request.uri);
        intent.putExtra("io.velsavio.capture.extra.UPLOAD_REQUEST", request);
        intent.putExtra("velsavioRequestType", "io.velsavio.capture.extra.UPLOAD_REQUEST");
        context.startService(intent);
    }

    private static void queueDelete(Context context, FileDeleteRequest request) {
        Log.d(TAG, String.format(".queueDelete() - Received request to delete media file [%s]", request.targetUri.toString()));

        final Intent intent = new Intent(context, VelsavioService.class);
        intent.putExtra("io.velsavio.capture.extra.DELETE_REQUEST", request);
        intent.putExtra("velsavioRequestType", "io.velsavio.capture.extra.DELETE_REQUEST");
        context.startService(intent);
    }

    /**
     * For request types that carry no payload extra.
     */
    public static void startServiceWithRequestType(final Context context, final String requestType) {
        final Intent intent = new Intent(context, VelsavioService.class);
        intent.putExtra("velsavioRequestType", requestType);
        context.startService(intent);
    }

    public static void cleanUpAllCopies(final Context context) {
        dispatchServiceRequest(context, 1, null);
    }

    public static void restartUploads(final Context context) {
        dispatchServiceRequest(context, 2, null);
    }

    // request types: 0 - schedule uploads from copy, 1 - clean up all copies, 2 - restart uploads
    private static void dispatchServiceRequest(final Context context, final int requestType, final ShotListItem requestItem) {
        // A requestType outside 0 to 2 falls through the switch and sets no request type extra,
        // yet the service is still started.
        final Intent intent = new Intent(context, VelsavioService.class);

        switch (requestType) {
            case 0:
                // Only type 0 needs an item; types 1 and 2 ignore requestItem.
                if (requestItem == null) {
                    throw new RuntimeException("ShotListItem required to schedule uploads from copy request");
                }

                intent.putExtra("io.velsavio.capture.extra.SHOTLIST_ITEM", requestItem);
                intent.putExtra("velsavioRequestType", "io.velsavio.capture.extra.SCHEDULE_FROM_COPY_REQUEST");
                break;
            case 1:
                intent.putExtra("velsavioRequestType", "io.velsavio.capture.extra.CLEAN_UP_ALL_COPY_REQUEST");
                break;
            case 2:
                intent.putExtra("velsavioRequestType", "io.velsavio.capture.extra.RESTART_UPLOAD_REQUEST");
                break;
        }

        context.startService(intent);
    }

    /**
     * Upload controls
     */

    public static boolean isUploadEnabled() {
        return userSession.isUploadPaused();
    }

    public static void scheduleJob(final String taskType, final Bundle bundle,
                                   final int retryStrategyType) {
        // Code 1000 gives a 0-to-60-second execution window and 2000 runs now. Any other code
        // leaves the trigger null as it goes to the builder.
        JobTrigger strategy = null;

        switch (retryStrategyType) {
            case 1000:
                strategy = Trigger.executionWindow(0, 60);
                break;
            case 2000:
                strategy = Trigger.NOW;
        }

        // The tag is the task type. With setReplaceCurrent(false), a pending job with the same tag
        // is kept, not overwritten. Failed runs retry with exponential backoff.
        final Job job = jobDispatcher.newJobBuilder()
                .setService(VelsavioJobService.class)
                .setTag(taskType)
                .setRecurring(false)
                .setTrigger(strategy)
                .setReplaceCurrent(false)
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setExtras(bundle)
                .build();

        // mustSchedule throws if the dispatcher cannot schedule the job, rather than returning a
        // result code.
        jobDispatcher.mustSchedule(job);
    }

    public static void dispatchReadMessage(String userId, String authToken,
                                           List<String> messageIds) {
        // With no token, nothing is scheduled and only an error is logged, so the read state is
        // not persisted.
        if (authToken == null) {
            Log.e(TAG, ".dispatchReadMessage() - token cannot be null - manual reschedule is required");
        } else {
            final Bundle extras = new Bundle();
            extras.putString("userId", userId);
            extras.putString("authToken", authToken);

            if (messageIds != null) {
                // Ids are joined with commas; for example, ["a","b"] becomes "a,b". A null list
                // leaves out the messageId extra entirely.
                extras.putString("messageId",
                        TextUtils.join(",", messageIds));
            }

            // Code 2000 selects Trigger.NOW in scheduleJob.
            scheduleJob("persistMessageRead", extras, 2000);
        }
    }

    public static void sendTextMessage(Context context, String userId, String authToken,
                                       String accountId, String parentId, String text) {
        // Messages go to MessagingService, not VelsavioService, under their own request type.
        final Intent dispatchMessageIntent = new Intent(context, MessagingService.class);

        dispatchMessageIntent.putExtra("velsavioRequestType", "io.velsavio.capture.extra.EXTRA_SEND_TEXT_MSG_REQUEST");
        dispatchMessageIntent.putExtra("authToken", authToken);
        dispatchMessageIntent.putExtra("accountId", accountId);
        dispatchMessageIntent.putExtra("userId", userId);
        dispatchMessageIntent.putExtra("parentMessageId", parentId);
        dispatchMessageIntent.putExtra("outgoingMessageText", text);

        context.startService(dispatchMessageIntent);
    }

    /**
     * Service connections
     */

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName className, IBinder baseBinder) {
            // A null binder leaves service null and this instance unregistered.
            if (baseBinder == null) {
                Log.e(TAG, ".onServiceConnected() - upload service not returned from binder - something went wrong");
            } else {
                // The cast works only for the in-process VelsavioService, whose binder is a
                // LocalBinder.
                final VelsavioService.LocalBinder binder = ((VelsavioService.LocalBinder) baseBinder);
                // The service is stored first and this instance is set as its listener. That way,
                // transfer callbacks flow through the fan-out methods above.
                service = binder.getService();
                service.setListener(Velsavio.this);
                // notifyQueueSize runs only after the listener is set.
                binder.getService().notifyQueueSize();
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            if (service == null) {
                Log.e(TAG, ".onServiceDisconnected() - upload service is null - something went wrong");
            } else {
                // The listener is detached before the reference is dropped, so the service stops
                // calling into this instance.
                service.setListener(null);
                service = null;
            }

        }
    };
}
