/*
 * One shared instance with no fields hands RxJava map operators a Function that delegates each
 * cursor to SqlLocalDataSource.mapAnalyticsToCursor.
 */
package io.velsavio.capture.sdk.data.local;

import android.database.Cursor;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.local.row.AnalyticsRow;

// Maps a cursor row to an analytics row
final class CursorMapperM implements Function<Cursor, AnalyticsRow> {

    private static final CursorMapperM INSTANCE = new CursorMapperM();

    /**
     * Private, so INSTANCE is the only object and getInstance returns that same one every time.
     */
    private CursorMapperM() {

    }

    public static Function<Cursor, AnalyticsRow> getInstance() {
        return INSTANCE;
    }

    @Override
    public AnalyticsRow apply(Cursor cursor) {
        return SqlLocalDataSource.mapAnalyticsToCursor(cursor);
    }
}
