package io.velsavio.capture.sdk.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.velsavio.capture.sdk.data.api.exception.ApiClientException;
import io.velsavio.capture.sdk.data.api.exception.NotFoundException;
import io.velsavio.capture.sdk.data.api.exception.VelsavioUserNotAuthenticatedException;
import io.velsavio.capture.sdk.data.api.json.Registration;
import io.velsavio.capture.sdk.data.api.json.RemoteUploadItem;
import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.data.api.json.project.Project;
import io.velsavio.capture.sdk.data.api.json.project.ProjectDetails;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.data.api.json.user.UserProject;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;
import io.velsavio.capture.sdk.feature.uploader.data.PreparedUpload;
import io.velsavio.capture.sdk.common.Placeholder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs the client against the server stand-in (stubs/server), which .ci/run starts and the
 * velsavio.api.url setting points at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VelsavioApiClientTest {

    private static final String PROJECT = "street-stories";

    private final VelsavioApiClient client = VelsavioApiClientSingleton.getInstance();

    @Before
    public void setUp() {
        VelsavioApiClient.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signsUpAndLogsIn() throws Exception {
        String email = newEmail();
        User user = signUp(email);
        assertNotNull(user.getUuid());
        assertNotNull(user.getSessionAuthToken());
        assertEquals("Ann", user.getName());
        assertTrue(user.getProjectMap().isEmpty());

        User again = (User) Single.create(new LoginCall(client, registration(null), email, "secret123")).blockingGet();
        assertEquals(user.getUuid(), again.getUuid());
        assertNotEquals(user.getSessionAuthToken(), again.getSessionAuthToken());
        assertNotNull(VelsavioApiClient.loginWithEmail(email, "secret123").get("authToken"));
    }

    @Test
    public void listsAndJoinsAProject() {
        User user = signUp(newEmail());
        assertTrue(ids(VelsavioApiClient.getProjects(null, null).blockingGet()).contains(PROJECT));
        assertEquals(Collections.singletonList("north-depot"), ids(VelsavioApiClient.getProjects("acme", "north").blockingGet()));

        ProjectDetails details = VelsavioApiClient.getProjectDetailsRx(PROJECT).blockingFirst();
        assertEquals(PROJECT, details.getId());
        assertEquals(3, details.getShotlist().size());

        UserProject joined = VelsavioApiClient.registerUserForProject(PROJECT, user.getUuid(), user.getSessionAuthToken()).blockingGet();
        assertEquals(PROJECT, joined.getProjectId());
        assertTrue(VelsavioApiClient.getUserProjectsFromSession(user.getSessionAuthToken()).blockingGet().containsKey(PROJECT));
    }

    @Test
    public void uploadsAPhotoThatTheFeedThenShows() throws Exception {
        User user = signUp(newEmail());
        byte[] photo = new byte[20000];
        new java.util.Random(7).nextBytes(photo);
        PreparedUpload upload = preparedUpload(user, photo.length);

        String location = VelsavioApiClient.requestUploadUrl(URLEncoder.encode(upload.filePath, "utf-8"));
        upload.setUploadUrl(location);
        VelsavioApiClient.UploadStatus status = VelsavioApiClient.queryUploadStatus(location, photo.length);
        assertEquals(0, status.bytesUploaded);
        VelsavioApiClient.uploadFileData2(upload, new ByteArrayInputStream(photo), status, null);
        assertTrue(VelsavioApiClient.queryUploadStatus(location, photo.length).isDone());

        RemoteUploadItem confirmed = VelsavioApiClient.sendUploadConfirmation(upload);
        assertNotNull(confirmed.getHash());
        assertTrue(confirmed.getStreamable().startsWith(VelsavioApiClient.STORAGE_URL + "/" + confirmed.getHash()));

        VelsavioFeedItem newest = VelsavioApiClient.getFeed(user.getUuid(), PROJECT).blockingFirst()[0];
        assertEquals(confirmed.getUploadid(), newest.getUploadId());
        assertEquals(Integer.valueOf(1), VelsavioApiClient.setStarOnFeedItem(user.getUuid(), PROJECT, newest.getFeedItemId(), true).blockingFirst());
        assertEquals(confirmed.getUploadid(), VelsavioApiClient.reportFeedItem(user.getUuid(), PROJECT, newest.getFeedItemId()).blockingGet().getUploadId());
    }

    @Test
    public void readsAndAnswersTheTeamsMessagesWithSignedRequests() throws Exception {
        User user = signUp(newEmail());
        String uuid = user.getUuid();
        String token = user.getSessionAuthToken();
        post("/admin/messages", "{\"uuid\":\"" + uuid + "\",\"project\":\"" + PROJECT + "\",\"body\":\"Welcome\"}");

        List<VelsavioMessage> messages = VelsavioApiClient.getMessagesForUuid(uuid, 0, PROJECT, token).blockingFirst();
        assertEquals("Welcome", messages.get(0).getBody());
        assertEquals(Integer.valueOf(1), VelsavioApiClient.getUnreadMessageCount(uuid, PROJECT, token, 0).blockingGet());
        assertTrue(VelsavioApiClient.setLocalMessageRead(uuid, token, Collections.singletonList(messages.get(0).getMsguid())).blockingFirst());
        assertEquals(Integer.valueOf(0), VelsavioApiClient.getUnreadMessageCount(uuid, PROJECT, token, 0).blockingGet());

        VelsavioMessage answer = new VelsavioMessage(uuid, VelsavioMessage.TYPE_ANSWER, "Thanks", messages.get(0).getMsguid(), false, false);
        assertEquals("Thanks", VelsavioApiClient.sendMessage(uuid, answer, PROJECT, 0, token).blockingFirst().get(0).getBody());
    }

    @Test
    public void turnsServerRefusalsIntoTheErrorsCallersCheck() throws Exception {
        User user = signUp(newEmail());
        assertCause(VelsavioUserNotAuthenticatedException.class,
                VelsavioApiClient.getMessagesForUuid(user.getUuid(), 0, null, "stale-token"));
        assertCause(VelsavioUserNotAuthenticatedException.class, VelsavioApiClient.getUserProfile(user.getUuid(), "stale-token"));
        assertCause(IOException.class, VelsavioApiClient.getProjectDetailsRx("no-such-project"));
        assertCause(ApiClientException.class,
                VelsavioApiClient.registerUserForProject("no-such-project", user.getUuid(), user.getSessionAuthToken()).toObservable());
        try {
            VelsavioApiClient.setStarOnFeedItem(user.getUuid(), PROJECT, "no-such-item", true).blockingFirst();
            fail("an unknown feed item was starred");
        } catch (NotFoundException expected) {
            // 404 on a feed item
        }
        try {
            signUp(user.getEmail());
            fail("an e-mail was registered twice");
        } catch (RuntimeException expected) {
            assertTrue(((ApiClientException) expected.getCause()).conflict);
        }
        try {
            VelsavioApiClient.loginWithEmail(user.getEmail(), "wrong-password");
            fail("a wrong password logged in");
        } catch (IOException expected) {
            // 401 from the session endpoint
        }
    }

    private User signUp(String email) {
        return (User) Single.create(new RegistrationAction(client, registration(email))).blockingGet();
    }

    private static Registration registration(String email) {
        return new Registration.Builder("1.0", "push-token", new Placeholder())
                .appId("velsavio-test").email(email).password(email == null ? null : "secret123").name("Ann").build();
    }

    private static String newEmail() {
        return "ann-" + UUID.randomUUID() + "@example.com";
    }

    private static List<String> ids(List<Project> projects) {
        List<String> ids = new java.util.ArrayList<>();
        for (Project project : projects) {
            ids.add(project.getProjectId());
        }
        return ids;
    }

    /**
     * An upload as the upload service rebuilds it from its stored record.
     */
    private static PreparedUpload preparedUpload(User user, long size) {
        UploadRecord record = new UploadRecord();
        record.fileKey = PROJECT + "/0/" + UUID.randomUUID() + "_photo.jpg";
        record.mimeType = "image/jpeg";
        record.fileName = "photo.jpg";
        record.fileSize = size;
        record.metadata = "{\"crew\":\"" + PROJECT + "\",\"crewid\":\"" + PROJECT + "\",\"media\":\"photo\",\"shotid\":0,"
                + "\"shot_id\":\"street-1\",\"caption\":\"Morning\",\"uploadid\":\"" + System.currentTimeMillis() + "_1\","
                + "\"uuid\":\"" + user.getUuid() + "\",\"video\":\"" + record.fileKey + "\",\"timestamp\":1}";
        return new PreparedUpload(record);
    }

    private static void assertCause(Class<? extends Throwable> expected, Observable<?> call) {
        try {
            call.blockingFirst();
            fail("no " + expected.getSimpleName());
        } catch (RuntimeException error) {
            assertTrue(String.valueOf(error.getCause()), expected.isInstance(error.getCause()));
        }
    }

    /**
     * The stand-in's own endpoint, standing for a project's team.
     */
    private static void post(String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(VelsavioApiClient.API_URL + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        assertEquals(201, connection.getResponseCode());
        connection.disconnect();
    }
}
