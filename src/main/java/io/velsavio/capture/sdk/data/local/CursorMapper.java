/*
 * RxJava mapping step that turns a Cursor into an UploadRecord by passing it to
 * UploadRecord.fromCursor. One shared instance is handed out through getInstance, and it holds no
 * state.
 */
package io.velsavio.capture.sdk.data.local;

import android.database.Cursor;

import io.reactivex.functions.Function;
import io.velsavio.capture.sdk.data.local.row.UploadRecord;

/**
 * Implements the raw Function type, so apply accepts any Object and casts it to Cursor. Anything
 * else fails with ClassCastException at run time, not at compile time.
 */
final class CursorMapper implements Function
{
    private static final CursorMapper INSTANCE = new CursorMapper();

    //#########################################################################
    // constructors /////////////////////////////////////////////////////////////
    //#########################################################################
	private CursorMapper() {}

    //#########################################################################
    // pblc func ////////////////////////////////////////////////////////////////
    //#########################################################################
	public static Function getInstance() { return INSTANCE; }

    //#########################################################################
    // @Override ////////////////////////////////////////////////////////////////
    //#########################################################################
	@Override public Object apply(final Object cursor) { return UploadRecord.fromCursor((Cursor) cursor); }
}
