/*
 * Holds an event's string attributes in a transient map that Gson skips, leaving AnalyticsEvent to
 * copy them into its JSON.
 */
package io.velsavio.capture.sdk.data.api.json.analytics;

import java.util.HashMap;

public class EventData {

    private transient HashMap<String, String> mMap;

    public EventData(HashMap<String, String> map) {
        mMap = map;
    }

    public HashMap<String, String> getMap() {
        return mMap;
    }
}
