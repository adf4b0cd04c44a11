/*
 * Holds one upload message that Gson maps to and from JSON. Snake_case keys are bound through
 * @SerializedName, and each wire field is tagged @Expose. Callers read and fill it only through
 * getters and setters. Two pairs use names that differ from the fields they touch: getProject and
 * setProject work on crew, and getUploadId and setVideo work on video.
 */
package io.velsavio.capture.sdk.data.api.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadItemMessage {

    @Expose
    private String uuid;
    /**
     * Typed Object, so Gson keeps whatever JSON value arrives here: null, a string, a number or a
     * nested object in Gson's generic form. Callers must check the runtime type before using it.
     */
    @Expose
    private Object parent;
    @Expose
    private String title;
    @Expose
    @SerializedName("created_datetime")
    private String createdDatetime;
    /**
     * Object for the same reason as parent, unlike createdDatetime, which is always a String.
     */
    @Expose
    @SerializedName("read_datetime")
    private Object readDatetime;
    /**
     * The JSON key stays "crew", but callers reach this value only as the project through
     * getProject and setProject.
     */
    @Expose
    private String crew;
    @Expose
    @SerializedName("is_read")
    private Boolean isRead;
    @Expose
    private String msguid;
    @Expose
    private String platform;
    @Expose
    private String token;
    @Expose
    private String msgtype;
    /**
     * Read back through getUploadId. There is no getVideo.
     */
    @Expose
    private String video;
    @Expose
    private String sender;
    @Expose
    private String alert;
    private boolean isStarred;
    private long mCounter;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String timestamp) {
        this.createdDatetime = timestamp;
    }

    public Object getReadDatetime() {
        return readDatetime;
    }

    public void setReadDatetime(Object timestamp) {
        this.readDatetime = timestamp;
    }

    public String getMsguid() {
        return msguid;
    }

    public void setMsguid(String msguid) {
        this.msguid = msguid;
    }

    /**
     * Returns the crew field; there is no separate project field.
     */
    public String getProject() {
        return crew;
    }

    public void setProject(String projectSlug) {
        this.crew = projectSlug;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    /**
     * Returns the video field, the same value setVideo stores.
     */
    public String getUploadId() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }



}
