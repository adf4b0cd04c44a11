/*
 * Models one analytics event as a Gson object whose exposed fields map to snake_case JSON keys. It
 * can be filled through setters or through the nested Builder, whose build() copies the builder's
 * values into a new event. getAnalyticsEventAsJsonString turns the event into a Gson tree, fills
 * the tree's event_data object from the EventData map, and returns the tree as a string. That map
 * is the only part of the event that cannot reach the JSON through normal reflection.
 */
package io.velsavio.capture.sdk.data.api.json.analytics;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.bind.JsonTreeWriter;

import java.util.HashMap;
import java.util.Iterator;

public class AnalyticsEvent {

    @SerializedName("event_type")
    @Expose
    private String eventType;

    @SerializedName("debug")
    @Expose
    private Boolean debug;

    @SerializedName("event_data")
    @Expose
    private EventData eventData;

    @SerializedName("project_context")
    @Expose
    private String projectContext;

    @SerializedName("uuid")
    @Expose
    private String uuid;

    @SerializedName("bundle_id")
    @Expose
    private String bundleId;

    @SerializedName("app_version")
    @Expose
    private String appVersion;

    @SerializedName("device")
    @Expose
    private Device device;

    /**
     * Primitive, so an event whose time was never set is written as 0 rather than omitted.
     */
    @SerializedName("datetime")
    @Expose
    private long datetime;

    private static final String ANALYTICS_EVENT_DATA_KEY = "event_data";

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Boolean getDebug() {
        return debug;
    }

    public void setDebug(Boolean debug) {
        this.debug = debug;
    }

    public EventData getEventData() {
        return eventData;
    }

    public void setEventData(EventData eventData) {
        this.eventData = eventData;
    }

    public String getProjectContext() {
        return projectContext;
    }

    public void setProjectContext(String projectContext) {
        this.projectContext = projectContext;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    /**
     * Gives Gson a no-argument constructor for deserializing; every field stays at its default
     * until set.
     */
    public AnalyticsEvent() {

    }

    /**
     * Copies the builder's current values: projectContextId becomes projectContext and timestamp
     * becomes datetime. The builder's primitive debug is boxed here, so debug is never null on a
     * built event.
     */
    public AnalyticsEvent(Builder builder) {
        eventType = builder.eventType;
        debug = builder.debug;
        eventData = builder.eventData;
        projectContext = builder.projectContextId;
        uuid = builder.uuid;
        bundleId = builder.bundleId;
        appVersion = builder.appVersion;
        device = builder.device;
        datetime = builder.timestamp;
    }


    /**
     * Each setter returns the builder for chaining, and unset fields stay null, false or 0.
     * build() may be called more than once, giving a new event each time.
     */
    public static class Builder {
        private String eventType;
        private boolean debug;
        private EventData eventData;
        private String projectContextId;
        private String uuid;
        private String bundleId;
        private String appVersion;
        private Device device;
        private long timestamp;

        public Builder eventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder eventData(EventData eventData) {
            this.eventData = eventData;
            return this;
        }

        public Builder projectContextId(String projectContextId) {
            this.projectContextId = projectContextId;
            return this;
        }

        public Builder uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder bundleId(String bundleId) {
            this.bundleId = bundleId;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder device(Device device) {
            this.device = device;
            return this;
        }

        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public AnalyticsEvent build() {
            return new AnalyticsEvent(this);
        }

    }

    /*
     * The event_data map is transient, so its key-value pairs are inserted into the serialized JSON tree by hand
     */
    public String getAnalyticsEventAsJsonString(Gson gson) {

        JsonElement jsonElement;
        if (this == null) {
            jsonElement = JsonNull.INSTANCE;
        } else {
            Class type = getClass();
            JsonTreeWriter jsonWriter = new JsonTreeWriter();
            // Writing through a JsonTreeWriter yields a JsonObject instead of text, so the tree
            // can be edited before the final string is produced. Passing getClass() keeps the
            // fields of any subclass.
            gson.toJson(this, type, jsonWriter);
            jsonElement = jsonWriter.get();
        }

        // When eventData is set, Gson writes it as an empty object because its only field is
        // transient, and that empty object receives the entries below.
        JsonElement eventDataJsonElement = jsonElement.getAsJsonObject().get(ANALYTICS_EVENT_DATA_KEY);

        if (eventData != null) {
            HashMap<String, String> map = eventData.getMap();
            if (map != null) {
                Iterator<String> keys = eventData.getMap().keySet().iterator();
                if (keys != null) {
                    String key;
                    while (keys.hasNext()) {
                        key = keys.next();
                        // addProperty replaces an entry with the same key and stores a null value
                        // as JSON null. For example, map {screen=intro} gives
                        // "event_data":{"screen":"intro"}.
                        eventDataJsonElement.getAsJsonObject().addProperty(key, map.get(key));
                    }
                }
            }
        }

        // Serializing the edited tree applies the given Gson's output settings.
        return gson.toJson(jsonElement);
    }

}
