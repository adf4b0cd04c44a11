/*
 * Unlike the CursorMapper classes, it calls RegionRow.fromCursor directly instead of going through
 * SqlLocalDataSource, and it uses one shared instance that has no fields.
 */
package io.velsavio.capture.sdk.data.local;

import android.database.Cursor;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.local.row.RegionRow;

// Maps a cursor row to a region row
final class RegionRowMapper implements Function<Cursor, RegionRow> {

    private static final RegionRowMapper INSTANCE = new RegionRowMapper();

    private RegionRowMapper() {

    }

    public static Function<Cursor, RegionRow> getInstance() {
        return INSTANCE;
    }

    @Override
    public RegionRow apply(Cursor cursor) {
        return RegionRow.fromCursor(cursor);
    }
}
