package io.velsavio.capture.sdk.data.api.json.analytics;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The device an analytics event was recorded on, read from the device at construction the same
 * way Registration describes it.
 */
public class Device {

    @SerializedName("platform")
    @Expose
    private String platform;

    @SerializedName("device_model")
    @Expose
    private String deviceModel;

    @SerializedName("os_version")
    @Expose
    private String osVersion;

    public Device() {
        platform = "android";
        deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
    }
}
