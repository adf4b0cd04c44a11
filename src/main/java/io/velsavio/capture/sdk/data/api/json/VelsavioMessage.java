/*
 * Models one conversation message that Gson exchanges with the API, carried as fields with
 * accessors, a Parcel and a ContentValues row. Fields marked @Expose(serialize = false,
 * deserialize = false) are local state that Gson skips when it honours @Expose. The Parcel carries
 * all of them, while the row stores delivery state, both flags and the derived normalised time.
 * Ordering works through getNormalisedTimestamp, which compare uses and which falls back from an
 * explicit value to the sent or created time. isOutgoing decides direction by matching senderUuid
 * against the current auth token from Velsavio. writeToParcel and the Parcel constructor must list
 * fields in the same order.
 */
package io.velsavio.capture.sdk.data.api.json;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class VelsavioMessage
        implements Parcelable,
        Comparator<VelsavioMessage> {

  /**
   * Direction labels. isOutgoing works from senderUuid and the auth token, not from these strings.
   */
  public static final String
      MESSAGE_DIRECTION_INCOMING = "incoming",
      MESSAGE_DIRECTION_OUTGOING = "outgoing";

  public static final String
      TYPE_ANSWER = "answer";

  // MESSAGE POSITIVE STATES
  public static final int
      MESSAGE_STATE_NOT_SPECIFIED = 0,
      MESSAGE_STATE_SENDING = 1,
      MESSAGE_STATE_SENT = 2;

  // MESSAGE NEGATIVE STATES
  public static final int
      MESSAGE_STATE_SENT_FAILED = -1;


  /**
   * Starts as an empty list, so when the JSON has no attachments key, getMessageAsContentValues
   * loops zero times and stores "[]".
   */
  @Expose
  private List<Attachment> attachments = new ArrayList<>();

  @Expose
  private String msguid;

  @Expose
  @SerializedName("parent_msguid")
  private String parentMsguid;

  @Expose
  @SerializedName("is_read")
  private boolean isRead;

  @Expose
  @SerializedName("msg_type")
  private String msgType;

  @Expose
  private String sender;

  @Expose
  @SerializedName("sender_uuid")
  private String senderUuid;

  @Expose
  @SerializedName("sender_name")
  private String senderName;

  @Expose
  @SerializedName("sender_avatar_url")
  private String senderAvatarUrl;

  @Expose
  private String uuid;

  @Expose
  private String title;

  @Expose
  private String body;

  /**
   * All three timestamps are primitive longs that default to 0. getNormalisedTimestamp treats 0 in
   * createdDatetime as not set.
   */
  @Expose
  @SerializedName("created_datetime")
  private long createdDatetime;

  @Expose
  @SerializedName("sent_datetime")
  private long sentDatetime;

  @Expose
  @SerializedName("read_datetime")
  private long readDatetime;

  @Expose
  private String project;

  @Expose
  private String locale;

  @Expose
  private String account;

  @Expose
  @SerializedName("account_guid")
  private String accountGuid;

  @Expose(serialize = false, deserialize = false)
  private final String TAG = VelsavioMessage.class.getSimpleName();

  /**
   * Local flags that never come from the server. Both go into the Parcel and the row.
   */
  @Expose(serialize = false, deserialize = false)
  private boolean
      conversationStarted,
      isReadPersisted;

  /**
   * Holds one of the MESSAGE_STATE_* values. The default 0 equals MESSAGE_STATE_NOT_SPECIFIED.
   */
  @Expose(serialize = false, deserialize = false)
  private int deliveryState;

  /**
   * 0 means no explicit value, and getNormalisedTimestamp then falls back to the sent or created
   * time.
   */
  @Expose(serialize = false, deserialize = false)
  private long mNormalisedDateTime;

  @Expose(serialize = false, deserialize = false)
  private String conversationStarterName;

  public String getMsguid() {
    return msguid;
  }

  public void setMsguid(String msguid) {
    this.msguid = msguid;
  }

  public String getParentMsguid() {
    return parentMsguid;
  }

  public void setParentMsguid(String parentMsguid) {
    this.parentMsguid = parentMsguid;
  }

  public boolean getIsRead() {
    return isRead;
  }

  public void setIsRead(boolean isRead) {
    this.isRead = isRead;
  }

  public String getMsgType() {
    return msgType;
  }

  public void setMsgType(String msgType) {
    this.msgType = msgType;
  }

  public String getSender() {
    return sender;
  }

  public void setSender(String sender) {
    this.sender = sender;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getBody() {
    return body;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public long getCreatedDatetime() {
    return createdDatetime;
  }

  public void setCreatedDatetime(long createdDatetime) {
    this.createdDatetime = createdDatetime;
  }

  public long getReadDatetime() {
    return readDatetime;
  }

  public void setReadDatetime(long readDatetime) {
    this.readDatetime = readDatetime;
  }

  public String getProject() {
    return project;
  }

  public void setProject(String project) {
    this.project = project;
  }

  public String getLocale() {
    return locale;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }

  public String getAccount() {
    return account;
  }

  public void setAccountGuid(String accountGuid) {
    this.accountGuid = accountGuid;
  }

  public String getAccountGuid() {
    return accountGuid;
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public List<Attachment> getAttachments() {
    return attachments;
  }

  public void setAttachments(List<Attachment> attachments) {
    this.attachments = attachments;
  }

  public String getSenderAvatarUrl() {
    return senderAvatarUrl;
  }

  public void setSenderAvatarUrl(String senderAvatarUrl) {
    this.senderAvatarUrl = senderAvatarUrl;
  }

  public String getSenderUuid() {
    return senderUuid;
  }

  public void setSenderUuid(String senderUuid) {
    this.senderUuid = senderUuid;
  }

  public String getSenderName() {
    return senderName;
  }

  public void setSenderName(String senderName) {
    this.senderName = senderName;
  }

  public int getDeliveryState() {
    return deliveryState;
  }

  public void setDeliveryState(int deliveryState) {
    this.deliveryState = deliveryState;
  }

  /**
   * Spelled setSentDateTime, while the getter is getSentDatetime.
   */
  public void setSentDateTime(long sentDateTime) {
    this.sentDatetime = sentDateTime;
  }

  public long getSentDatetime() {
    return sentDatetime;
  }

  public boolean isReadPersisted() {
    return isReadPersisted;
  }

  public void setReadPersisted(boolean readPersisted) {
    isReadPersisted = readPersisted;
  }

  /**
   * Empty constructor for Gson and callers; attachments still starts as an empty list.
   */
  public VelsavioMessage() {

  }

  @Override
  public void writeToParcel(Parcel parcel, int flag) {
    parcel.writeString(msguid);
    parcel.writeString(parentMsguid);
    parcel.writeByte((byte) (isRead ? 1 : 0));
    parcel.writeString(msgType);
    parcel.writeString(sender);
    parcel.writeString(senderUuid);
    parcel.writeString(senderName);
    parcel.writeString(senderAvatarUrl);
    parcel.writeString(uuid);
    parcel.writeString(title);
    parcel.writeString(body);
    parcel.writeLong(createdDatetime);
    parcel.writeLong(sentDatetime);
    parcel.writeLong(readDatetime);
    parcel.writeString(project);
    parcel.writeString(locale);
    parcel.writeString(account);
    parcel.writeString(accountGuid);
    // writeList writes each Attachment through Parcel.writeValue, so Attachment must be a type
    // Parcel can write, or this throws.
    parcel.writeList(attachments);
    parcel.writeByte((byte) (conversationStarted ? 1 : 0));
    parcel.writeInt(deliveryState);
    parcel.writeLong(mNormalisedDateTime);
    parcel.writeByte((byte) (isReadPersisted ? 1 : 0));
    parcel.writeString(conversationStarterName);
  }

  public static final Creator<VelsavioMessage> CREATOR
      = new Creator<VelsavioMessage>() {

    @Override
    public VelsavioMessage createFromParcel(Parcel parcel) {
      return new VelsavioMessage(
          parcel
      );
    }

    @Override
    public VelsavioMessage[] newArray(int i) {
      return new VelsavioMessage[i];
    }

  };

  private VelsavioMessage(Parcel parcel) {
    msguid = parcel.readString();
    parentMsguid = parcel.readString();
    isRead = (parcel.readByte() != 0);
    msgType = parcel.readString();
    sender = parcel.readString();
    senderUuid = parcel.readString();
    senderName = parcel.readString();
    senderAvatarUrl = parcel.readString();
    uuid = parcel.readString();
    title = parcel.readString();
    body = parcel.readString();
    createdDatetime = parcel.readLong();
    sentDatetime = parcel.readLong();
    readDatetime = parcel.readLong();
    project = parcel.readString();
    locale = parcel.readString();
    account = parcel.readString();
    accountGuid = parcel.readString();
    // Rebuilds the list using Attachment's class loader so its elements can be restored. The
    // result is an ArrayList, or null if a null list was written.
    attachments = parcel.readArrayList(Attachment.class.getClassLoader());
    conversationStarted = (parcel.readByte() != 0);
    deliveryState = parcel.readInt();
    mNormalisedDateTime = parcel.readLong();
    isReadPersisted = (parcel.readByte() != 0);
    conversationStarterName = parcel.readString();
  }

  /**
   * Builds a storage row. As a side effect, it rewrites the URL of each Attachment held by this
   * message, because getAttachments returns the live list. conversationStarterName is not stored.
   */
  public ContentValues getMessageAsContentValues() {

    ContentValues cv = new ContentValues();

    cv.put("msguid",
        getMsguid()
    );
    cv.put("parent_msguid",
        getParentMsguid()
    );
    // Booleans go in as Boolean values here, unlike the 1/0 ints in the feed item row.
    cv.put("is_read",
        getIsRead()
    );
    cv.put("msg_type",
        getMsgType()
    );
    cv.put("sender",
        getSender()
    );
    cv.put("sender_uuid",
        getSenderUuid()
    );
    cv.put("sender_avatar_url",
        getSenderAvatarUrl()
    );
    cv.put("uuid",
        getUuid()
    );
    cv.put("title",
        getTitle()
    );
    cv.put("body",
        getBody()
    );
    cv.put("created_datetime",
        getCreatedDatetime()
    );
    cv.put("read_datetime",
        getReadDatetime()
    );
    cv.put("sent_datetime",
        getSentDatetime()
    );
    cv.put("project",
        getProject()
    );
    cv.put("locale",
        getLocale()
    );
    cv.put("account",
        getAccount()
    );
    cv.put("account_guid",
        getAccountGuid()
    );
    cv.put("conversation_started",
        isConversationStarted()
    );
    // Stores the derived time, not the raw field. For example, an outgoing message with explicit
    // time 0, created 0 and sent 1200 stores 1200.
    cv.put("normalised_datetime",
        getNormalisedTimestamp()
    );

    List<Attachment> attachments = getAttachments();

    // If normalisation throws, attachmentUrl still holds the raw value, so setUrl writes the
    // original back unchanged.
    for (int i = 0; i < attachments.size(); i++) {
      String attachmentUrl = attachments.get(i).getUrl();
      try {
        attachmentUrl = CaptureUtils.normalizeUrl(attachmentUrl);
      } catch (URISyntaxException |
          MalformedURLException e) {
        Log.e(TAG, ".getMessageAsContentValues() - caught exception while getting formatted url");
      }
      attachments.get(i).setUrl(attachmentUrl);
    }

    // A plain new Gson(), which ignores @Expose, so every non-transient, non-static field of each
    // Attachment is written as a JSON array.
    String serialized = new Gson().toJson(attachments);
       cv.put("attachments_id",
            serialized
        );

    cv.put("is_read_persisted",
        isReadPersisted()
    );

    cv.put("sender_name",
           getSenderName()
    );

    cv.put("delivery_state",
        getDeliveryState()
    );

    return cv;

  }

  public boolean isOutgoing() {
    // A blank senderUuid is never outgoing. Otherwise the result depends on the token current at
    // call time, so it can change after the token changes.
    return !CaptureUtils.isBlank(senderUuid)
        && senderUuid.equals(Velsavio.getAuthToken());
  }

  public boolean isConversationStarted() {
    return conversationStarted;
  }

  public void setConversationStarted(boolean isConversationStarted) {
    this.conversationStarted = isConversationStarted;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Builds a message locally. uuid copies senderUuid, sentDatetime takes the current clock, and
   * createdDatetime stays 0, so an outgoing message sorts by its sent time.
   */
  public VelsavioMessage(
      String senderUuid,
      String msgType,
      String body,
      String parentMsguid,
      boolean isRead,
      boolean isReadPersisted
  ) {

    this.senderUuid = senderUuid;
    this.uuid = senderUuid;
    this.msgType = msgType;
    this.body = body;
    this.sentDatetime = System.currentTimeMillis();
    this.parentMsguid = parentMsguid;
    this.isRead = isRead;
    this.isReadPersisted = isReadPersisted;

  }

  @Override
  public int compare(VelsavioMessage lhs, VelsavioMessage rhs) {
    // Sorts ascending by normalised time. Long.compareTo avoids the overflow a subtraction cast to
    // int could give. For example, 100 against 300 returns a negative value. The instance the
    // method is called on plays no part.
    return Long.valueOf(lhs.getNormalisedTimestamp())
        .compareTo(
            rhs.getNormalisedTimestamp()
        );
  }

  public long getNormalisedTimestamp() {
    // An explicit value wins. Otherwise an outgoing message with no created time uses its sent
    // time. For example, explicit 0, created 0 and sent 1200 give 1200, while the same values on
    // an incoming message give 0.
    if (mNormalisedDateTime != 0) {
      return mNormalisedDateTime;
    }
    if (isOutgoing() && getCreatedDatetime() == 0) {
      return getSentDatetime();
    }
    return getCreatedDatetime();
  }

  public void setNormalisedDateTime(long normalisedDateTime) {
    this.mNormalisedDateTime = normalisedDateTime;
  }

  public String getConversationStarterName() {
    return conversationStarterName;
  }

  public void setConversationStarterName(String name) {
    this.conversationStarterName = name;
  }

  public boolean isSystemMessage() {
    // Checks for null before equals, so a message with no type is simply not a system message.
    return getMsgType() != null && getMsgType().equals("system");
  }

  public String getConversationMessageId() {

    // Replies carry the parent's id and top-level messages have none, so the result is the id of
    // the conversation's first message.
    if (getParentMsguid() == null) {
      return getMsguid();
    } else {
      return getParentMsguid();
    }

  }

  public static boolean isKnownMessageType(String msgType) {
    // Requires a non-null msgType, or equals throws NullPointerException. Matching is
    // case-sensitive against exactly three values.
    return msgType.equals("message") || msgType.equals(
        "system") || msgType
        .equals(
            "thread"
        );
  }

}
