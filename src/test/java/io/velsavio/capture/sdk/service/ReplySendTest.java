/*
 * Sends a text reply while the fake repository reports no connectivity. It checks that the reply
 * is neither saved nor sent, and that the listening screen receives an onError mentioning
 * IOException. sendTextMessage only issues a start request, so the test builds MessagingService
 * from that intent, swaps in the fake repository, and calls onStartCommand itself.
 */
package io.velsavio.capture.sdk.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gartezo.velsavio.AppStart;
import com.gartezo.velsavio.VelsavioApplication;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.feature.authentication.AuthScreens;
import io.velsavio.capture.sdk.feature.authentication.Recorder;
import io.velsavio.capture.sdk.feature.messaging.MessagingContract;
import io.velsavio.capture.sdk.messaging.FakeMessageRepository;

import java.util.Collections;
import java.util.concurrent.CopyOnWriteArraySet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A reply that MessagingService is started for while the device is offline.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReplySendTest {

    @Test
    public void offlineReplyIsReportedAndNotSent() {
        VelsavioApplication app = AppStart.start();
        FakeMessageRepository repository = new FakeMessageRepository();
        repository.connected = false;
        // The reply names p1 as its parent, and loadMessage must find it, since an id missing from
        // stored makes loadMessage fail with a NullPointerException.
        repository.stored.put("p1", new VelsavioMessage());
        Recorder screen = new Recorder();
        // Replaces the SDK's listener set with the recorder's callbacks alone, so onError lands
        // there.
        Velsavio.getInstance().messageListeners = new CopyOnWriteArraySet<>(
                Collections.singleton(screen.as(MessagingContract.Callbacks.class)));

        // Drops requests started during app start, so the next started service is the reply's.
        shadowOf(app).clearStartedServices();
        Velsavio.sendTextMessage(app, "user-1", "token-1", "account-1", "p1", "Thanks!");
        Intent request = shadowOf(app).getNextStartedService();
        MessagingService service = Robolectric.buildService(MessagingService.class, request).create().get();
        // The repository is swapped after create and before onStartCommand, so the command runs
        // against the fake.
        service.repository = repository;
        service.onStartCommand(request, 0, 1);

        // Polls until onError arrives, since the reply may fail asynchronously.
        AuthScreens.until(() -> screen.calledMethod("onError"));
        assertTrue(screen.callsTo("onError").get(0).contains("IOException"));
        assertTrue(repository.saved.isEmpty());
        assertTrue(repository.sent.isEmpty());
    }
}
