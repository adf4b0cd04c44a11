package io.velsavio.capture.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.gcm.TaskParams;

import io.reactivex.Single;
import io.velsavio.capture.sdk.R;
import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.account.AuthService;
import io.velsavio.capture.sdk.config.MetadataRepository;
import io.velsavio.capture.sdk.data.api.RegistrationAction;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.VelsavioApiClientSingleton;
import io.velsavio.capture.sdk.data.api.json.Registration;
import io.velsavio.capture.sdk.data.api.json.shotlist.ShotListItem;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.feature.uploader.data.UploadRequest;
import io.velsavio.capture.sdk.file.FileCopyRequest;
import io.velsavio.capture.sdk.file.FileCopyTask;
import io.velsavio.capture.sdk.preferences.Preferences;
import io.velsavio.capture.sdk.provider.VelsavioContentProvider;
import io.velsavio.capture.sdk.service.transfer.FileCopyController;
import io.velsavio.capture.sdk.service.transfer.ProgressReporter;
import io.velsavio.capture.sdk.session.UserSessionStore;
import io.velsavio.capture.sdk.util.common.RegistrationExtras;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The upload queue's rules, with the service bound as the SDK binds it and the uploads going to
 * the server stand-in (stubs/server). The session and settings the SDK reads come from the
 * answers map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VelsavioServiceTest {

    private static final String PROJECT = "street-stories";

    private Application app;
    private User user;
    private final Map<String, Object> answers = new HashMap<>();
    private final Recorder recorder = new Recorder();
    private VelsavioService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(VelsavioContentProvider.class);
        setStatic(SqlLocalDataSource.class, "instance", null);
        setStatic(Velsavio.class, "instance", null);
        VelsavioApiClient.initialize(app);
        user = signUp();
        // Velsavio.getAuthToken is the queue's user id; Velsavio.isLoggedIn is "mobile data allowed".
        answers.put("getUserId", user.getUuid());
        answers.put("isSyncing", true);
        answers.put("isTypeAllowed", true);
        Velsavio.initialize(app, fake(MetadataRepository.class), fake(UserSessionStore.class),
                fake(Preferences.class), fake(AuthService.class));
        network(ConnectivityManager.TYPE_WIFI);
        service = Robolectric.buildService(VelsavioService.class).create().get();
        service.onBind(new Intent(app, VelsavioService.class));
        service.setListener(recorder);
    }

    @Test
    public void uploadsThenDeletesTheLocalCopyOnceItIsOnTheServer() throws Exception {
        Uri photo = photo();

        queue(photo);
        await(() -> recorder.statuses.contains(VelsavioService.UploadStatus.RUNNING));
        await(() -> recorder.queueSize == 0 && recorder.status == VelsavioService.UploadStatus.IDLE);
        assertEquals(100f, recorder.progress, 0f);

        // The cleanup finds the upload on the server and deletes the local copy.
        await(() -> forwardStartedRequests("io.velsavio.capture.extra.DELETE_REQUEST") > 0);
        await(() -> !exists(photo));
    }

    @Test
    public void pausedQueueWaitsUntilResumed() throws Exception {
        start("io.velsavio.capture.extra.PAUSE_REQUEST");
        assertEquals(VelsavioService.UploadStatus.PAUSED, recorder.status);

        queue(photo());
        idle();
        assertEquals(VelsavioService.UploadStatus.PAUSED, recorder.status);
        assertEquals(1, recorder.queueSize);

        start("io.velsavio.capture.extra.RESUME_REQUEST");
        await(() -> recorder.queueSize == 0);
    }

    @Test
    public void waitsForWifiWhileMobileDataIsOff() throws Exception {
        answers.put("isSyncing", false);
        network(ConnectivityManager.TYPE_MOBILE);

        queue(photo());
        idle();
        assertEquals(VelsavioService.UploadStatus.NOT_ALLOWED_NETWORK, recorder.status);
        assertEquals(1, recorder.queueSize);

        network(ConnectivityManager.TYPE_WIFI);
        start("io.velsavio.capture.extra.NUDGE_REQUEST");
        await(() -> recorder.queueSize == 0);
    }

    @Test
    public void refusesAMediaTypeTheProjectDoesNotTake() throws Exception {
        copy(new FileCopyRequest(photo(), PROJECT, "video"));
        await(() -> recorder.message != null);

        assertEquals(app.getString(R.string.velsavio_mediatype_error_project_level_photo), recorder.message);
        assertNull(recorder.copies);
    }

    @Test
    public void tellsInANotificationWhenNoScreenIsBound() throws Exception {
        service.onUnbind(new Intent(app, VelsavioService.class));

        copy(new FileCopyRequest(photo(), PROJECT, "video"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.velsavio_mediatype_error_project_level_photo),
                shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());
    }

    @Test
    public void networkTaskRestartsQueuedUploads() throws Exception {
        VelsavioGsmNetworkService task = Robolectric.buildService(VelsavioGsmNetworkService.class).create().get();
        assertEquals(0, task.onRunTask(new TaskParams("io.velsavio.capture.extra.UPLOAD_REQUEST")));
        assertFalse(hasStartedRequest("io.velsavio.capture.extra.RESTART_UPLOAD_REQUEST"));

        start("io.velsavio.capture.extra.PAUSE_REQUEST");
        queue(photo());
        task.onRunTask(new TaskParams("io.velsavio.capture.extra.UPLOAD_REQUEST"));
        assertTrue(hasStartedRequest("io.velsavio.capture.extra.RESTART_UPLOAD_REQUEST"));
    }

    private User signUp() {
        Registration registration = new Registration.Builder("1.0", "push-token", new RegistrationExtras())
                .appId("velsavio-test").email("ann-" + UUID.randomUUID() + "@example.com").password("secret123")
                .name("Ann").build();
        return (User) Single.<User>create(new RegistrationAction(VelsavioApiClientSingleton.getInstance(), registration)).blockingGet();
    }

    /**
     * A photo as the camera stores it, in the SDK's content provider.
     */
    private Uri photo() throws Exception {
        Uri photo = app.getContentResolver().insert(Uri.parse("content://" + app.getPackageName() + ".seenitprovider/photo"), null);
        try (OutputStream out = app.getContentResolver().openOutputStream(photo)) {
            out.write(new byte[20000]);
        }
        return photo;
    }

    private boolean exists(Uri uri) {
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return in != null;
        } catch (IOException gone) {
            return false;
        }
    }

    /**
     * Queues an upload the way the SDK does after a capture, and hands the service its request.
     */
    private void queue(Uri media) {
        ShotListItem shot = new ShotListItem();
        shot.setShotId("street-1");
        shot.setTitle("Morning");
        Velsavio.queueUpload(app, new UploadRequest(media, PROJECT, user.getUuid(), "Morning", shot, false));
        assertEquals(1, forwardStartedRequests("io.velsavio.capture.extra.UPLOAD_REQUEST"));
    }

    private void copy(FileCopyRequest request) {
        Intent intent = new Intent(app, VelsavioService.class);
        intent.putExtra("velsavioRequestType", "io.velsavio.capture.extra.COPY_REQUEST");
        intent.putExtra("io.velsavio.capture.extra.COPY_REQUEST", request);
        service.onStartCommand(intent, 0, 1);
    }

    private void start(String requestType) {
        Intent intent = new Intent(app, VelsavioService.class);
        intent.putExtra("velsavioRequestType", requestType);
        service.onStartCommand(intent, 0, 1);
    }

    /**
     * Hands the service the requests of the given type that the SDK started it with.
     */
    private int forwardStartedRequests(String requestType) {
        int count = 0;
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (requestType.equals(intent.getStringExtra("velsavioRequestType"))) {
                service.onStartCommand(intent, 0, 1);
                count++;
            }
        }
        return count;
    }

    private boolean hasStartedRequest(String requestType) {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (requestType.equals(intent.getStringExtra("velsavioRequestType"))) {
                return true;
            }
        }
        return false;
    }

    private void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds; the uploads themselves run on background
     * threads.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * A store that answers from the answers map by method name, and with "no" otherwise.
     */
    @SuppressWarnings("unchecked")
    private <T> T fake(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (answers.containsKey(method.getName())) {
                return answers.get(method.getName());
            }
            Class<?> returns = method.getReturnType();
            if (returns == boolean.class) {
                return false;
            }
            if (returns == int.class || returns == long.class) {
                return returns == int.class ? (Object) 0 : (Object) 0L;
            }
            return method.getName().equals("toString") ? type.getSimpleName() : null;
        });
    }

    private static final class Recorder implements ProgressReporter, FileCopyController {
        VelsavioService.UploadStatus status;
        final List<VelsavioService.UploadStatus> statuses = new ArrayList<>();
        int queueSize;
        float progress;
        String message;
        Integer copies;

        @Override
        public void registerObserver(int queueSize, VelsavioService.UploadStatus status) {
            this.queueSize = queueSize;
            this.status = status;
            statuses.add(status);
        }

        @Override
        public void reportProgress(long uploaded, long size, float progress) {
            this.progress = progress;
        }

        @Override
        public void reportFile(String message) {
            this.message = message;
        }

        @Override
        public void cancelCopy(int copies) {
            this.copies = copies;
        }

        @Override
        public void startCopy(int copies, VelsavioService.QueueState state, FileCopyTask task) {
        }

        @Override
        public void enqueueCopy(FileCopyRequest request) {
        }

        @Override
        public void removeCopy(FileCopyRequest request) {
        }
    }
}
