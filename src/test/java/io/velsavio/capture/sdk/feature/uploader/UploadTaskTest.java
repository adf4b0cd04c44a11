/*
 * Runs single UploadTask instances against the API server and records what each reports through a
 * listener. upload builds a PreparedUpload from an UploadRecord filled in as the upload service
 * stores it. file and bytes make a repeatable source file, and put and get talk to the upload URL
 * directly over HTTP. One test pre-sends part of a file so the task must finish it, then compares
 * the stored bytes. The other checks the failure results for a missing source file and an unusable
 * upload URL.
 */
package io.velsavio.capture.sdk.feature.uploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.gartezo.velsavio.AppStart;

import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.feature.uploader.data.PreparedUpload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * One upload of the queue against the server stand-in (stubs/server): resuming where the server
 * stopped, and the results the upload service acts on when it fails.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UploadTaskTest {

    private static final String PROJECT = "street-stories";

    private Application app;
    /**
     * One listener per test instance; when a test runs two tasks each callback overwrites result,
     * so only the latest task's outcome is read.
     */
    private final Listener listener = new Listener();

    @Before
    public void setUp() {
        app = AppStart.start();
    }

    @Test
    public void resumesWhereTheServerStopped() throws Exception {
        byte[] photo = bytes(40000);
        PreparedUpload upload = upload(file(photo), photo.length);
        // Asks the API for a resumable upload location for the file key, URL-encoded.
        String location = VelsavioApiClient.requestUploadUrl(URLEncoder.encode(upload.filePath, "utf-8"));
        // Sends bytes 0 to 29999 of 40000; 308 is the answer while bytes remain.
        assertEquals(308, put(location, photo, 30000));
        // With the URL already set, the task continues this partial upload instead of starting a
        // new one.
        upload.setUploadUrl(location);

        run(new UploadTask(app, upload, listener));

        assertEquals(UploadTask.UploadResult.SUCCESS_UPLOAD, listener.result);
        // This successful upload reports no remote URL.
        assertNull(listener.remoteUrl);
        // Only the rest is sent, so progress goes on from three quarters.
        assertTrue(listener.progress.toString(), listener.progress.get(1) >= 75f);
        // Reading the upload URL back must return the whole file, so both parts were stored in
        // order.
        assertArrayEquals(photo, get(upload.uploadUrl));
    }

    @Test
    public void tellsWhyAnUploadFailed() throws Exception {
        byte[] photo = bytes(1000);
        // Never written, so the source file does not exist.
        File gone = new File(app.getCacheDir(), "gone.jpg");
        run(new UploadTask(app, upload(gone, photo.length), listener));
        assertEquals(UploadTask.UploadResult.FAILURE_SOURCE_NOT_EXITS, listener.result);

        PreparedUpload expired = upload(file(photo), photo.length);
        // A path the API treats as an expired upload URL.
        expired.setUploadUrl(VelsavioApiClient.API_URL + "/upload/expired");
        run(new UploadTask(app, expired, listener));
        assertEquals(UploadTask.UploadResult.UPLOAD_URL_INVALID, listener.result);
    }

    /**
     * Runs the task on the calling thread and delivers its progress and result.
     */
    private static void run(UploadTask task) {
        // Runnable::run as the executor does the background work inline; the main looper is then
        // idled because the progress and result callbacks are posted there.
        task.executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An upload of the given file as the upload service rebuilds it from its stored record.
     */
    private static PreparedUpload upload(File file, long size) {
        UploadRecord record = new UploadRecord();
        record.localUri = Uri.fromFile(file).toString();
        // A random UUID in the key keeps each upload's path unique.
        record.fileKey = PROJECT + "/0/" + UUID.randomUUID() + "_" + file.getName();
        record.mimeType = "image/jpeg";
        record.fileName = file.getName();
        record.fileSize = size;
        // The metadata repeats the file key and carries a nanoTime-based upload id, so each built
        // upload is distinct.
        record.metadata = "{\"crew\":\"" + PROJECT + "\",\"crewid\":\"" + PROJECT + "\",\"media\":\"photo\",\"shotid\":0,"
                + "\"uploadid\":\"" + System.nanoTime() + "_1\",\"uuid\":\"demo-user\",\"video\":\""
                + record.fileKey + "\",\"timestamp\":1}";
        return new PreparedUpload(record);
    }

    private File file(byte[] data) throws Exception {
        File file = new File(app.getCacheDir(), UUID.randomUUID() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        // Seeded with the size, so a given size always yields the same bytes.
        new Random(size).nextBytes(data);
        return data;
    }

    /**
     * Sends the first bytes of data to a resumable upload URL, as an interrupted upload would have.
     */
    private static int put(String location, byte[] data, int count) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        // Content-Range offsets are inclusive: count 30000 of 40000 gives bytes 0-29999/40000.
        connection.setRequestProperty("Content-Range", "bytes 0-" + (count - 1) + "/" + data.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(data, 0, count);
        }
        int code = connection.getResponseCode();
        connection.disconnect();
        return code;
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            // Copies until read returns -1 at the end of the stream.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    /**
     * Keeps only the last result and remote URL but every progress value in order; the success and
     * cancel callbacks carry no result, so they set their own.
     */
    private static final class Listener implements UploadTask.UploadListener {
        UploadTask.UploadResult result;
        String remoteUrl;
        final List<Float> progress = new ArrayList<>();

        @Override
        public void onUploadStarted(PreparedUpload upload) {
        }

        @Override
        public void onUploadProgress(PreparedUpload upload, long uploadedBytes, long totalBytes, float progress) {
            this.progress.add(progress);
        }

        @Override
        public void onUploadFailed(PreparedUpload upload, UploadTask.UploadResult result) {
            this.result = result;
        }

        @Override
        public void onRemoteUrlReady(PreparedUpload upload, String remoteUrl) {
            this.remoteUrl = remoteUrl;
        }

        @Override
        public void onUploadCancelled(PreparedUpload upload) {
            result = UploadTask.UploadResult.CANCELLED;
        }

        @Override
        public void onUploadSucceeded(PreparedUpload upload) {
            result = UploadTask.UploadResult.SUCCESS_UPLOAD;
        }
    }
}
