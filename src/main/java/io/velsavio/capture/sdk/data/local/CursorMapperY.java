/*
 * Adapts SqlLocalDataSource.mapProjectDetails to RxJava's Function so an observable of cursors can
 * become ProjectDetailsRow values. One field-free instance is shared by every caller.
 */
package io.velsavio.capture.sdk.data.local;

import android.database.Cursor;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.local.row.ProjectDetailsRow;

// Maps a cursor row to a project details row
final class CursorMapperY implements Function<Cursor, ProjectDetailsRow> {

    private static final CursorMapperY INSTANCE = new CursorMapperY();

    /**
     * No other instance can be built, so getInstance always returns INSTANCE.
     */
    private CursorMapperY() {

    }

    public static Function<Cursor, ProjectDetailsRow> getInstance() {
        return INSTANCE;
    }

    @Override
    public ProjectDetailsRow apply(Cursor cursor) {

        return SqlLocalDataSource.mapProjectDetails(cursor);

    }

}
