/*
 * Gives RxJava a Function that turns each cursor into a FileCopyRow by calling
 * SqlLocalDataSource.mapFileCopyToCursor; the class has no state.
 */
package io.velsavio.capture.sdk.data.local;

import android.database.Cursor;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.local.row.FileCopyRow;

// Maps a cursor row to a file copy row
final class CursorMapperU implements Function<Cursor, FileCopyRow> {

    private static final CursorMapperU INSTANCE = new CursorMapperU();

    /**
     * The private constructor means getInstance always returns the single INSTANCE.
     */
    private CursorMapperU() {

    }

    public static Function<Cursor, FileCopyRow> getInstance() {
        return INSTANCE;
    }

    @Override
    public FileCopyRow apply(Cursor cursor) {
        return SqlLocalDataSource.mapFileCopyToCursor(cursor);
    }
}
