/*
 * Lets RxJava operators turn cursors into FeedRow values by delegating to
 * SqlLocalDataSource.mapFeedsToCursor, using one shared instance that keeps no state.
 */
package io.velsavio.capture.sdk.data.local;

import android.database.Cursor;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.local.row.FeedRow;

// Maps a cursor row to a feed row
final class CursorMapperW implements Function<Cursor, FeedRow> {

    private static final CursorMapperW INSTANCE = new CursorMapperW();

    private CursorMapperW() {

    }

    public static Function<Cursor, FeedRow> getInstance() {
        return INSTANCE;
    }

    @Override
    public FeedRow apply(Cursor cursor) {

        return SqlLocalDataSource.mapFeedsToCursor(cursor);

    }

}
