package io.velsavio.capture.sdk.util.analytics;

import android.content.ContentValues;
import android.util.Log;

import io.velsavio.capture.sdk.data.api.json.analytics.AnalyticsEvent;
import io.velsavio.capture.sdk.data.local.VelsavioDataException;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.util.CaptureUtils;

/**
 * Stores one event as JSON with sent = false inside a tx.a() / tx.b() pair.
 */
final class EventInserter implements io.reactivex.c.e {

    private final SqlLocalDataSource dataManager;


    EventInserter(SqlLocalDataSource dataManager) {
        this.dataManager = dataManager;
    }


    @Override
    public final void a(Object o) {
        AnalyticsEvent event = (AnalyticsEvent) o;
        Log.w(SqlLocalDataSource.tag, ".setAnalyticsEvent() - entered - thread: "
                + Thread.currentThread().getName());

        CaptureUtils.requireArgNotNull(event, "analyticsEvent cannot be null");

        ContentValues values = new ContentValues();
        values.put("event_dump", event.getAnalyticsEventAsJsonString(dataManager.gson));
        // New rows always start as unsent.
        values.put("sent", false);

        com.d.a.a_2.c tx = dataManager.database.a();
        try {
            long inserterRowId = dataManager.database
                    .a("analytics", values);
            // A -1 row id is treated as failure. Throwing here skips tx.a(), so only tx.b() runs
            // via finally.
            if (inserterRowId == -1) {
                throw new VelsavioDataException("failed to insert the row");
            }
            tx.a();
        } finally {
            tx.b();
        }
    }

}
