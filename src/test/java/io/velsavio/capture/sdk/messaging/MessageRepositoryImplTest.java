package io.velsavio.capture.sdk.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.VelsavioApiClientSingleton;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.feature.messaging.result.SingleMessageResult;
import io.velsavio.capture.sdk.scheduler.ImmediateSchedulerProvider;
import io.velsavio.capture.sdk.session.UserSessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Runs the repository over the local store and the server stand-in (stubs/server), which .ci/run
 * starts and the velsavio.api.url setting points at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageRepositoryImplTest {

    private static final String USER = "demo-user";

    private SqlLocalDataSource store;
    private MessageRepositoryImpl repository;
    private String token;

    @Before
    public void setUp() throws Exception {
        Field instance = SqlLocalDataSource.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Replies are told from received messages by the signed-in user, whom the SDK reads from
        // its session.
        Field session = Velsavio.class.getDeclaredField("userSession");
        session.setAccessible(true);
        session.set(null, FakeMessageRepository.stub(UserSessionStore.class, "getUserId", USER));
        Application app = RuntimeEnvironment.getApplication();
        store = SqlLocalDataSource.getInstance(app, new ImmediateSchedulerProvider());
        VelsavioApiClient.initialize(app);
        repository = new MessageRepositoryImpl(VelsavioApiClientSingleton.getInstance(), store);
        token = VelsavioApiClient.loginWithEmail("demo@velsavio.example", "demo1234").get("authToken");
    }

    @After
    public void tearDown() {
        store.database.close();
    }

    @Test
    public void teamMessageIsFetchedIntoTheInboxAndAnswered() throws Exception {
        postTeamMessage("Welcome to the project");

        repository.refreshMessages(USER, "street-stories", token).blockingFirst();
        VelsavioMessage conversation = repository.loadConversation(USER).blockingFirst().get(0);
        assertEquals("Welcome to the project", conversation.getBody());

        VelsavioMessage reply = new VelsavioMessage(USER, VelsavioMessage.TYPE_ANSWER, "Thanks",
                conversation.getMsguid(), true, true);
        reply.setDeliveryState(VelsavioMessage.MESSAGE_STATE_SENDING);
        repository.saveMessage(USER, reply);
        SingleMessageResult result = repository.sendMessage(USER, token, reply, conversation,
                repository.countMessages(USER).blockingGet(), "street-stories").blockingFirst();

        assertEquals("Thanks", result.messages.get(0).getBody());
        List<VelsavioMessage> thread = store.getMessages(USER, conversation.getMsguid(), false).blockingFirst();
        assertEquals(2, thread.size());
        assertNotNull(thread.get(0).getMsguid());
    }

    @Test
    public void replyThatCannotBeSentIsKeptAsFailed() {
        VelsavioMessage reply = new VelsavioMessage(USER, VelsavioMessage.TYPE_ANSWER, "Hello?", "parent-1", true, true);
        repository.saveMessage(USER, reply);

        SingleMessageResult result = repository.sendMessage(USER, "stale-token", reply, null, 0, "street-stories").blockingFirst();

        assertNotNull(result.error);
        assertSame(reply, result.messages.get(0));
        List<VelsavioMessage> thread = store.getMessages(USER, "parent-1", false).blockingFirst();
        assertEquals(1, thread.size());
        assertEquals(VelsavioMessage.MESSAGE_STATE_SENT_FAILED, thread.get(0).getDeliveryState());
    }

    private static void postTeamMessage(String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(VelsavioApiClient.API_URL + "/admin/messages").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"uuid\":\"" + USER + "\",\"project\":\"street-stories\",\"body\":\"" + body + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(201, connection.getResponseCode());
    }
}
