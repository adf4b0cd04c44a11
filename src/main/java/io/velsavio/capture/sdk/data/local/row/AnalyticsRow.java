/*
 * Describes the three-column analytics table and builds an AnalyticsRow from the row a cursor
 * points at. It also builds a batch DELETE by id. fromCursor reads by fixed position, so a query
 * must select the columns in COLUMNS order.
 */
package io.velsavio.capture.sdk.data.local.row;

import android.database.Cursor;

import io.velsavio.capture.sdk.data.local.SqlLocalDataSource;

/**
 * Analytics data for storage in database.
 */
public final class AnalyticsRow {

    public static final String[] COLUMNS = {
            "_id",
            "event_dump",
            "sent"
    };

    /**
     * The text holds no ids. Its IN list is whatever createPlaceholders(dataSize) returns, so the
     * ids are supplied separately when the statement runs.
     */
    public static String deleteQuery(int dataSize) {
        return "DELETE FROM analytics WHERE _id IN ("
                + SqlLocalDataSource.createPlaceholders(dataSize)
                + ")";
    }

    /**
     * Each index is the position of the column's name in COLUMNS, and fromCursor relies on this.
     */
    public enum AnalyticsColumn {
        _ID(0),
        EVENT_DUMP(1),
        SENT(2);

        final int columnIndex;

        AnalyticsColumn(int index) {
            this.columnIndex = index;
        }
    }

    public long id;
    public String eventDump;
    private boolean sent;

    private AnalyticsRow() {}

    public static AnalyticsRow fromCursor(Cursor cursor) {

        AnalyticsRow analyticsRow = new AnalyticsRow();
        analyticsRow.id = cursor.getLong(AnalyticsColumn._ID.columnIndex);
        analyticsRow.eventDump = cursor.getString(AnalyticsColumn.EVENT_DUMP.columnIndex);
        // Any nonzero integer reads as sent, so a stored 2 gives true, the same as 1.
        analyticsRow.sent = cursor.getInt(AnalyticsColumn.SENT.columnIndex) != 0;
        return analyticsRow;
    }

}
