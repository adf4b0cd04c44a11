/*
 * Keeps the message table's SQL, column layout and the conversion from a cursor row into a
 * VelsavioMessage. fromCursor copies every column by fixed position into private fields.
 * toVelsavioMessage passes them on and decodes the stored attachment JSON with a caller-supplied
 * Gson. markAsPersistedQuery builds a batch update that marks messages of one account as
 * persisted.
 */
package io.velsavio.capture.sdk.data.local.row;

import android.database.Cursor;

import com.google.gson.Gson;

import io.velsavio.capture.sdk.data.api.json.Attachment;
import io.velsavio.capture.sdk.data.api.json.VelsavioMessage;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Message data for database storage. */
public final class MessageRow {
    /**
     * Takes two bound arguments: the uuid, then an is_read value. Binding 0 counts the rows whose
     * is_read is 0.
     */
    public static String unreadCountQuery =
            "SELECT COUNT(_id) FROM message WHERE uuid = ? AND is_read = ?";
    public static String countQuery =
            "SELECT COUNT(_id) FROM message WHERE uuid = ?";
    /**
     * Rows come newest _id first. Because SELECT * is used, fromCursor's fixed indexes assume the
     * table's column order matches COLUMNS.
     */
    public static String messagesQuery =
            "SELECT * FROM message WHERE uuid =?  ORDER BY _id DESC";
    //Column details
    public static final String[] COLUMNS = {
            "_id",
            "msguid",
            "parent_msguid",
            "is_read",
            "msg_type",
            "sender",
            "sender_uuid",
            "sender_avatar_url",
            "uuid",
            "title",
            "body",
            "created_datetime",
            "read_datetime",
            "project",
            "locale",
            "account",
            "account_guid",
            "attachments_id",
            "is_read_persisted",
            "conversation_started",
            "sender_name",
            "delivery_state",
            "sent_datetime",
            "normalised_datetime",
    };
    //Column details
    public enum MessageColumn {
        /**
         * Each number is the index of the column's name in COLUMNS, so adding or moving a column
         * means renumbering here too.
         */
        _ID(0),
        MSGUID(1),
        PARENT_MSGUID(2),
        IS_READ(3),
        MSG_TYPE(4),
        SENDER(5),
        SENDER_UUID(6),
        /**
         * Position 7 holds sender_avatar_url in COLUMNS, and fromCursor stores it in
         * senderAvatarUrl.
         */
        SENDER_AVATAR_UUID(7),
        UUID(8),
        TITLE(9),
        BODY(10),
        CREATED_DATETIME(11),
        READ_DATETIME(12),
        PROJECT(13),
        LOCALE(14),
        ACCOUNT(15),
        ACCOUNT_GUID(16),
        ATTACHMENTS(17),
        IS_READ_PERSISTED(18),
        IS_CONVERSATION_STARTED(19),
        SENDER_NAME(20),
        DELIVERY_STATE(21),
        SENT_DATETIME(22),
        NORMALISED_DATETIME(23);

        final int columnIndex;

        MessageColumn(int index) {
            this.columnIndex = index;
        }
    }

    private long id;
    public String msguid;
    private String parentMsguid;
    private boolean read;
    private String msgType;
    private String sender;
    private String senderUuid;
    private String senderAvatarUrl;
    private String uuid;
    private String title;
    private String body;
    private long createdDatetime;
    private long readDatetime;
    private String project;
    private String locale;
    private String account;
    private String accountGuid;
    /**
     * Raw JSON text of the attachment array as stored; it is decoded only in toVelsavioMessage.
     */
    private String attachments;
    private boolean readPersisted;
    private boolean conversationStarted;
    private String senderName;
    private int deliveryState;
    private long sentDatetime;
    private long normalisedDatetime;

    /**
     * The cursor must already point at a row. Every integer flag (is_read, is_read_persisted,
     * conversation_started) counts any nonzero value as true.
     */
    public static MessageRow fromCursor(Cursor cursor) {

        MessageRow messageRow = new MessageRow();
        messageRow.id = cursor.getLong(MessageColumn._ID.columnIndex);
        messageRow.msguid = cursor.getString(MessageColumn.MSGUID.columnIndex);
        messageRow.parentMsguid = cursor.getString(MessageColumn.PARENT_MSGUID.columnIndex);
        messageRow.read = cursor.getInt(MessageColumn.IS_READ.columnIndex) != 0;
        messageRow.msgType = cursor.getString(MessageColumn.MSG_TYPE.columnIndex);
        messageRow.sender = cursor.getString(MessageColumn.SENDER.columnIndex);
        messageRow.senderUuid = cursor.getString(MessageColumn.SENDER_UUID.columnIndex);
        messageRow.senderAvatarUrl = cursor.getString(MessageColumn.SENDER_AVATAR_UUID.columnIndex);
        messageRow.uuid = cursor.getString(MessageColumn.UUID.columnIndex);
        messageRow.title = cursor.getString(MessageColumn.TITLE.columnIndex);
        messageRow.body = cursor.getString(MessageColumn.BODY.columnIndex);
        messageRow.createdDatetime = cursor.getLong(MessageColumn.CREATED_DATETIME.columnIndex);
        messageRow.readDatetime = cursor.getLong(MessageColumn.READ_DATETIME.columnIndex);
        messageRow.project = cursor.getString(MessageColumn.PROJECT.columnIndex);
        messageRow.locale = cursor.getString(MessageColumn.LOCALE.columnIndex);
        messageRow.account = cursor.getString(MessageColumn.ACCOUNT.columnIndex);
        messageRow.accountGuid = cursor.getString(MessageColumn.ACCOUNT_GUID.columnIndex);
        messageRow.attachments = cursor.getString(MessageColumn.ATTACHMENTS.columnIndex);
        messageRow.readPersisted = cursor.getInt(MessageColumn.IS_READ_PERSISTED.columnIndex) != 0;
        messageRow.conversationStarted =
                cursor.getInt(MessageColumn.IS_CONVERSATION_STARTED.columnIndex) != 0;
        messageRow.senderName = cursor.getString(MessageColumn.SENDER_NAME.columnIndex);
        // The delivery state is kept as the stored int with no mapping.
        messageRow.deliveryState = cursor.getInt(MessageColumn.DELIVERY_STATE.columnIndex);
        messageRow.sentDatetime = cursor.getLong(MessageColumn.SENT_DATETIME.columnIndex);
        messageRow.normalisedDatetime =
                cursor.getLong(MessageColumn.NORMALISED_DATETIME.columnIndex);
        return messageRow;
    }

    /**
     * gson is used only when attachments are included and the column is not null, so in the other
     * cases it is never used.
     */
    public final VelsavioMessage toVelsavioMessage(boolean shouldExcludeAttachments, Gson gson) {
        VelsavioMessage velsavioMessage = new VelsavioMessage();
        velsavioMessage.setUuid(uuid);
        velsavioMessage.setMsguid(msguid);
        velsavioMessage.setParentMsguid(parentMsguid);
        velsavioMessage.setIsRead(read);
        velsavioMessage.setMsgType(msgType);
        velsavioMessage.setSender(sender);
        velsavioMessage.setSenderUuid(senderUuid);
        velsavioMessage.setSenderAvatarUrl(senderAvatarUrl);
        velsavioMessage.setUuid(uuid);
        velsavioMessage.setTitle(title);
        velsavioMessage.setBody(body);
        velsavioMessage.setCreatedDatetime(createdDatetime);
        velsavioMessage.setReadDatetime(readDatetime);
        velsavioMessage.setProject(project);
        velsavioMessage.setLocale(locale);
        velsavioMessage.setAccount(account);
        velsavioMessage.setAccountGuid(accountGuid);
        velsavioMessage.setConversationStarted(conversationStarted);
        velsavioMessage.setSenderName(senderName);
        velsavioMessage.setDeliveryState(deliveryState);
        velsavioMessage.setSentDateTime(sentDatetime);
        velsavioMessage.setNormalisedDateTime(normalisedDatetime);
        velsavioMessage.setReadPersisted(readPersisted);
        // Starts as an empty list, so the message gets an empty list rather than null when
        // attachments are excluded or the column is null.
        List<Attachment> attachmentList = new ArrayList<>();
        if (!shouldExcludeAttachments && attachments != null) {
            // Malformed JSON makes Gson throw, which fails the whole conversion. Arrays.asList
            // returns a fixed-size list backed by the array, so adding to it later throws.
            Attachment[] att = gson.fromJson(attachments, Attachment[].class);
            attachmentList = Arrays.asList(att);
        }
        velsavioMessage.setAttachments(attachmentList);
        return velsavioMessage;
    }

    /**
     * Only the msguid values go through placeholders; the account uuid is written into the SQL
     * text itself. String.valueOf turns a null uuid into the text null, and a uuid such as ab'c
     * becomes 'ab''c' in the statement.
     */
    public static String markAsPersistedQuery(int dataSize, String accountUuid) {
        // Single quotes are doubled so the uuid cannot end the SQL string literal
        return "UPDATE message SET is_read_persisted = 1 WHERE uuid = '"
                + String.valueOf(accountUuid).replace("'", "''")
                + "' AND (msguid IN ("
                + SqlLocalDataSource.createPlaceholders(dataSize)
                + "))";
    }
}
