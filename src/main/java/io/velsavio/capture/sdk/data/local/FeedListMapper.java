/*
 * RxJava mapping step that converts a List of records into feed contents by passing it to
 * SqlLocalDataSource.toFeedContents. It is exposed as one shared, stateless instance.
 */
package io.velsavio.capture.sdk.data.local;

import java.util.List;

import io.reactivex.functions.Function;

/**
 * Raw Function, so apply casts its argument to List without checking the element type. A non-List
 * input throws ClassCastException.
 */
final class FeedListMapper implements Function
{
    private static final FeedListMapper INSTANCE = new io.velsavio.capture.sdk.data.local.FeedListMapper();

	private FeedListMapper() {}

    //#########################################################################
    // pblc func ////////////////////////////////////////////////////////////////
    //#########################################################################
	public static Function getInstance() { return INSTANCE; }

    //#########################################################################
    // @Override ////////////////////////////////////////////////////////////////
    //#########################################################################
	@Override public Object apply(final Object records) { return SqlLocalDataSource.toFeedContents((List) records); }
}
