package io.velsavio.capture.sdk.data.api.json;

/**
 * The app versions per platform, read and written by VelsavioApiClient's AppVersionAdapter.
 */
public class AppVersion {
    private String android;
    private String ios;

    public String getAndroid() {
        return android;
    }

    public void setAndroid(String android) {
        this.android = android;
    }

    public String getIos() {
        return ios;
    }

    public void setIos(String ios) {
        this.ios = ios;
    }
}
