/*
 * Writes one analytics event into the analytics table as a JSON dump marked unsent, inside a
 * database transaction. persistEvent runs it as a doOnSuccess step on the io scheduler, so any
 * exception it throws reaches that chain's error handler.
 */
package io.velsavio.capture.sdk.util.analytics;

import android.content.ContentValues;
import android.util.Log;

import io.velsavio.capture.sdk.data.api.json.analytics.AnalyticsEvent;
import io.velsavio.capture.sdk.data.local.VelsavioDataException;
import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.util.CaptureUtils;

final class EventInserter implements io.reactivex.functions.Consumer<Object> {

    private final SqlLocalDataSource dataManager;


    EventInserter(SqlLocalDataSource dataManager) {
        this.dataManager = dataManager;
    }


    @Override
    public final void accept(Object o) {
        AnalyticsEvent event = (AnalyticsEvent) o;
        Log.w(SqlLocalDataSource.TAG, ".setAnalyticsEvent() - entered - thread: "
                + Thread.currentThread().getName());

        // A null value passes the cast above, so a null event still fails here with this message,
        // after the log line.
        CaptureUtils.requireArgNotNull(event, "analyticsEvent cannot be null");

        ContentValues values = new ContentValues();
        values.put("event_dump", event.getAnalyticsEventAsJsonString(dataManager.gson));
        values.put("sent", false);

        com.squareup.sqlbrite2.BriteDatabase.Transaction tx = dataManager.database.newTransaction();
        try {
            long inserterRowId = dataManager.database
                    .insert("analytics", values);
            // insert returns -1 on failure; throwing here skips markSuccessful, so tx.end in the
            // finally block rolls the transaction back.
            if (inserterRowId == -1) {
                throw new VelsavioDataException("failed to insert the row");
            }
            tx.markSuccessful();
        } finally {
            tx.end();
        }
    }

}
