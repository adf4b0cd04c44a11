package io.velsavio.capture.sdk.feature.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.reactivex.Observable;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.messaging.FakeMessageRepository;
import io.velsavio.capture.sdk.scheduler.ImmediateSchedulerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The chain MessagingService runs for one reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReplySendTest {

    private final FakeMessageRepository repository = new FakeMessageRepository();
    private final List<Object> events = new ArrayList<>();
    private int completions;

    private void send(String text) {
        VelsavioMessage parent = new VelsavioMessage();
        parent.setMsguid("p1");
        parent.setAccount("Newsroom");
        parent.setProject("project-1");
        repository.stored.put("p1", parent);
        MessageSender sender = new MessageSender(repository, new ImmediateSchedulerProvider(), new Callbacks(), () -> completions++);
        repository.loadMessage("user-1", "p1")
                .flatMap(new AnswerSendFunction(sender, "user-1", "p1", text, "token-1", "account-1"))
                .subscribe(new SendResultConsumer(sender), sender::onError, sender::finish);
    }

    @Test
    public void replyIsStoredAsPendingThenSent() {
        send("Thanks!");

        VelsavioMessage reply = repository.saved.get(0);
        assertEquals("Thanks!", reply.getBody());
        assertEquals("p1", reply.getParentMsguid());
        assertEquals("Newsroom", reply.getAccount());
        assertEquals(VelsavioMessage.MESSAGE_STATE_SENDING, reply.getDeliveryState());
        assertSame(reply, repository.sent.get(0));
        assertEquals("account-1", repository.sentAccountId);
        assertEquals(1, completions);
        assertTrue(events.contains("hideProgress"));
    }

    @Test
    public void offlineReplyIsReportedAndNotSent() {
        repository.connected = false;

        send("Thanks!");

        assertTrue(repository.saved.isEmpty());
        assertTrue(repository.sent.isEmpty());
        assertTrue(events.get(events.size() - 1) instanceof IOException);
        assertEquals(1, completions);
    }

    private class Callbacks implements MessagingContract.Callbacks {
        @Override public void onError(Throwable err) { events.add(err); }
        @Override public void onNotAuthenticated(String username) { events.add(username); }
        @Override public void showLoading(boolean show) { events.add(show); }
        @Override public void hideProgress() { events.add("hideProgress"); }
        @Override public void onMessageSaved(VelsavioMessage unsent, VelsavioMessage sent) { events.add(sent); }
    }
}
