/*
 * One shared instance with no fields lets an RxJava pipeline turn cursors into ProjectRow values
 * through SqlLocalDataSource.mapProjectToCursor.
 */
package io.velsavio.capture.sdk.data.local;

import android.database.Cursor;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.local.row.ProjectRow;

// Maps a cursor row to a project row
final class CursorMapperX implements Function<Cursor, ProjectRow> {

    private static final CursorMapperX INSTANCE = new CursorMapperX();

    /**
     * Private, so callers can only get the shared INSTANCE from getInstance.
     */
    private CursorMapperX() {

    }

    public static Function<Cursor, ProjectRow> getInstance() {
        return INSTANCE;
    }

    @Override
    public ProjectRow apply(Cursor cursor) {
        return SqlLocalDataSource.mapProjectToCursor(cursor);
    }
}
