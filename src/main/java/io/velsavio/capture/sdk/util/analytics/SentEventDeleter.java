/*
 * Deletes uploaded analytics rows after a successful send. It takes the list of AnalyticsRow
 * values emitted by the upload, splits their ids into chunks and runs one statement per chunk, all
 * inside a single transaction.
 */
package io.velsavio.capture.sdk.util.analytics;

import android.database.Cursor;
import android.util.Log;

import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;
import io.velsavio.capture.sdk.data.local.row.AnalyticsRow;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.LinkedList;
import java.util.List;

final class SentEventDeleter implements io.reactivex.functions.Consumer {

    private final MessagingRepository dataManagerHolder;


    SentEventDeleter(MessagingRepository dataManagerHolder) {
        this.dataManagerHolder = dataManagerHolder;
    }


    @Override
    public final void accept(Object o) {
        List rows = (List) o;
        SqlLocalDataSource dataManager = dataManagerHolder.dataManager;
        Log.w(SqlLocalDataSource.TAG, ".setAnalyticsEvent() - entered - thread: "
                + Thread.currentThread().getName());

        CaptureUtils.requireArgNotNull(rows, "list cannot be null");
        // An empty list is rejected; EventBatchSender attaches this step only for non-empty
        // batches.
        if (rows.size() == 0) {
            throw new IllegalArgumentException("list size cannot be 0");
        }

        com.squareup.sqlbrite2.BriteDatabase.Transaction tx = dataManager.database.newTransaction();
        try {
            // split the rows into chunks of at most 999 ids per query
            List<List> chunks = new LinkedList<>();
            // Chunks of 999 keep each statement within SQLite's long-standing default limit on
            // bound parameters. For 2100 rows, i takes the values 0, 999 and 1998, giving chunks
            // of 999, 999 and 102.
            for (int i = 0; i < rows.size(); i += 999) {
                chunks.add(rows.subList(i, Math.min(i + 999, rows.size())));
            }
            for (List chunk : chunks) {
                String[] ids = new String[chunk.size()];
                for (int i = 0; i < chunk.size(); i++) {
                    ids[i] = String.valueOf(((AnalyticsRow) chunk.get(i)).id);
                }
                String sql = AnalyticsRow.deleteQuery(ids.length);
                Cursor cursor = dataManager.database.query(sql, ids);
                // A null cursor ends the loop, but the transaction is still marked successful, so
                // chunks already run stay committed.
                if (cursor == null) {
                    break;
                }
                try {
                    // Moving the cursor steps the statement so that it executes; the finally block
                    // closes the cursor either way.
                    cursor.moveToFirst();
                } finally {
                    cursor.close();
                }
            }
            tx.markSuccessful();
        } finally {
            tx.end();
        }
    }
}
