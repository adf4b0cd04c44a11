/*
 * Adapts SqlLocalDataSource.mapAvatarToCursor to RxJava through one shared, field-free instance.
 * Its result is typed only as Object, so a caller has to cast it to whatever that method returns.
 */
package io.velsavio.capture.sdk.data.local;

import android.database.Cursor;

import io.reactivex.functions.Function;

// Maps a cursor row through SqlLocalDataSource
final class CursorMapperT implements Function<Cursor, Object> {
    private static final CursorMapperT INSTANCE = new CursorMapperT();

    private CursorMapperT() {

    }
    public static Function<Cursor, Object> getInstance() {
        return INSTANCE;
    }
    @Override
    public Object apply(Cursor cursor) {
        return SqlLocalDataSource.mapAvatarToCursor(cursor);
    }
}
