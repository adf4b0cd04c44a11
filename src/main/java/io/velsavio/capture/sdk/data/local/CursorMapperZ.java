/*
 * A single shared, field-free instance hands each cursor to SqlLocalDataSource.getMsgId and emits
 * the String it returns.
 */
package io.velsavio.capture.sdk.data.local;

import android.database.Cursor;

import io.reactivex.functions.Function;

// Maps a cursor row to a message id
final class CursorMapperZ implements Function<Cursor, String> {

    private static final CursorMapperZ INSTANCE = new CursorMapperZ();

    private CursorMapperZ() {

    }

    public static Function<Cursor, String> getInstance() {
        return INSTANCE;
    }

    @Override
    public String apply(Cursor cursor) {

        return SqlLocalDataSource.getMsgId(cursor);

    }

}
