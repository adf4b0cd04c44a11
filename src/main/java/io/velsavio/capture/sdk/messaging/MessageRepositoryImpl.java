/*
 * Answers the MessageRepository calls from the LocalDataStore and from static VelsavioApiClient
 * calls. Each network path that returns messages hands them to storeMessages as they pass down the
 * stream, so a subscriber sees a list only after the store has received it. sendMessage turns
 * every failure into a SingleMessageResult instead of an error, while fetchMessages signals a
 * refused read update as an IOException. The read-state methods work only on lists of msguids.
 */
package io.velsavio.capture.sdk.messaging;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.velsavio.capture.sdk.base2.ApiBaseInteractor;
import io.velsavio.capture.sdk.data.api.VelsavioApiClient;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.data.local.LocalDataStore;
import io.velsavio.capture.sdk.feature.messaging.result.SingleMessageResult;
import io.velsavio.capture.sdk.feature.messaging.result.StringListResult;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Messages over the local store and the API backend. Whatever is fetched is stored locally, and the
 * screens show the stored copies.
 */
public final class MessageRepositoryImpl extends ApiBaseInteractor implements MessageRepository {

    /**
     * Public so the thread presenter can read the thread and mark messages read directly.
     */
    public final LocalDataStore localStore;

    public MessageRepositoryImpl(VelsavioApiClient apiClient, LocalDataStore localStore) {
        super(apiClient);
        // A null store fails here with NullPointerException, at construction rather than at the
        // first call.
        this.localStore = CaptureUtils.requireNonNull(localStore);
    }

    @Override
    public final Observable<Boolean> observeConnectivity() {
        // Comes from ApiBaseInteractor; nothing here adds to it.
        return observeConnected();
    }

    @Override
    public final Observable<List<VelsavioMessage>> loadConversation(String userId) {
        return localStore.getProjectMessages(userId);
    }

    @Override
    public final Observable<List<VelsavioMessage>> fetchMessagesSince(String userId, long lastMessageTime, String authToken) {
        // The null project id is what separates this from refreshMessages, which passes one.
        // doOnNext stores the list before it reaches the subscriber, and an exception from the
        // store ends the stream with that error.
        return VelsavioApiClient.getMessagesForUuid(userId, lastMessageTime, null, authToken)
                .doOnNext(messages -> storeMessages(userId, messages));
    }

    /**
     * Fetches the messages of a project received since the newest stored one and stores them.
     */
    public final Observable<List<VelsavioMessage>> refreshMessages(String userId, String projectId, String authToken) {
        // The value from countMessages becomes the lastMessageTime of the request, so the fetch
        // starts only once the local count has emitted; a failing count skips the request and
        // errors the stream.
        return localStore.countMessages(userId).toObservable()
                .flatMap(lastMessageTime -> VelsavioApiClient.getMessagesForUuid(userId, lastMessageTime, projectId, authToken))
                .doOnNext(messages -> storeMessages(userId, messages));
    }

    /**
     * Loads the stored message that opens a thread.
     */
    public final Observable<VelsavioMessage> fetchConversation(String userId, String parentMessageId) {
        return localStore.getMessageById(userId, parentMessageId);
    }

    @Override
    public final Observable<VelsavioMessage> loadMessage(String userId, String messageId) {
        return localStore.getMessageById(userId, messageId);
    }

    @Override
    public final Single<Long> countMessages(String userId) {
        return localStore.countMessages(userId);
    }

    @Override
    public final void saveMessage(String userId, VelsavioMessage message) {
        localStore.saveMessage(userId, message);
    }

    @Override
    public final Observable<SingleMessageResult> sendMessage(String userId, String authToken, VelsavioMessage message,
                                                             VelsavioMessage parentMessage, long lastMessageTime, String accountId) {
        // The reply is matched to its stored pending copy by its send time, so each save below
        // replaces that copy.
        return VelsavioApiClient.sendMessage(userId, message, accountId, lastMessageTime, authToken)
                .map(messages -> {
                    // The state is set on the caller's own object, so whoever holds the pending
                    // reply sees SENT as well.
                    message.setDeliveryState(VelsavioMessage.MESSAGE_STATE_SENT);
                    localStore.saveMessages(userId, Collections.singletonList(message));
                    storeMessages(userId, messages);
                    return new SingleMessageResult(messages);
                })
                .onErrorReturn(error -> {
                    // onErrorReturn also catches exceptions thrown by the map step above,
                    // including from the store, so a reply already set to SENT can still end here
                    // as failed; the returned stream itself never errors.
                    message.setDeliveryState(VelsavioMessage.MESSAGE_STATE_SENT_FAILED);
                    localStore.saveMessages(userId, Collections.singletonList(message));
                    return new SingleMessageResult(error, message);
                });
    }

    @Override
    public final List<String> getStoredMessageIds(String userId) {
        return localStore.getFeedIds(userId);
    }

    @Override
    public final Observable<StringListResult> fetchMessages(String userId, String authToken, List<String> messageIds) {
        // The result carries the msguids passed in, not a list from the server; a false answer
        // becomes an IOException error, and errors from the request pass through unchanged.
        return VelsavioApiClient.setLocalMessageRead(userId, authToken, messageIds)
                .flatMap(accepted -> accepted ? Observable.just(new StringListResult(messageIds))
                        : Observable.error(new IOException("read state not accepted by the server")));
    }

    @Override
    public final void saveMessages(String userId, List<String> messageIds) {
        // The ids go to markDeleted, with the list before the user id.
        localStore.markDeleted(messageIds, userId);
    }

    private void storeMessages(String userId, List<VelsavioMessage> messages) {
        // The store refuses an empty list.
        if (!CaptureUtils.isCollectionEmpty(messages)) {
            // A null list is skipped as well.
            localStore.saveMessages(userId, messages);
        }
    }
}
