package io.velsavio.capture.sdk.messaging;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.feature.messaging.result.SingleMessageResult;
import io.velsavio.capture.sdk.feature.messaging.result.StringListResult;

import java.util.List;

/**
 * Repository providing the user's messages: the conversations and threads stored locally, their
 * refresh from the API backend, replies and read receipts.
 */
public interface MessageRepository {

    /**
     * @return stream emitting whether the API backend can be reached
     */
    Observable<Boolean> observeConnectivity();

    /**
     * Loads the stored conversations (top-level messages) of a user, again on every change.
     *
     * @param userId user id
     * @return stream emitting the conversations, newest first
     */
    Observable<List<VelsavioMessage>> loadConversation(String userId);

    /**
     * Fetches the messages received since a time from the API backend and stores them locally.
     *
     * @param userId user id
     * @param lastMessageTime time of the last known message, 0 for all
     * @param authToken session token
     * @return stream emitting the fetched messages, or the error
     */
    Observable<List<VelsavioMessage>> fetchMessagesSince(String userId, long lastMessageTime, String authToken);

    /**
     * Loads one stored message.
     *
     * @param userId user id
     * @param messageId msguid of the message
     * @return stream emitting the message, or an error when it is not stored
     */
    Observable<VelsavioMessage> loadMessage(String userId, String messageId);

    /**
     * @param userId user id
     * @return single emitting the time of the newest stored message, 0 when there is none
     */
    Single<Long> countMessages(String userId);

    /**
     * Stores a message, replacing the stored copy with the same msguid.
     */
    void saveMessage(String userId, VelsavioMessage message);

    /**
     * Sends a reply that is stored as pending. On success the messages the backend returns replace
     * it; on failure it is stored again as failed.
     *
     * @param userId user id
     * @param authToken session token
     * @param message the pending reply
     * @param parentMessage the message answered
     * @param lastMessageTime time of the newest stored message
     * @param accountId account the reply goes to
     * @return stream emitting the stored messages, or the failed reply with its error
     */
    Observable<SingleMessageResult> sendMessage(String userId, String authToken, VelsavioMessage message,
                                                VelsavioMessage parentMessage, long lastMessageTime, String accountId);

    /**
     * @param userId user id
     * @return the msguids read locally whose read state the backend has not yet been told
     */
    List<String> getStoredMessageIds(String userId);

    /**
     * Tells the API backend that messages were read.
     *
     * @param userId user id
     * @param authToken session token
     * @param messageIds msguids of the read messages
     * @return stream emitting the msguids the backend accepted, or an error result
     */
    Observable<StringListResult> fetchMessages(String userId, String authToken, List<String> messageIds);

    /**
     * Records that the backend knows the given messages were read.
     */
    void saveMessages(String userId, List<String> messageIds);
}
