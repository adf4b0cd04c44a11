/*
 * Implements the message repository with answers fixed in advance. Public fields set before a run
 * decide connectivity, the conversation, the fetch result and which messages loadMessage finds.
 * The send and save calls append to lists that a test inspects afterwards. Each method answers
 * immediately with values already built. countMessages always reports 1000, while
 * getStoredMessageIds and fetchMessages return null.
 */
package io.velsavio.capture.sdk.messaging;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.feature.messaging.result.SingleMessageResult;
import io.velsavio.capture.sdk.feature.messaging.result.StringListResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message repository for tests: serves what the test puts in and records what the code asks.
 */
public class FakeMessageRepository implements MessageRepository {
    /**
     * Emitted once by observeConnectivity; a test sets it to false to simulate an offline device.
     */
    public boolean connected = true;
    public List<VelsavioMessage> conversations = new ArrayList<>();
    /**
     * Returned unchanged by fetchMessagesSince whatever the user, time or token; by default it
     * emits a single empty list.
     */
    public Observable<List<VelsavioMessage>> fetchResult = Observable.just(Collections.<VelsavioMessage>emptyList());
    /**
     * Keyed by message id and read by loadMessage.
     */
    public final Map<String, VelsavioMessage> stored = new HashMap<>();
    public final List<VelsavioMessage> saved = new ArrayList<>();
    public final List<VelsavioMessage> sent = new ArrayList<>();
    public String sentAccountId;

    @Override
    public Observable<Boolean> observeConnectivity() {
        return Observable.just(connected);
    }

    @Override
    public Observable<List<VelsavioMessage>> loadConversation(String userId) {
        return Observable.just(conversations);
    }

    @Override
    public Observable<List<VelsavioMessage>> fetchMessagesSince(String userId, long lastMessageTime, String authToken) {
        return fetchResult;
    }

    @Override
    public Observable<VelsavioMessage> loadMessage(String userId, String messageId) {
        // An id absent from stored gives null, which RxJava's just rejects with a
        // NullPointerException, so a test must store every message the code loads.
        return Observable.just(stored.get(messageId));
    }

    @Override
    public Single<Long> countMessages(String userId) {
        return Single.just(1000L);
    }

    @Override
    public void saveMessage(String userId, VelsavioMessage message) {
        saved.add(message);
    }

    @Override
    public Observable<SingleMessageResult> sendMessage(String userId, String authToken, VelsavioMessage message,
                                                       VelsavioMessage parentMessage, long lastMessageTime, String accountId) {
        // Only the latest send's account id is kept, while every sent message accumulates; the
        // reply wraps the same message as the server's result.
        sent.add(message);
        sentAccountId = accountId;
        return Observable.just(new SingleMessageResult(Collections.singletonList(message)));
    }

    @Override
    public List<String> getStoredMessageIds(String userId) {
        return null;
    }

    @Override
    public Observable<StringListResult> fetchMessages(String userId, String authToken, List<String> messageIds) {
        return null;
    }

    @Override
    public void saveMessages(String userId, List<String> messageIds) {
    }
}
